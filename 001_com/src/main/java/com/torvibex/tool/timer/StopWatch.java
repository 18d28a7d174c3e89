package com.torvibex.tool.timer;

import com.torvibex.tool.message.Message;

/**
 * Abstract class used to measure and report benchmark timing information.
 */
public abstract class StopWatch
{
	/** Creates a new instance of a StopWatch class. */
	public static StopWatch getInstance()
	{ return new StopWatchSystem(); }

	/** Starts the stop watch. */
	public abstract void start();

	/** Stops the stop watch. */
	public abstract void stop();

	/**
	 * Gets the duration of the measurement, measured as start() to stop().
	 * @return number of milliseconds between start() being called and stop() being called
	 */
	public abstract double getDuration();

	/** Creates and starts a new stop watch. */
	public static StopWatch startTiming()
	{ StopWatch sw = StopWatch.getInstance();
		sw.start();
		return sw; }

	/** Stops the stop watch and prints the elapsed time and the processing rate. */
	public static void stopTiming(StopWatch sw,String type,long bytes,String unit)
	{ if (sw==null) return;
		sw.stop();
		// getDuration is in milliseconds, so this gives seconds.
		double seconds = 0.001 * sw.getDuration();
		if (seconds < 0) return;
		String rate = "";
		// A zero duration leaves the rate empty instead of dividing by zero.
		if (seconds > 0)
		{ if (bytes < 0) bytes = 0;
			long bps = Math.round(bytes / seconds);
			String label = "";
			// Each step divides by 1024 and moves up one prefix only while the value exceeds 1024.
			// For example, 1000000 bytes in 1 s gives 976K.
			if (bps > 1024) { bps = bps / 1024; label = "K"; }
			if (bps > 1024) { bps = bps / 1024; label = "M"; }
			if (bps > 1024) { bps = bps / 1024; label = "G"; }
			if (bps > 1024) { bps = bps / 1024; label = "T"; }
			rate = "" + " (" + bps + label + unit + "/sec)"; }
		Message.print("StopWatch","Processed " + type + " in " + (long)(1000.0 * seconds) + " ms" + rate); }
}
