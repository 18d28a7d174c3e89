/*
 * Starts the components demo through its main method, waits for its frame and counts the tool
 * bars, buttons and text fields it holds. It then captures the window's screen area to a PNG and
 * fails on any error SwingWindows recorded meanwhile.
 */
package com.torvibex.tool.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;
import com.torvibex.tool.ui.component.OToolBar;

/** The components window opens with its tool bars, buttons and fields; one screenshot. */
class OrbitComponentsWindowTest
	{
	@AfterEach
	void close () throws Exception
		{
		// Disposes all windows so the next test does not find this one's frame.
		SwingWindows.disposeAll ();
		}
	
	@Test
	@Timeout (90)
	void opensWindowWithStyledComponents () throws Exception
		{
		// Recording starts before main so errors raised while the window builds are caught too.
		SwingWindows.recordErrors ();
		OrbitComponentsTest.main (new String [0]);
		// Waits up to 30000 ms for the first JFrame to appear.
		Window window = SwingWindows.waitForWindow (w -> w instanceof JFrame, 30000);
		
		List <OToolBar> toolBars = SwingWindows.findAll (window, OToolBar.class);
		assertEquals (2, toolBars.size ());
		List <String> buttons = SwingWindows.findAll (window, JButton.class).stream ()
			.map (JButton::getText).collect (Collectors.toList ());
		assertTrue (buttons.containsAll (List.of ("left", "center", "right")), buttons.toString ());
		// Exactly four buttons carry the text "Button".
		assertEquals (4, buttons.stream ().filter ("Button"::equals).count (), buttons.toString ());
		List <JTextField> fields = SwingWindows.findAll (window, JTextField.class);
		assertEquals (2, fields.size ());
		// Of the two fields, the first is enabled and the second disabled.
		assertTrue (fields.get (0).isEnabled ());
		assertFalse (fields.get (1).isEnabled ());
		
		// Bounds are read on the event thread, where Swing state is meant to be read.
		Rectangle bounds = SwingWindows.onEdt (window::getBounds);
		// Robot grabs that area of the real screen, so a display is needed and anything on top of
		// the window ends up in the shot.
		BufferedImage shot = new Robot ().createScreenCapture (bounds);
		// The path is relative to the working directory and expects a target folder there.
		ImageIO.write (shot, "png", new File ("target/OrbitComponentsTest.png"));
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	}
