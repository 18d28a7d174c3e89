package com.torvibex.tool.promise;

/**
 * Returns a promise which resolves later with twice the fulfilled value
 */
class Test$7 implements APromise.FulfillPromise<Double, Double> {
	/**
	 * Returns a promise, so it must be attached with pipe(); then() throws.
	 */
	@Override
	public APromise<Double> fulfilled(final Double value) throws Exception {
		System.out.println("/2: "+value);
		return Test.doubleLater(value);
	}
}
