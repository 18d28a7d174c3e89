package com.torvibex.tool.promise;

/**
 * Prints all fulfilled values and exits
 */
class Test$3 implements APromise.FulfillVoid<Object[]> {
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
