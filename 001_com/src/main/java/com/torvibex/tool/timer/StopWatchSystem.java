package com.torvibex.tool.timer;

/**
 * Implementation of StopWatch that uses System.nanoTime() to get the
 * instantaneous time for measurement.
 */
final class StopWatchSystem extends StopWatch
{
	private long startTime = 0;
	private long lapTime = -1;
	/**
	 * After stop() this holds the elapsed nanoseconds, not a clock reading; getDuration scales it
	 * to milliseconds.
	 */
	private long elapsedTime = 0;

	/** Starts the stop watch. */
	public final void start()
	{ this.startTime = System.nanoTime(); }

	/** Registers a lap time. */
	public final void lap()
	{ this.lapTime = System.nanoTime(); }

	/** Stops the stop watch. */
	public final void stop()
	{ this.elapsedTime = System.nanoTime() - this.startTime; }

	/**
	 * Gets the duration of the measurement, measured as start() to stop().
	 * @return number of milliseconds between start() being called and stop() being called
	 */
	public final double getDuration()
	{ return 0.000001 * this.elapsedTime; }
}
