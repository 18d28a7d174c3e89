package com.torvibex.tool.exit;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.start.Start;

import java.util.ArrayList;

/**
 * Class used to manage the shutdown sequence of the application. The shutdown sequence
 * is started by the Java virtual machine through a shutdown hook.<br>
 * <br>
 * This class is a singleton and depends on the class Message.<br>
 *
 */
public final class ExitManager implements Runnable {

	/**
	 * Interface to implement to listen to the shutdown process.
	 */
	public interface Listener {

		/**
		 * Method called before exiting the application.
		 */
		public void shutdownEvent () throws Exception ;

	} // end of 'interface Listener'

	// All the listeners are stored in a simple array list.
	private ArrayList<Listener> primaryListeners = new ArrayList<Listener>();

	// All the listeners are stored in a second simple array list.
	private ArrayList<Listener> secondaryListeners = new ArrayList<Listener>();

	// The one and only ExitManager allocated at the first call of the "getExitManager" method.
	private static ExitManager instance = null;

	// Object lock used for synchronization.
	private static Object lock = new Object();

	/**
	 * Method to get the exit manager encapsulating the most common needed methods.
	 */
	public static ExitManager getExitManager() {
		synchronized ( lock ) {
			if ( instance == null ) {
				instance = new ExitManager();
				try {
					Runtime.getRuntime().addShutdownHook(new Thread(instance, "ExitManager"));
				}
				catch ( Exception e ) {
					Message.printError("ExitManager", e, "Error while adding shutdown hook listener");
				}
			}
		}
		return instance;
	}

	/**
	 * Hide the constructor.
	 */
	private ExitManager () {}

	// Method to add a listener for the primary shutdown sequence (first level).
	public final void addListener ( Listener listener ) {
    if ( listener == null ) return;
		synchronized ( primaryListeners ) {
			primaryListeners.add(listener);
		}
	}

	// Method to remove the listener (not mandatory).
	public final void removeListener ( Listener listener ) {
    if ( listener == null ) return;
		synchronized ( primaryListeners ) {
      primaryListeners.remove(listener);
    }
	}
  
	// Method to add a listener for the secondary shutdown sequence (second level).
	public final void addListener2 ( Listener listener ) {
    if ( listener == null ) return;
		synchronized ( primaryListeners ) {
			secondaryListeners.add(listener);
		}
	}

	// Method to remove the second listener (not mandatory).
	public final void removeListener2 ( Listener listener ) {
    if ( listener == null ) return;
		synchronized ( primaryListeners ) {
			secondaryListeners.remove(listener);
		}
	}

	// Method to run the shutdown sequence explicitly.
	public final void fireExitEvent () {
		this.run();
	}
  
	/**
	 * Method implementing the Runnable interface.
	 */
	@Override
	public final void run () {
		try {
      Listener listenerArray[];
      Listener listener;
      
      // Primary shutdown sequence
      // >>>>>>>>>>>>>>>>>>>>>>>>>
			synchronized ( primaryListeners ) {
				listenerArray = primaryListeners.toArray(new Listener[0]);
				primaryListeners.clear();
			}
			Message.print("ExitManager", "Activating the exit manager (" + listenerArray.length + " primary listeners)");
			for ( int i = 0; i < listenerArray.length; i++ ) {
				try {
					listener = listenerArray[i];
					if ( listener != null ) listener.shutdownEvent();
				}
				catch ( Exception e ) {
					Message.printError("ExitManager", e, "Error during shutdown event");
				}
			}

			// Secondary shutdown sequence
			// <<<<<<<<<<<<<<<<<<<<<<<<<<<
			synchronized ( primaryListeners ) {
				listenerArray = secondaryListeners.toArray(new Listener[0]);
				secondaryListeners.clear();
			}
			Message.print("ExitManager", "Activating the exit manager (" + listenerArray.length + " secondary listeners)");
			for ( int i = 0; i < listenerArray.length; i++ ) {
				try {
					listener = listenerArray[i];
					if ( listener != null ) listener.shutdownEvent();
				}
				catch ( Exception e ) {
					Message.printError("ExitManager", e, "Error during shutdown event");
				}
			}
    
      // Dump the stack trace of the exit call when errors are enabled
      Message.print("ExitManager", "Stacktrace of the exit call:");
      if ( Message.isErrorEnabled() ) Thread.dumpStack();
			Message.print("ExitManager", "Successfully completed the shutdown at " + Start.getTimeStamp());
    }
		catch( Exception e ) {
			Message.printError("ExitManager", e, "Error while running the shutdown sequence");
		}
	}
  
} // end of 'class ExitManager'
