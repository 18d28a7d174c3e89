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

	/**
	 * Transforms the fulfilled numeric value into twice its value.
	 */
	static class DoubleValue implements APromise.Fulfill<Double, Double> {
		/**
		 * Example: 2.0 is printed as bought and returns 4.0 as sold.
		 */
		public Double fulfilled(Double value) {
			Double res = value * 2;
			System.out.println("buying " + value);
			System.out.println("selling " + res);
			return res;
		}
	}

	/**
	 * Converts the fulfilled string back to a number
	 */
	static class ParseNumber implements APromise.Fulfill<String, Double> {
		@Override
		public Double fulfilled(String value) {
			System.out.println("got '"+value+"'");
			// Unparseable text throws NumberFormatException, which rejects the target promise.
			return Double.parseDouble(value);
		}
	}

	/**
	 * Prints all fulfilled values and exits
	 */
	static class PrintAllAndExit implements APromise.FulfillVoid<Object[]> {
		/**
		 * System.exit ends the JVM, including threads still waiting on promises.
		 */
		public void fulfilled(Object[] values) throws Exception {
			for (Object s : values) {
				System.out.println("Value: " + s);
			}
			System.exit(0);
		}
	}

	/**
	 * Prints the value the chain resolved to and exits
	 */
	static class PrintValueAndExit implements APromise.FulfillVoid<Object> {

		@Override
		public void fulfilled(Object value) throws Exception {
			// Prints the final chain value, then ends the process.
			System.out.println("Value 456 == "+value);
			System.exit(0);
		}
	}

	static class PrintStringAndExit implements APromise.FulfillVoid<String> {

		@Override
		public void fulfilled(String value) throws Exception {
			// Ends the JVM after printing, so later handlers never run.
			System.out.println("String: "+value);
			System.exit(0);
		}
	}

	/**
	 * Converts the fulfilled number to a string
	 */
	static class FormatNumber implements APromise.Fulfill<Double, String> {
		@Override
		public String fulfilled(Double value) throws Exception {
			System.out.println("*2: "+value);
			// Produces Double text, e.g. "4.0", which parseDouble reads back.
			return Test.formatNumber(value);
		}
	}

	/**
	 * Returns a promise which resolves later with twice the fulfilled value
	 */
	static class DoubleLater implements APromise.FulfillPromise<Double, Double> {
		/**
		 * Returns a promise, so it must be attached with pipe(); then() throws.
		 */
		@Override
		public APromise<Double> fulfilled(final Double value) throws Exception {
			System.out.println("/2: "+value);
			return Test.doubleLater(value);
		}
	}

	static class HalveLater implements APromise.FulfillPromise<Double, Double> {
		/**
		 * Returns a promise, so attach with pipe(); the chain waits for halveLater.
		 */
		@Override
		public APromise<Double> fulfilled(final Double value) throws Exception {
			System.out.println("Number: "+value);
			return Test.halveLater(value);
		}
	}

	/**
	 * Resolves the target promise after a delay, with a random value when value is -1
	 */
	static class DelayedResolve implements Runnable {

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

}
