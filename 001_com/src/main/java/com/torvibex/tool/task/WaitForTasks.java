package com.torvibex.tool.task;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;

/** Runnable that waits for the tasks to finish, releases the engine lock and notifies the listener. */
final class WaitForTasks implements Runnable {
	private TaskEngine engine;
	private CountDownLatch latch;
	private TaskCompletionListener listener;
	private List<Task> tasks;

	/**
	 * Constructor called by the engine.
	 * @param engine the engine that the tasks are running on
	 * @param listener the listener to notify
	 * @param tasks the tasks that were started
	 */
	public WaitForTasks(TaskEngine engine,TaskCompletionListener listener,List<Task> tasks)
	{ this.engine = engine;
		this.listener = listener;
		this.tasks = tasks; }

	/** Sets the thread count-down latch to monitor. */
	public final void setCountDownLatch(CountDownLatch latch)
	{ this.latch = latch; }

	/** Runs the task. */
	public final void run()
	{ // wait for task to complete
		// With no latch set there is nothing to wait for, so the lock is released at once. An
		// interrupted or failed wait still falls through to the release and the notice. The
		// listener is always called on the Swing event thread.
		try { if (latch!=null) latch.await(); } catch (Exception e) {}
		// release the lock
		TaskManager.release(engine);
		// inform listener of completion event
		SwingUtilities.invokeLater(new Runnable() { public void run() { listener.tasksCompleted(tasks); } }); }
}
