/*
 * Implements a single-assignment promise: a value or a rejection reason is set once, moving state
 * from pending (0) to resolved (1) or rejected (2). Each handler registered through then() or
 * pipe() is stored as a Link that holds its own target promise. settle() drains those links
 * whenever the state is final, so handlers run on the thread that resolves, or on the thread that
 * registers after settlement. Callers can also block with waitFor(), which polls the state, and
 * all() and any() combine lists of promises by attaching handlers to each one.
 */
package com.torvibex.tool.promise;

import com.torvibex.tool.Times;
import com.torvibex.tool.counter.Counter;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;

/**
 *  Promises are a way to handle asynchronous code.
 */
public final class APromise<T>{

	/**
	 * Volatile because waiters on other threads poll it; 0 is pending, 1 resolved and 2 rejected,
	 * and it only ever moves away from 0.
	 */
	private volatile int state;

	/**
	 * Set by timedWaitFor when its deadline passes and never cleared, so callers can tell a
	 * time-out from a promise resolved with null.
	 */
	private boolean timedOut;

	/**
	 * One registered handler; target is the promise handed back by then() or pipe(), and the
	 * handler's outcome settles it.
	 */
	private class Link<A, B> {

		private APromise<A> source;
		private APromise<B> target;
		private FulfillMethod<A, B> method;
		private Reject reject;

		private Link(APromise<A> source, APromise<B> target, FulfillMethod<A, B> method, Reject reject){

			this.source = source;
			this.target = target;
			this.method = method;
			this.reject = reject;
		}
	}

	private T value;
	private Object reason;
	/**
	 * Handlers waiting for settlement; every access is synchronized on the list, and settle()
	 * removes each entry before running it, so each handler fires once.
	 */
	private ArrayList<Link<T, ?>> links;

	/**
	 * Value handler
	 */
	public interface FulfillMethod<T, A> {
	}

	/**
	 *  Normal handler of a fulfilled value
	 */
	public interface Fulfill<T, A> extends FulfillMethod<T, A> {
		A fulfilled(T value) throws Exception;
	}

	/*
	 *  Simple handler of a fulfilled value
	 */
	public interface FulfillVoid<T> extends FulfillMethod<T, Void> {
		void fulfilled(T value) throws Exception;
	}

	/**
	 *  Return a new promise which resolves to the return fulfillment from
	 *  this promise.
	 */
	public interface FulfillPromise<T, A> extends FulfillMethod<T, A> {
		APromise<A> fulfilled(T value) throws Exception;
	}

	/**
	 * Handles a rejected value
	 */
	public interface Reject {
		void rejected(Object reason);
	}

	public APromise() {
		this.state = 0;
		timedOut = false;

		links = new ArrayList<>();
	}

	public final boolean isPending() {
		return this.state == 0;
	}

	public final boolean isResolved() {
		return this.state == 1;
	}

	public final boolean isRejected() {
		return this.state == 2;
	}

	/**
	 *  Check if the wait for the promise timed out.
	 */
	public final boolean hasTimeout(){

		return(timedOut);
	}

	/**
	 * Fulfill the promise
	 */
	public final void resolve(T value) {

		// Settling twice throws, so a settled promise keeps its first outcome.
		if (state != 0)
			throw new RuntimeException("APromise : The promise is not pending anymore");
		this.value = value;
		this.state = 1;
		settle();
	}

	/**
	 * Reject the promise
	 */
	public final void reject(Object reason) {

		if (state != 0) 
			throw new RuntimeException("APromise : The promise is not pending anymore");
		this.reason = reason;
		state = 2;
		// Every rejection is logged, and because settle() rejects each linked target with the same
		// reason, the rejection is logged again at each level of a chain.
		if (reason == null) {
			Message.printError("APromise", null, "Rejection without reason");
		} else if (reason instanceof Exception) {
			Message.printError("APromise", (Exception) reason, "Rejection");
		} else {
			Message.printError("APromise", null, "Rejection: " + reason);
		}
		settle();
	}

	private void settle() {

		// It is also called from then() and pipe(); while the promise is pending it does nothing
		// and the links stay queued.
		if (state != 1 && state != 2)
			return;
		synchronized (links) {
			while (links.size() > 0) {
				final Link<T, ?> link = links.remove(0);
				// A link with no fulfillment handler is dropped and its target stays pending.
				// Fulfill resolves the target with the handler's return value. FulfillVoid leaves
				// the target unsettled. FulfillPromise settles the target when the promise it
				// returns settles.
				if (state == 1) {
					// Fulfillment
					if (link.method == null) continue;
					try {
						if (link.method instanceof Fulfill<?,?>) {
							Fulfill<T, ?> f = (Fulfill<T, ?>) link.method;
							Object res = f.fulfilled(value);
							((APromise<Object>) link.target).resolve(res);
						} else if (link.method instanceof FulfillVoid<?>) {
							FulfillVoid<T> f = (FulfillVoid<T>) link.method;
							f.fulfilled(value);
						} else if (link.method instanceof FulfillPromise<?,?>) {
							FulfillPromise<T, ?> f = (FulfillPromise<T, ?>) link.method;
							APromise res = f.fulfilled(value);
							res.then(new Fulfill<Object, Object>() {
								@Override
								public Object fulfilled(Object value) throws Exception {
									((APromise<Object>) link.target).resolve(value);
									return null;
								}
							}, new Reject() {
								@Override
								public void rejected(Object reason) {
									link.target.reject(reason);
								}
							});
						}
					} catch (Exception e) {
						// An exception thrown by a handler rejects that link's target instead of
						// reaching the caller of resolve().
						link.target.reject(e);
					}
				} else if (state == 2) {
					// Rejection
					if (link.reject != null)
						link.reject.rejected(reason);
					// The reject handler only observes the reason, which still flows on to the
					// target, so later links in a chain see it too.
					link.target.reject(reason);
				}
			}
		}
	}

	/**
	 * Add an handler
	 */
	public final <A> APromise<A> then(FulfillMethod<T, A> fulfilledMethod, Reject rejectMethod) {
		// FulfillPromise handlers are accepted only by pipe(), which chains on the promise they
		// return.
		if (fulfilledMethod instanceof FulfillPromise<?,?>)
			throw new RuntimeException("Use pipe() when the fulfillment returns a promise.");
		Link<T, A> link = new Link<T, A>(this, new APromise<A>(), fulfilledMethod, rejectMethod);
		synchronized (links) {
			links.add(link);
		}
		// If this promise is already settled, the new handler runs here, on the caller's thread,
		// before then() returns.
		settle();

		if (fulfilledMethod instanceof FulfillVoid<?>)
			return null;
		else
			return link.target;
	}

	/**
	 * Add an handler which return a promise
	 */
	public final <A> APromise<A> pipe(FulfillPromise<T, A> fulfilledMethod, Reject rejectMethod) {
		Link<T, A> link = new Link<T, A>(this, new APromise<A>(), fulfilledMethod, rejectMethod);
		synchronized (links) {
			links.add(link);
		}
		settle();

		if (fulfilledMethod instanceof FulfillVoid<?>)
			return null;
		else
			return link.target;
	}

	public final <A> APromise<A> then(FulfillMethod<T, A> fulfilledMethod) {
		return then(fulfilledMethod, null);
	}

	public final <A> APromise<A> pipe(FulfillPromise<T, A> fulfilledMethod) {
		return pipe(fulfilledMethod, null);
	}

	/**
	 * Wait for a promise to be resolved or rejected.
	 */
	public final T waitFor() {
		return timedWaitFor(0);
	}

	/**
	 * A value of seconds that is 0 or less means no limit. The loop polls every millisecond, and
	 * an interrupt does not end the wait. It returns the value, throws on rejection, or returns
	 * null on time-out.
	 */
	public final T timedWaitFor(double seconds){

		double timeOut = 0.0;
		if(seconds > 0.0) timeOut = Times.currentTime() + seconds;

		int iter = 0;
		int nextCheck = 1;
		while (true) {
			if (state == 1)
				return value;
			else if (state == 2)
				throw new RuntimeException("APromise : Rejected value: " + reason);
			iter++;
			// nextCheck doubles at iterations 1, 2, 4 and so on, so with the iter > 256 guard a
			// message is printed at iterations 512, 1024, 2048 and onward.
			if (iter >= nextCheck) {
				nextCheck *= 2;
				if (iter > 256) {
					Message.print("APromise", "Waiting for promise result ("+iter+"), timeout "+seconds);
				}
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {}
			// Check the time-out
			if (timeOut > 0.0){
				if (Times.currentTime() > timeOut) break;
			}
		}
		timedOut = true;
		return(null);
	}

	/**
	 *  Creates a new resolved promise for the provided value.
	 */
	public static <T> APromise<T> promise(T value) {

		APromise<T> promise = new APromise<T>();
		promise.resolve(value);
		return(promise);
	}

	/**
	 *  Makes a promise that fulfills when every item in the array promise is fulfilled.
	 */
	public static <T> APromise<ArrayList<T>> all(ArrayList<APromise<T>> promises) {

		final APromise<ArrayList<T>> result = new APromise<ArrayList<T>>();
		final ArrayList<T> values = new ArrayList<T>();
		// Pre-filling with nulls lets each handler set its own index in any completion order, so
		// the results keep the input order.
		for (int i = 0; i < promises.size(); i++) values.add(null);
		final int count = promises.size();
		final Counter counter = new Counter(0, 1);
		// For each promise
		for (int i = 0; i < promises.size(); i++) {
			final int index = i;
			promises.get(i).then(new Fulfill<T, T>() {
				public T fulfilled(T value) {
					// Got the final result ?
					values.set(index, value);

					// The handler whose add brings the counter up to count resolves the result;
					// with an empty list no handler exists, so the result never settles.
					if (counter.add(1) >= count) {
						result.resolve(values);
					}
					return value;
				}
			}, new Reject() {
				public void rejected(Object reason) {
					// Only the first rejection is forwarded; the isPending check under the lock
					// keeps later ones from throwing.
					synchronized (result) {
						if (result.isPending())
							result.reject(reason);
					}
				}
			});
		}

		return result;
	}

	/**
	 *  Returns, in its fulfillment handler, the fulfillment value for the first fulfilled item.
	 */
	public static <T> APromise<T> any(ArrayList<APromise<T>> promises) {

		final APromise<T> result = new APromise<T>();
		final Counter counter = new Counter(0, 1);
		for (int i = 0; i < promises.size(); i++) {
			promises.get(i).then(new Fulfill<T, T>() {
				public T fulfilled(T value) {
					// Only the first fulfillment, where next() yields 0, resolves the result;
					// there is no reject handler, so if every input rejects, the result stays
					// pending.
					if (counter.next() == 0)
						result.resolve(value);
					return value;
				}
			});
		}
		return result;
	}

	/**
	 * Wraps a value in an already resolved promise
	 */
	public static <A> APromise<A> wrapAwait(A a) {
		return promise(a);
	}

}
