package com.torvibex.tool.launch.control;

/**
 * Execute this program to stop the application.
 */
public final class StopApplication {

	/**
	 * Stop the process always with status code 0.
	 */
	public static void main(String[] args) {
		// Ends the whole JVM with status 0, whatever other threads are running.
		System.out.println("Application termination");
		System.exit(0);
	} // main
	
} // class StopApplication
