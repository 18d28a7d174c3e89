/*
 * Runs real tweens on the shared Animator and waits on a latch that the callback's complete flag
 * releases. The 20 s bound makes a stuck animation fail instead of hang.
 */
package com.torvibex.tool.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.animation.easing.QuadEaseInOut;

/** Animator tweens a value through the animation frames and ends on the stop value. */
class AnimatorTest
	{
	@Test
	void tweensValueToItsEnd () throws Exception
		{
		List <Double> values = Collections.synchronizedList (new ArrayList <> ());
		CountDownLatch done = new CountDownLatch (1);
		// An empty invokeAndWait gets the event thread running before the tween starts.
		EventQueue.invokeAndWait (() -> {});
		// Tweens x of "box" from 10 to 30 over 1000; every value must stay within 10 to 30, the
		// last must be exactly 30, and more than one value must arrive.
		Animator.getInstance ().tweenOne ("box", "x", 10, 30, 1000, new QuadEaseInOut (), (target, properties, value, complete) ->
			{
			values.add (value [0]);
			if (complete) done.countDown ();
			});
		assertTrue (Animator.getInstance ().isTargetAnimating ("box"));
		assertTrue (done.await (20, TimeUnit.SECONDS));
		assertEquals (30.0, values.get (values.size () - 1));
		assertTrue (values.size () > 1);
		for (double v : values) assertTrue (v >= 10 && v <= 30, "" + v);
		}
	
	@Test
	void tweensTargetThatIsNotComparable () throws Exception
		{
		CountDownLatch done = new CountDownLatch (1);
		// A plain Object has no natural ordering, so this checks that targets which are not
		// Comparable are accepted.
		Object target = new Object ();
		EventQueue.invokeAndWait (() -> {});
		Animator.getInstance ().tweenOne (target, "x", 0, 1, 100, new QuadEaseInOut (), (t, properties, value, complete) ->
			{
			if (complete && t == target) done.countDown ();
			});
		assertTrue (Animator.getInstance ().isTargetAnimating (target));
		assertTrue (done.await (20, TimeUnit.SECONDS));
		}
	}
