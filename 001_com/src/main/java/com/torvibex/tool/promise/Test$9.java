package com.torvibex.tool.promise;

/**
 * Resolves the target promise after a delay, with a random value when value is -1
 */
class Test$9 implements Runnable {

	private APromise target;
	private int delaySeconds;
	private int value;

	public void run() {
		try {
			// The delay is in seconds; -1 resolves with a random double in [0, 1), otherwise with
			// the boxed int.
			Thread.sleep(delaySeconds * 1000);
			target.resolve(value == -1 ? Math.random() : value);
		} catch (InterruptedException e) {
			target.reject(e);
		}
	}
}
