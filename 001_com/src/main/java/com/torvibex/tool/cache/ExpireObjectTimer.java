package com.torvibex.tool.cache;

import com.torvibex.tool.timer.SystemTimer;
import com.torvibex.tool.timer.Timer;

import java.util.ArrayList;

/**
 * 
 * this class is a singleton checking all the expire objects
 * 
 */
final class ExpireObjectTimer implements Timer.Listener {
	
	// ** properties **
	// *******************************************************************************************************
	
	/**
	 * the instance of the timer
	 */
	final static ExpireObjectTimer INSTANCE = new ExpireObjectTimer();

	/**
	 * the objects
	 */
	private ArrayList<ExpireObject> objects;
	
	// ** constructor **
	// *******************************************************************************************************

	/**
	 * 
	 * create the timer and register it as a timer listener
	 * 
	 */
	private ExpireObjectTimer(){
		// Runs once, when INSTANCE is initialised.
		this.objects = new ArrayList<ExpireObject>();
		// The listener stays registered for the life of the class.
		SystemTimer.getTimer5().addListener(this);
	}
	
	/**
	 * 
	 * register an object in the manager
	 * 
	 */
	final void register( ExpireObject<?> _object ){
		synchronized (objects) {
			// Duplicates are not checked. Registering twice needs two unregisters.
			objects.add( _object );
		}
	}
	
	/**
	 * 
	 * unregister an object in the manager
	 * 
	 */
	final void unregister( ExpireObject<?> _object ){
		synchronized (objects) {
			objects.remove( _object );
		}
	}
	
	// ** timer **
	// *******************************************************************************************************

	/**
	 * clear the expired values
	 */
	@Override
	public final void timerEvent( Timer _timer ){
		// One timestamp serves the whole sweep.
		long ms = System.currentTimeMillis();
		// register and unregister block during the sweep.
		synchronized (objects) {
			for (ExpireObject<?> o : objects){
				o.clearIfExpired( ms );
			}			
		}
	}
	
}
