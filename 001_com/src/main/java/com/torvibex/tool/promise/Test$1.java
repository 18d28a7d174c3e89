package com.torvibex.tool.promise;

/**
 * Transforms the fulfilled numeric value into twice its value.
 */
class Test$1 implements APromise.Fulfill<Double, Double> {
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
