package com.torvibex.tool.timer;

import com.torvibex.tool.message.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This class is a wrapper around a polling thread, and is used for cases where an event
 * has to trigger at regular intervals for an interval time period.
 * <p>
 * Call-back listeners are stored using the WeakReference object, in theory so that the Java
 * garbage collection system can eliminate listeners that are no longer used (provided they
 * are not hard-referenced elsewhere). {@link #close} should still be called to ensure that
 * no further events are fired.
 */
public final class TimerWeak implements Runnable
{
	private Thread thread;
	private long interval;
	private String threadLabel;
	/**
	 * Only weak references are held. A listener with no other strong reference can be collected
	 * and is then silently skipped.
	 */
	private ArrayList<WeakReference<Listener>> listeners;

	/**
	 * Creates a new TimerWeak with the specified call back interval and thread label.
	 * @param dinterval the call-back delay, in milliseconds
	 * @param label the thread label to assign to the polling thread.
	 */
	public TimerWeak(long dinterval,String label)
	{ interval = dinterval;
		threadLabel = label;
		// Unlike Timer, a TimerWeak is not registered with TimerManager, so it never appears in
		// the shutdown listing.
		listeners = new ArrayList<WeakReference<Listener>>(); }

	/**
	 * Creates a new TimerWeak with the specified call back interval.
	 * @param dinterval the call-back delay, in milliseconds
	 */
	public TimerWeak(long dinterval) { this(dinterval,null); }

	/**
	 * Returns the time interval that is used for the call-back, in milliseconds.
	 * @return The time interval, in milliseconds.
	 */
	public final long getInterval() { return interval; }

	/**
	 * Returns the thread label.
	 * @return thread label
	 */
	public final String getThreadLabel() { return threadLabel; }

	/**
	 * Activates the TimerWeak by creating the polling thread.
	 */
	public final void start()
	{ if (thread!=null) return;
		// The thread field doubles as the run flag, and start() is ignored while one is set.
		thread = new Thread(this,"TimerWeak:" + threadLabel);
		thread.start(); }

	/**
	 * Signals the timer to stop running. Stopping a TimerWeak using this
	 * method will not free the data resources, allowing a TimerWeak to
	 * be stopped and restarted again.
	 */
	public final void stop()
	{ thread = null; }

	/** Return true if the TimerWeak is active. */
	public final boolean isActive()
	{ if (thread!=null) return true;
		else return false; }

	/**
	 * Signals the timer to stop running and frees the data resources.
	 */
	public final void close()
	{ stop();
		synchronized (listeners) { listeners.clear(); } }

	/**
	 * Adds a listener to the list of timer listeners.
	 * @param listener the listener that will hear timer events fired
	 */
	public final void addListener(Listener listener)
	{ if (listener==null) return;
		// Adding the same listener twice stores two references, so it is called twice per event.
		WeakReference<Listener> ref = new WeakReference<Listener>(listener);
		synchronized (listeners) { listeners.add(ref); } }

	/**
	 * Removes one or more references to a timer listener.
	 * @param listener the listener to remove
	 */
	public final void removeListener(Listener listener)
	{ if (listener==null) return;
		synchronized (listeners)
		{ WeakReference<Listener> ref;
			Listener item;
			// Walk backwards so removals do not shift entries not yet visited. This removes every
			// reference to the listener and also prunes references whose listener has been
			// collected.
			for (int i = listeners.size() - 1; i >= 0; i--)
			if ((item = (ref = listeners.get(i)).get()) == null || item == listener)
			listeners.remove(i); } }

	/**
	 * Fires an event to all timer listeners.
	 */
	protected final void fireTimerEvent()
	{ ArrayList<WeakReference<Listener>> copy;
		// Fire on a copy so listeners can change the list during the event. A reference cleared
		// after the copy yields null and is skipped.
		synchronized (listeners) { copy = new ArrayList<WeakReference<Listener>>(listeners); }
		for (int i = 0; i < copy.size(); i++)
		{ try
			{ Listener listener = copy.get(i).get();
				if (listener!=null)
				listener.timerEvent(this); }
			catch (RuntimeException e)
			{ Message.printError("TimerWeak",e,"Error while sending timer event"); } } }

	/**
	 * Contains the infinite loop that polls for the timer events.
	 */
	public final void run()
	{ // set the thread label for identification
		if (threadLabel!=null)
		try { Message.setThreadLabel("<" + threadLabel + ">"); }
		catch (Exception e) { Message.printError("TimerWeak",e,"Error while setting thread label"); }
		// continue to sleep as long as the thread variable has not changed
		while (true)
		{ try { Thread.sleep(interval); }
			catch (InterruptedException e) { Message.print("TimerWeak","Timer sleep interval has been interrupted"); }
			// Unlike Timer, the sleep comes first, so the first event fires one interval after
			// start. The flag is checked after the sleep, so a stop during the sleep fires nothing
			// more.
			if (thread!=Thread.currentThread()) break;
			try { fireTimerEvent(); }
			catch (RuntimeException e) { Message.print("TimerWeak","Error during timer event callback"); } }
		// report timer completion
		Message.print("TimerWeak","Stopping timer"); }

	/**
	 * Interface for objects that directly listen for TimerWeak events.
	 */
	public static interface Listener
	{ public void timerEvent(TimerWeak timer); }

}
