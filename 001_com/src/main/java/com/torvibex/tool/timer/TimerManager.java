package com.torvibex.tool.timer;

import com.torvibex.tool.exit.ExitManager;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;

/**
 * Singleton that manages a global list of open timers and provides diagnostic information.
 */
final class TimerManager implements ExitManager.Listener
{
	/**
	 * The instance is created on first use of the class, which adds it as a shutdown listener.
	 * Building any Timer triggers this.
	 */
	static final TimerManager instance = new TimerManager();

	private ArrayList<Timer> timers = new ArrayList<Timer>();

	/**
	 * Private constructor.
	 */
	private TimerManager()
	{ ExitManager.getExitManager().addListener(this); }

	/**
	 * Registers a timer with the timer manager.
	 * @param timer timer to register
	 */
	final void register(Timer timer)
	{ synchronized (timers) { timers.add(timer); } }

	/**
	 * Unregisters a timer from the timer manager.
	 * @param timer timer to unregister
	 */
	final void unregister(Timer timer)
	{ synchronized (timers) { timers.remove(timer); } }

	/**
	 * Prints a diagnostic list of open timers and their listeners.
	 */
	public final void shutdownEvent()
	throws Exception
	{ Timer[] copy;
		// Copy the list under the lock so printing does not block timers that register or close
		// meanwhile.
		synchronized (timers) { copy = timers.toArray(new Timer[0]); }
		Message.print("TimerManager","Listing " + copy.length + " open timers:");
		for (int i = 0; i < copy.length; i++)
		{ Timer timer = copy[i];
			Timer.Listener[] listeners = timer.getListeners();
			Message.print("TimerManager","Timer '" + timer.getThreadLabel() + "' (" + listeners.length + " listeners)");
			Message.print("TimerManager","Active ? " + timer.isActive());
			for (int j = 0; j < listeners.length; j++)
			Message.print("TimerManager"," Listener " + j + " : " + listeners[j].getClass().getName()); } }
}
