package com.torvibex.tool.promise;

public final class Test {

	public static void main(String[] args) {
	}

	/**
	 *  Resolves with twice the provided value after one second
	 */
	static APromise<Double> doubleLater(final Double value) {
		// The handlers then run on the new thread, because resolve settles synchronously.
		// Interruption rejects instead.
		final APromise<Double> p = new APromise<Double>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					p.resolve(value * 2);
				} catch (InterruptedException e) {
					p.reject(e);
				}
			}
		}).start();
		return p;
	}

	/**
	 * Same timing as doubleLater. Example: 8.0 resolves to 4.0 after one second.
	 */
	static APromise<Double> halveLater(final Double value) {
		final APromise<Double> p = new APromise<Double>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					p.resolve(value / 2);
				} catch (InterruptedException e) {
					p.reject(e);
				}
			}
		}).start();
		return p;
	}

	static String formatNumber(Double value) {
		return "" + value;
	}

}
