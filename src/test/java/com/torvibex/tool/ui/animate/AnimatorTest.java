package com.torvibex.tool.ui.animate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;

/** A tween sets a bean property through its setter and ends on the stop value. */
class AnimatorTest
	{
	public static class Bean
		{
		private volatile double width;
		private volatile int updates;
		
		public void setWidth (Double width)
			{
			this.width = width;
			updates++;
			}
		}
	
	@Test
	@Timeout (30)
	void tweenEndsOnStopValue () throws Exception
		{
		Bean bean = new Bean ();
		// Tweens run on the event thread, where the animation frames run.
		SwingWindows.onEdt (() -> Animator.getInstance ().tween (bean, "width", 10.0, 50.0, 300, StandardEasing.exponentialOut,
			new StandardActuator ().new PropertyActuator ()));
		while (bean.width != 50.0)
			Thread.sleep (20);
		assertEquals (50.0, bean.width);
		assertTrue (bean.updates >= 1);
		}
	}
