package com.torvibex.tool.worker;

/** 
 * Use this class to create worker instances.
 */
public final class AWorkerFactory
{

    /**
     * Static factory only; never instantiated.
     */
    private AWorkerFactory()
    {}


    /**
     * Create and start a new worker thread on which tasks should be
     * sent
     * @param threadname The name of the worker, must not be null
     * @param workerClassname The name of the class of the worker
     * @param listener The listener who will receive work responses
     *    by the worker
     * @return An instance of AWorker running the worker on its own thread
     */
    public static AWorker createWorker(String threadname, String workerClassname, WorkResponseListener listener)
    {
		if (threadname==null) throw new IllegalArgumentException("AWorkerFactory : Name parameter should not be null");
		if (workerClassname==null) throw new IllegalArgumentException("AWorkerFactory : Classname parameter should not be null");
		if (listener==null) throw new IllegalArgumentException("AWorkerFactory : Listener parameter should not be null");
		try {
			// The class must have a public no-argument constructor and implement IWorker, or the
			// cast fails.
			IWorker worker = (IWorker) Class.forName(workerClassname).newInstance();
			return new ThreadWorker(worker, listener);
		} catch (Exception e) {
			// Any failure, such as an unknown class or a failing constructor, is rethrown
			// unchecked with its cause.
			throw new RuntimeException("AWorkerFactory : Error while creating worker '"+workerClassname+"'",e);
		}
    }

}
