/*
 * Starts the WrappedTextTableLayout demo and waits up to 20 seconds for its Frame titled "Test".
 * It validates the frame on the event thread and then checks that three labels and three text
 * areas form two columns. In that layout each text wraps, stays inside the window and sits below
 * the previous row. SwingWindows records Swing errors during the test and disposes every window
 * afterwards.
 */
package com.torvibex.tool.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;

/** The demo window lays labels and wrapped texts out in two columns. */
class WrappedTextTableLayoutTest
	{
	@AfterEach
	void close () throws Exception
		{
		// Disposing every window keeps a frame from one test out of the next.
		SwingWindows.disposeAll ();
		}
	
	@Test
	@Timeout (60)
	void opensWindowWithWrappedTextColumn () throws Exception
		{
		// Error recording is set up before the window opens, so the final check also covers errors
		// raised while it starts.
		SwingWindows.recordErrors ();
		WrappedTextTableLayout.main (new String [0]);
		Window window = SwingWindows.waitForWindow (w -> w instanceof Frame && "Test".equals (((Frame) w).getTitle ()), 20000);
		// Validating on the event thread lays the components out before their bounds are read.
		SwingWindows.onEdt (() -> { window.validate (); return null; });
		List <JLabel> labels = SwingWindows.findAll (window, JLabel.class);
		List <JTextArea> texts = SwingWindows.findAll (window, JTextArea.class);
		assertEquals (3, labels.size ());
		assertEquals (3, texts.size ());
		// A text area at least two line heights tall has wrapped onto more than one line.
		int lineHeight = texts.get (0).getFontMetrics (texts.get (0).getFont ()).getHeight ();
		for (int i = 0; i < 3; i++)
			{
			JLabel label = labels.get (i);
			JTextArea text = texts.get (i);
			// Second column, on the label's row, narrower than the window: so it wraps.
			assertTrue (text.getX () >= label.getX () + label.getWidth (), "text " + i + " at " + text.getBounds ());
			assertEquals (texts.get (0).getX (), text.getX ());
			assertTrue (text.getX () + text.getWidth () <= window.getWidth ());
			assertTrue (text.getHeight () >= 2 * lineHeight, "text " + i + " does not wrap: " + text.getBounds ());
			}
		// The second label starts below the first text area, so the rows do not overlap.
		assertTrue (labels.get (1).getY () >= texts.get (0).getY () + texts.get (0).getHeight ());
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	}
