package com.torvibex.tool.timer;

import com.torvibex.tool.Numbers;

/**
 * Stores the timers that run in the system at different intervals. Any object that needs 
 * a timer triggered by the main system timer at a given interval is welcome to register 
 * with the timers returned by this class.
 *
 * @see com.torvibex.tool.timer.Timer
 */
public final class SystemTimer {

	/* Object used to lock the initialization of the different timers */
	private static Object lock = new Object();
	
	/* The different timers */
	private static Timer timer1Min = null;
	private static Timer timer5Min = null;
	private static Timer timer15Min = null;
	private static Timer timer60Min = null;
	private static Timer timer1Sec = null;
	
	//Prevent the class instantiation
	private SystemTimer() { }
	
	/**
	 * Default system timer (5 minutes).
	 * 
	 * @see SystemTimer#getTimer5()
	 */
	public static Timer getTimer() {
		return getTimer5();
	}

	/**
	 * Gets the system 1S timer.
	 */
	public static Timer getTimer1S() {
		// Creation and start happen under the shared lock, so concurrent callers get the same
		// timer, started once. Each timer is made on first request and never replaced.
		synchronized(lock) {
			if ( timer1Sec == null ) {
				// The two-argument constructor uses the interval as the initial delay, so the
				// first event also waits a full interval.
				timer1Sec = new Timer(Numbers.intToLong(1000), "SystemTimer1Sec");
				timer1Sec.start();
			}
		}
		
		return timer1Sec;
	}
	
	/**
	 * Gets the system 1 minute timer.
	 * 
	 * @see Timer
	 */
	public static Timer getTimer1() {
		synchronized(lock) {
			if ( timer1Min == null ) {
				timer1Min = new Timer(Numbers.intToLong(60000), "SystemTimer1");
				timer1Min.start();
			}
		}
		
		return timer1Min;
	}

	/**
	 * Gets the system 5 minutes timer.
	 * 
	 * @see Timer
	 */
	public static Timer getTimer5() {
		synchronized(lock) {
			if ( timer5Min == null ) {
				// 300000 ms is five minutes. getTimer() returns this one.
				timer5Min = new Timer(Numbers.intToLong(300000), "SystemTimer5");
				timer5Min.start();
			}
		}
		
		return timer5Min;
		
	}

	/**
	 * Gets the system 15 minutes timer.
	 * 
	 * @see Timer
	 */
	public static Timer getTimer15() {
		synchronized(lock) {
			if ( timer15Min == null ) {
				timer15Min = new Timer(Numbers.intToLong(900000), "SystemTimer15");
				timer15Min.start();
			}
		}
		
		return timer15Min;
	}

	/**
	 * Gets the system 60 minutes timer.
	 * 
	 * @see Timer
	 */
	public static Timer getTimer60() {
		synchronized(lock) {
			if ( timer60Min == null ) {
				timer60Min = new Timer(Numbers.intToLong(3600000), "SystemTimer60");
				timer60Min.start();
			}
		}
		
		return timer60Min;
	}
}
