/*
 * Runs an IWorker on its own thread: sendRequest queues the request, and the thread takes entries
 * in order, calls processRequest with a fresh response list and passes the result to the listener.
 * terminate clears the thread field and queues an empty entry so a blocked take returns and the
 * loop exits.
 */
package com.torvibex.tool.worker;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

final class ThreadWorker implements AWorker
{

	private IWorker					  worker;

	private WorkResponseListener	  listener;

	private Thread					  thread;

	/**
	 * Unbounded, so sendRequest does not block the caller.
	 */
	private LinkedBlockingQueue<MessageParameters> queue; 

	private static class MessageParameters
	{
		private WorkObject request;
		private ArrayList<Object> list;

		private MessageParameters(WorkObject request, ArrayList<Object> list)
		{
			this.request=request;
			this.list=list;
		}
	}

	ThreadWorker(IWorker worker, WorkResponseListener listener)
	{
		this.worker = worker;
		this.listener = listener;
		queue = new LinkedBlockingQueue<MessageParameters>();
		thread = new Thread(new Runnable() {
			 public final void run() {
				 processQueue();
			 }
		}, "ThreadWorker");
		thread.start();
	}

	
	/**
	 * Processes requests incoming into the queue until the worker is terminated.
	 * A null request is skipped; it only wakes up the loop after terminate().
	 */
	final void processQueue() {
		while(thread!=null)
		{
			MessageParameters params;
			try {
				params = queue.take();
			} catch (InterruptedException e)
			{
				// An interrupt only rechecks the thread field; it does not end the loop by itself.
				continue;
			}

			if (params.request!=null)
			{
				try
				{
					ArrayList<Object> list = new ArrayList<Object>(); 
					WorkObject response = worker.processRequest(params.request,params.list,list);
					listener.receiveWorkResponse(response,list);
				} catch(Exception e){
					// Errors from the worker or the listener are logged, so one failing request
					// does not stop the thread.
					Message.printError("ThreadWorker",e,"Error while processing request");
				}
			}
		}
	}
	
	@Override
	public final void sendRequest(WorkObject request, ArrayList<Object> list)
	{
		queue.add(new MessageParameters(request,list));
	}

	@Override
	public final void terminate()
	{
		thread = null;
		sendRequest(null,null);
	}

}
