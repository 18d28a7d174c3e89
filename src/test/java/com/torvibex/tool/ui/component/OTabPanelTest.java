/*
 * Puts two labels into a tab panel in a visible frame and switches tabs by clicking the tab's
 * toggle button. The selected index, selected component and which label is showing must follow the
 * click; removing the selected first tab must leave the second selected and shown.
 */
package com.torvibex.tool.ui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;

/** A click on a tab's button shows that tab's component. */
class OTabPanelTest
	{
	@AfterEach
	void close () throws Exception
		{
		// Disposes the frame built by showTabs.
		SwingWindows.disposeAll ();
		}
	
	/** Shows a window with the tabs One and Two, holding first and second. */
	static OTabPanel showTabs (JLabel first, JLabel second) throws Exception
		{
		// Builds and shows the frame on the event thread and returns the panel to the test thread.
		return SwingWindows.onEdt (() ->
			{
			OTabPanel panel = new OTabPanel ();
			panel.addTab ("One", first);
			panel.addTab ("Two", second);
			JFrame frame = new JFrame ("tabs");
			frame.getContentPane ().add (panel);
			frame.setSize (300, 200);
			frame.setVisible (true);
			return panel;
			});
		}
	
	@Test
	@Timeout (60)
	void switchesTabs () throws Exception
		{
		SwingWindows.recordErrors ();
		JLabel first = new JLabel ("first"), second = new JLabel ("second");
		OTabPanel tabs = showTabs (first, second);
		// The first tab added is selected at start.
		assertEquals (0, (int) SwingWindows.onEdt (tabs::getSelectedIndex));
		assertTrue (SwingWindows.onEdt (first::isShowing));
		
		// Each tab's button is a toggle button carrying the tab title.
		JToggleButton two = SwingWindows.findAll (tabs, JToggleButton.class).stream ()
			.filter (b -> "Two".equals (b.getText ())).findFirst ().get ();
		SwingWindows.onEdt (() -> { two.doClick (); return null; });
		assertEquals (1, (int) SwingWindows.onEdt (tabs::getSelectedIndex));
		assertSame (second, SwingWindows.onEdt (tabs::getSelectedComponent));
		assertTrue (SwingWindows.onEdt (second::isShowing));
		assertFalse (SwingWindows.onEdt (first::isShowing));
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	
	@Test
	@Timeout (60)
	void removingTheSelectedTabShowsAnother () throws Exception
		{
		JLabel first = new JLabel ("first"), second = new JLabel ("second");
		OTabPanel tabs = showTabs (first, second);
		// Tab 0 is the selected one when it is removed.
		SwingWindows.onEdt (() -> { tabs.removeTabAt (0); return null; });
		assertSame (second, SwingWindows.onEdt (tabs::getSelectedComponent));
		assertTrue (SwingWindows.onEdt (second::isShowing));
		assertFalse (SwingWindows.onEdt (first::isShowing));
		}
	}
