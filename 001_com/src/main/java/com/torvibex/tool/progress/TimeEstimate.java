package com.torvibex.tool.progress;

/**
 *  Used to estimate the remaining run time of a task
 */
public final class TimeEstimate {

	private double minimum;
	private double maximum;
	private long startTime;

	public TimeEstimate(double minimum, double maximum){

		this.minimum = minimum;
		this.maximum = maximum;
		this.startTime = System.currentTimeMillis();
	}

	public TimeEstimate(double maximum){

		this(0, maximum);
	}

	/**
	 * Whole seconds only; hours drop the seconds. Example: 3725000 ms is 3725 s, giving "1h 2m";
	 * 125000 ms gives "2m 5s".
	 */
	public static String format(long milliSeconds){

		int seconds = (int) (milliSeconds / 1000);
		int hours = seconds / 3600;
		seconds -= 3600 * hours;
		int minutes = seconds / 60;
		seconds -= 60 * minutes;
		if (hours > 0)
			return(hours + "h " + minutes + "m");
		else if (minutes > 0)
			return(minutes + "m " + seconds + "s");
		return(seconds + "s");
	}

	/**
	 *  Returns the estimated remaining time until the task has finished as text,
	 *  or an empty string when no estimate is possible
	 */
	public final String getRemainingTime(String prefix, double position, String suffix){

		// An empty or inverted range would divide by zero or give a negative fraction.
		if (maximum <= minimum) return("");
		double progress = (position - minimum) / (maximum - minimum);
		// No estimate before any progress or at the end, where elapsed/progress is undefined or
		// zero.
		if (progress <= 0.0) return("");
		if (progress >= 1.0) return("");
		long currentTime = System.currentTimeMillis();
		long elapsedTime = currentTime - startTime;
		// Assumes a steady rate. Example: 30000 ms elapsed at progress 0.25 gives 120000 ms total
		// and 90000 ms ("1m 30s") remaining.
		long totalApproxTime = (long) (elapsedTime / progress);
		long remainingTime = totalApproxTime - elapsedTime;
		if (remainingTime <= 0) return("");
		return(prefix + format(remainingTime) + suffix);
	}

	public final String getRemainingTime(double progress){

		return(getRemainingTime("", progress, ""));
	}
}
