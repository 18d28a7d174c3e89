package com.torvibex.tool.promise;

class Test$8 implements APromise.FulfillPromise<Double, Double> {
	/**
	 * Returns a promise, so attach with pipe(); the chain waits for halveLater.
	 */
	@Override
	public APromise<Double> fulfilled(final Double value) throws Exception {
		System.out.println("Number: "+value);
		return Test.halveLater(value);
	}
}
