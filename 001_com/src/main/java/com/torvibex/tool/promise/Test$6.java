package com.torvibex.tool.promise;

/**
 * Converts the fulfilled number to a string
 */
class Test$6 implements APromise.Fulfill<Double, String> {
	@Override
	public String fulfilled(Double value) throws Exception {
		System.out.println("*2: "+value);
		// Produces Double text, e.g. "4.0", which parseDouble reads back.
		return Test.formatNumber(value);
	}
}
