package com.torvibex.tool.promise;

class Test$5 implements APromise.FulfillVoid<String> {

	@Override
	public void fulfilled(String value) throws Exception {
		// Ends the JVM after printing, so later handlers never run.
		System.out.println("String: "+value);
		System.exit(0);
	}
}
