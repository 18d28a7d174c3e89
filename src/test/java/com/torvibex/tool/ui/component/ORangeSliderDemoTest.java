/*
 * Launches the range slider demo through its main method, waits for its frame and reads the
 * slider's two values, then drives both thumbs past their limits. Both values must stop at the
 * same limit and the demo's labels must show it.
 */
package com.torvibex.tool.ui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;

/** The demo opens a window with a two-thumb slider whose labels follow both thumbs. */
class ORangeSliderDemoTest
	{
	@AfterEach
	void close () throws Exception
		{
		SwingWindows.disposeAll ();
		}
	
	@Test
	@Timeout (60)
	void opensWindowWithRangeSlider () throws Exception
		{
		SwingWindows.recordErrors ();
		ORangeSliderDemo.main (new String [0]);
		Window window = SwingWindows.waitForWindow (w -> w instanceof Frame && "Range Slider Demo".equals (((Frame) w).getTitle ()), 20000);
		// The first range slider found in the window.
		ORangeSlider slider = SwingWindows.findAll (window, ORangeSlider.class).get (0);
		// The demo starts with the lower value 3 and the upper value 7.
		assertEquals (3, (int) SwingWindows.onEdt (slider::getValue));
		assertEquals (7, (int) SwingWindows.onEdt (slider::getUpperValue));
		
		// The upper thumb stops at the maximum, the lower one at the upper thumb.
		SwingWindows.onEdt (() -> { slider.setUpperValue (20); slider.setValue (15); return null; });
		// setUpperValue (20) is clamped to 10, then setValue (15) is clamped to that upper value,
		// 10.
		assertEquals (10, (int) SwingWindows.onEdt (slider::getUpperValue));
		assertEquals (10, (int) SwingWindows.onEdt (slider::getValue));
		List <JLabel> labels = SwingWindows.findAll (window, JLabel.class);
		// The second and fourth labels found, in findAll order, both show the new value.
		assertEquals ("10", labels.get (1).getText ());
		assertEquals ("10", labels.get (3).getText ());
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	}
