package com.torvibex.tool.timer;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;

/**
 * This class is a wrapper around a polling thread, and is used for cases where an event
 * has to trigger at regular intervals for an interval time period.
 */
public final class Timer implements Runnable
{
	private Thread thread;
	private long initialDelay;
	private long interval;
	private String threadLabel;
	private ArrayList<Listener> listeners;

	/**
	 * Creates a new Timer with the specified initial call back delay, regular call back
	 * interval, and thread label.
	 * @param dinitial the initial call-back delay, in milliseconds
	 * @param dinterval the regular call-back delay, in milliseconds
	 * @param label the thread label to assign to the polling thread.
	 */
	public Timer(long dinitial,long dinterval,String label)
	{ initialDelay = dinitial;
		interval = dinterval;
		threadLabel = label;
		listeners = new ArrayList<Listener>();
		// Every timer is listed for the shutdown report as soon as it is built, whether or not it
		// is started. Only close() removes it from that list.
		TimerManager.instance.register(this); }

	/**
	 * Creates a new Timer with the specified call back interval and thread label.
	 * @param dinterval the call-back delay, in milliseconds
	 * @param label the thread label to assign to the polling thread.
	 */
	public Timer(long dinterval,String label)
	{ this(dinterval,dinterval,label); }

	/**
	 * Creates a new Timer with the specified call back interval.
	 * @param dinterval the call-back delay, in milliseconds
	 */
	public Timer(long dinterval) { this(dinterval,null); }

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
	 * Activates the Timer by creating the polling thread.
	 */
	public final void start()
	{ if (thread!=null) return;
		// The thread field doubles as the run flag: run() loops while it refers to the running
		// thread, and start() is ignored while one is set.
		thread = new Thread(this,"Timer:" + threadLabel);
		thread.start(); }

	/**
	 * Signals the timer to stop running. Stopping a Timer using this
	 * method will not free the data resources, allowing a Timer to
	 * be stopped and restarted again.
	 */
	public final void stop()
	{ thread = null; }

	/** Return true if the Timer is active. */
	public final boolean isActive()
	{ if (thread!=null) return true;
		else return false; }

	/**
	 * Signals the timer to stop running and frees the data resources.
	 */
	public final void close()
	{ stop();
		synchronized (listeners) { listeners.clear(); }
		// Unregistering drops the timer from the shutdown listing. A timer that is stopped but not
		// closed stays listed.
		TimerManager.instance.unregister(this); }

	/**
	 * Adds a listener to the list of timer listeners.
	 * @param listener the listener that will hear timer events fired
	 */
	public final void addListener(Listener listener)
	{ if (listener==null) return;
		synchronized (listeners) { listeners.add(listener); } }

	/**
	 * Removes one or more references to a timer listener.
	 * @param listener the listener to remove
	 */
	public final void removeListener(Listener listener)
	{ if (listener==null) return;
		synchronized (listeners)
		{ Listener item;
			// Walk backwards so removals do not shift entries not yet visited. Every occurrence of
			// the listener is removed, along with any null entries.
			for (int i = listeners.size() - 1; i >= 0; i--)
			if ((item = listeners.get(i)) == null || item == listener)
			listeners.remove(i); } }

	/**
	 * Gets an array of all the timer listeners that are currently active.
	 * @return array of listeners of zero length if there are no listeners
	 */
	final Listener[] getListeners()
	{ synchronized (listeners)
		{ ArrayList<Listener> copy = new ArrayList<Listener>();
			// Null entries are skipped. The result is a snapshot and has zero length when there
			// are no listeners.
			for (int i = 0; i < listeners.size(); i++)
			{ Listener listener = listeners.get(i);
				if (listener!=null)
				copy.add(listener); }
			return copy.toArray(new Listener[0]); } }

	/**
	 * Fires an event to all timer listeners.
	 */
	protected final void fireTimerEvent()
	{ ArrayList<Listener> copy;
		// Call listeners on a copy, so they can add or remove listeners during the event without
		// holding the list lock. A runtime exception from one listener is logged and the rest are
		// still called.
		synchronized (listeners) { copy = new ArrayList<Listener>(listeners); }
		for (int i = 0; i < copy.size(); i++)
		{ try
			{ Listener listener = copy.get(i);
				if (listener!=null)
				listener.timerEvent(this); }
			catch (RuntimeException e)
			{ Message.printError("Timer",e,"Error while sending timer event"); } } }

	/**
	 * Contains the infinite loop that polls for the timer events.
	 */
	public final void run()
	{ // set the thread label for identification
		// A failure to set the label is logged and the timer runs on. An initial delay of zero or
		// less fires the first event at once.
		if (threadLabel!=null)
		try { Message.setThreadLabel("<" + threadLabel + ">"); }
		catch (Exception e) { Message.printError("Timer",e,"Error while setting thread label"); }
		// perform the initial sleep operation
		if (initialDelay > 0)
		{ try { Thread.sleep(initialDelay); }
			catch (InterruptedException e) { Message.print("Timer","Initial timer sleep interval has been interrupted"); } }
		// continue to sleep as long as the thread variable has not changed
		while (true)
		{ if (thread!=Thread.currentThread()) break;
			// The flag is checked before each event, so after stop() the loop ends at most one
			// sleep later without firing again.
			try { fireTimerEvent(); }
			catch (RuntimeException e) { Message.print("Timer","Error during timer event callback"); }
			// An interrupt only cuts the current sleep short. The loop keeps running until stop()
			// clears the thread.
			try { Thread.sleep(interval); }
			catch (InterruptedException e) { Message.print("Timer","Timer sleep interval has been interrupted"); } }
		// report timer completion
		Message.print("Timer","Stopping timer"); }

	/**
	 * Interface for objects that directly listen for Timer events.
	 */
	public static interface Listener
	{ public void timerEvent(Timer timer); }

}
