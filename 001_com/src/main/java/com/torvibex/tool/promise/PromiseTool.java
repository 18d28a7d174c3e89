/*
 * Combines arrays of promises of mixed types by attaching a FulfillVoid handler to each input and
 * settling one shared result promise from a counter. Neither method registers a reject handler, so
 * rejected inputs never settle the result.
 */
package com.torvibex.tool.promise;

import com.torvibex.tool.counter.Counter;

/**
 *  Promise utilities
 */
public class PromiseTool {

	/**
	 * Resolves when any of the promises passed in resolves.
	 */
	public static APromise<Object> any(APromise<?>[] promises) {

		final APromise<Object> result = new APromise<Object>();
		final Counter counter = new Counter(0, 1);
		for (int i = 0; i < promises.length; i++) {
			APromise promise = promises[i];
			promise.then(new APromise.FulfillVoid<Object>() {
				@Override
				public void fulfilled(Object value) {
					// Only the handler that takes the counter to 1 resolves the result; an empty
					// array leaves the result pending.
					if (counter.add(1) == 1 && result.isPending()) {
						result.resolve(value);
					}
				}
				}, null);
		}
		return result;
	}

	/**
	 *  Resolves when all of the promises passed in resolve.
	 */
	public static APromise<Object[]> all(APromise<?>[] promises) {

		final Object[] values = new Object[promises.length];
		final APromise<Object[]> result = new APromise<Object[]>();
		for (int i = 0; i < promises.length; i++)
			values[i] = null;
		final Counter counter = new Counter(0, 1);
		for (int i = 0; i < promises.length; i++) {
			final int index = i;
			APromise promise = promises[i];
			promise.then(new APromise.FulfillVoid<Object>() {
				@Override
				public void fulfilled(Object value) {
					values[index] = value;
					// The result resolves with the shared values array, in input order, once the
					// count reaches its length; an empty array never resolves.
					if (counter.add(1) == values.length && result.isPending())
						result.resolve(values);
				}
				}, null);
		}
		return result;
	}
}
