/*
 * Launches the preferences demo through its main method, waits for its frame titled "test" and
 * checks the first tab's label is showing. Clicking the tab button "panel B" must show that tab's
 * label, hide the first and keep the preferred size of the area holding the tabs. Both label
 * checks look at showing state, since hidden tabs still hold their labels.
 */
package com.torvibex.tool.ui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;

/** The preferences window opens on its first tab and switches tabs from the tab bar. */
class OPreferencesPanelTest
	{
	@AfterEach
	void close () throws Exception
		{
		SwingWindows.disposeAll ();
		}
	
	static boolean showsLabel (Window window, String text)
		{
		// A label only counts while it is showing, so labels in hidden tabs are ignored.
		return SwingWindows.findAll (window, JLabel.class).stream ().anyMatch (l -> text.equals (l.getText ()) && l.isShowing ());
		}
	
	/** The preferred size of the area that holds the tab with the label. */
	static Dimension tabArea (Window window, String text)
		{
		// Goes two parents up from the first label with that text; get throws if no such label
		// exists.
		return SwingWindows.findAll (window, JLabel.class).stream ().filter (l -> text.equals (l.getText ()))
			.findFirst ().get ().getParent ().getParent ().getPreferredSize ();
		}
	
	@Test
	@Timeout (60)
	void opensWindowAndSwitchesTabs () throws Exception
		{
		SwingWindows.recordErrors ();
		OPreferencesPanel.main (new String [0]);
		// Waits up to 20000 ms for the frame titled "test".
		Window window = SwingWindows.waitForWindow (w -> w instanceof Frame && "test".equals (((Frame) w).getTitle ()), 20000);
		assertTrue (SwingWindows.onEdt (() -> showsLabel (window, "When in isolation mode, show other datasets in :")));
		
		// The tab button is found by its text among all buttons in the window.
		AbstractButton tabB = SwingWindows.findAll (window, AbstractButton.class).stream ()
			.filter (b -> "panel B".equals (b.getText ())).findFirst ().get ();
		// The size is taken before switching so it can be compared afterwards.
		Dimension size = SwingWindows.onEdt (() -> tabArea (window, "When in isolation mode, show other datasets in :"));
		SwingWindows.onEdt (() -> { tabB.doClick (); return null; });
		assertTrue (SwingWindows.onEdt (() -> showsLabel (window, "content B")));
		// Every tab gets the size of the largest one, so switching tabs keeps the size.
		assertEquals (size, SwingWindows.onEdt (() -> tabArea (window, "content B")));
		// The first tab's label is no longer showing.
		assertFalse (SwingWindows.onEdt (() -> showsLabel (window, "When in isolation mode, show other datasets in :")));
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	}
