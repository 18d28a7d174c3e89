package com.torvibex.tool.promise;

/**
 * Converts the fulfilled string back to a number
 */
class Test$2 implements APromise.Fulfill<String, Double> {
	@Override
	public Double fulfilled(String value) {
		System.out.println("got '"+value+"'");
		// Unparseable text throws NumberFormatException, which rejects the target promise.
		return Double.parseDouble(value);
	}
}
