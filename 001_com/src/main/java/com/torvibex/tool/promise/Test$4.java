package com.torvibex.tool.promise;

/**
 * Prints the value the chain resolved to and exits
 */
class Test$4 implements APromise.FulfillVoid<Object> {

	@Override
	public void fulfilled(Object value) throws Exception {
		// Prints the final chain value, then ends the process.
		System.out.println("Value 456 == "+value);
		System.exit(0);
	}
}
