package com.torvibex.tool.progress;

/**
 *  Feedback from a long task.
 *  Report progress and task status through this interface
 */
public interface ProgressMonitor {

	/**
	 *  Start a new task
	 */
	void newTask(String description, double minValue, double maxValue);

	/**
	 *  Start a new indeterminate task
	 */
    public void newIndeterminateTask(String action);

    /**
     *  The task is complete
     */
    public void finishTask();

    /**
     *  The task is complete and a final status notice is filled
     */
    public void finishTaskWithMessage(String message);

    /**
     *  Set display message
     */
    public void setMessage(String message);
    
    /**
     *  Minimum parameter from newTask()
     */
    public double getMinimum();

    /**
     *  Maximum parameter from newTask()
     */
    public double getMaximum();

	/**
	 *  Set the progress status
	 *  @return
	 *      true: continue
	 *      false: stop torn down
	 */
	public boolean position(double position);

	/**
	 *  Set to progress status and display message
	 *  @return
	 *      true: continue
	 *      false: stop torn down
	 */
    public boolean positionWithMessage(double position, String message);

    /**
     *  Ask to stop the task
     */
    public void requestStop();
    
    /**
     *  Ask to restart
     */
    public void resetStop();
 
    /**
     *  Check if a halt is desired
     */
    public boolean shouldStop();

    /**
     *  Ask to restart
     */
    public void resetCancel();
    
    /**
     *  Ask to cancel the task
     */
    public void requestCancel();
 
    /**
     *  Check if a cancel is desired
     */
    public boolean shouldCancel();
}
