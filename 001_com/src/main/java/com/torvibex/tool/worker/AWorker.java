package com.torvibex.tool.worker;

import java.util.ArrayList;

/**
 * ThreadWorker implements this by queueing each request for its own thread.
 */
public interface AWorker {

	/**
	 * Method called by client to send a request to the worker.
	 * The request is of type WorkObject, which should be able to generate a message
	 * (or to initializ itself from a message)
	 */
	public void sendRequest(WorkObject request, ArrayList<Object> parameterList);

	/**
	 * Terminate this worker
	 */
	public void terminate();
}
