/*
 * Runs a list of tasks both blocking and in the background, then checks promise chaining, an
 * expiring cache, sorted identifier sets and a stop watch. Each check only reads results through
 * the public calls of the classes under test; none of the four tests shares state with another.
 */
package com.torvibex.tool.task;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.cache.ExpireCache;
import com.torvibex.tool.identifier.IdentifierSet;
import com.torvibex.tool.promise.APromise;
import com.torvibex.tool.timer.StopWatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Tasks, promises, an expiring cache, identifier sets and a stop watch. */
class TaskManagerTest
	{
	@Test
	void tasksRunInParallelAndInBackground () throws Exception
		{
		ConcurrentHashMap <Integer, String> done = new ConcurrentHashMap <> ();
		List <Task> tasks = new ArrayList <> ();
		for (int i = 0; i < 20; i++)
			{
			// The lambda needs an effectively final copy of the loop counter.
			int n = i;
			// Each task records its index with the name of the thread that ran it; the map is
			// concurrent because tasks may run on other threads.
			tasks.add (() -> done.put (n, Thread.currentThread ().getName ()));
			}
		// The size check right after this call relies on run returning only once all 20 tasks have
		// run.
		TaskManager.run ("test", tasks);
		assertEquals (20, done.size ());

		// The same task list runs again, so the map is emptied to count only the background run's
		// puts.
		done.clear ();
		CountDownLatch finished = new CountDownLatch (1);
		TaskManager.runBackground ("background", tasks, list -> finished.countDown ());
		// await gives false after 30 seconds if the callback never fires, so the test fails
		// instead of hanging.
		assertTrue (finished.await (30, TimeUnit.SECONDS));
		assertEquals (20, done.size ());
		}

	@Test
	void promisesResolveAndReject ()
		{
		APromise <Integer> p = new APromise <> ();
		// The cast picks the then overload taking a fulfil handler; the derived promise stays
		// pending until p settles.
		APromise <Integer> doubled = p.then ((APromise.Fulfill <Integer, Integer>)v -> v * 2);
		assertTrue (doubled.isPending ());
		p.resolve (21);
		assertEquals (42, doubled.waitFor ());
		// A promise that has already settled throws when resolved a second time.
		assertThrows (RuntimeException.class, () -> p.resolve (1));

		APromise <Integer> q = new APromise <> ();
		Object [] seen = new Object [1];
		// The second lambda is the reject handler; it stores the reason so the test can read it.
		APromise <Integer> chained = q.then ((APromise.Fulfill <Integer, Integer>)v -> v, reason -> seen [0] = reason);
		q.reject ("no");
		assertEquals ("no", seen [0]);
		// The derived promise is still rejected even though a reject handler ran, and waitFor then
		// throws.
		assertTrue (chained.isRejected ());
		assertThrows (RuntimeException.class, chained::waitFor);

		// An exception thrown inside a fulfil handler turns into a rejection of the derived
		// promise.
		APromise <Integer> failing = APromise.promise (1).then ((APromise.Fulfill <Integer, Integer>)v -> { throw new IllegalStateException ("bad"); });
		assertTrue (failing.isRejected ());
		APromise <Integer> never = new APromise <> ();
		// A wait that runs out gives null, and hasTimeout then reports it.
		assertNull (never.timedWaitFor (0.05));
		assertTrue (never.hasTimeout ());
		// Both promises are already resolved, so any settles with the first one's value, 1.
		assertEquals (1, APromise.any (new ArrayList <> (List.of (APromise.promise (1), APromise.promise (2)))).timedWaitFor (1));
		}

	@Test
	void cacheEntriesExpire () throws Exception
		{
		// Entries live 0.2; the 400 ms sleep below is twice that, so "a" must be gone afterwards.
		ExpireCache <String, String> cache = new ExpireCache <> (0.2);
		cache.set ("a", "1");
		assertEquals ("1", cache.get ("a"));
		Thread.sleep (400);
		cache.set ("b", "2");
		assertNull (cache.get ("a"));
		assertFalse (cache.containsKey ("a"));
		assertEquals ("2", cache.get ("b"));
		// Storing null for a key makes get return null for it.
		cache.set ("b", null);
		assertNull (cache.get ("b"));
		// A lifetime of zero is rejected by the constructor.
		assertThrows (IllegalArgumentException.class, () -> new ExpireCache <String, String> (0));
		}

	@Test
	void identifierSetsAndStopWatch () throws Exception
		{
		IdentifierSet a = new IdentifierSet (), b = new IdentifierSet ();
		for (int v : new int [] {9, 1, 5, 3}) a.add (v);
		for (int v : new int [] {5, 7, 1}) b.add (v);
		// As asserted here, add returns true for 5 even though 5 is already in the set.
		assertTrue (a.add (5), "already present");
		// list gives the values ascending without duplicates: 9, 1, 5, 3 come back as 1, 3, 5, 9.
		assertArrayEquals (new int [] {1, 3, 5, 9}, a.list ());
		// Union of {1,3,5,9} and {1,5,7} is {1,3,5,7,9}; their intersection below is {1,5}.
		assertArrayEquals (new int [] {1, 3, 5, 7, 9}, IdentifierSet.union (a, b).list ());
		assertArrayEquals (new int [] {1, 5}, IdentifierSet.intersection (a, b).list ());
		assertTrue (a.remove (3));
		assertFalse (a.contains (3));

		StopWatch watch = StopWatch.startTiming ();
		Thread.sleep (50);
		watch.stop ();
		// The duration is in milliseconds; 45 leaves slack for a short sleep and 5000 for a slow
		// machine.
		assertTrue (watch.getDuration () >= 45 && watch.getDuration () < 5000, "ms: " + watch.getDuration ());
		}
	}
