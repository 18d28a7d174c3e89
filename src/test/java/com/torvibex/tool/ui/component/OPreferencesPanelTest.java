package com.torvibex.tool.ui.component;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;

/** P14: the preferences window opens on its first tab and switches tabs from the tab bar. */
class OPreferencesPanelTest
	{
	@AfterEach
	void close () throws Exception
		{
		SwingWindows.disposeAll ();
		}
	
	static boolean showsLabel (Window window, String text)
		{
		return SwingWindows.findAll (window, JLabel.class).stream ().anyMatch (l -> text.equals (l.getText ()) && l.isShowing ());
		}
	
	@Test
	@Timeout (60)
	void opensWindowAndSwitchesTabs () throws Exception
		{
		SwingWindows.recordErrors ();
		OPreferencesPanel.main (new String [0]);
		Window window = SwingWindows.waitForWindow (w -> w instanceof Frame && "test".equals (((Frame) w).getTitle ()), 20000);
		assertTrue (SwingWindows.onEdt (() -> showsLabel (window, "When in isolation mode, show other datasets in :")));
		
		AbstractButton tabB = SwingWindows.findAll (window, AbstractButton.class).stream ()
			.filter (b -> "panel B".equals (b.getText ())).findFirst ().get ();
		SwingWindows.onEdt (() -> { tabB.doClick (); return null; });
		assertTrue (SwingWindows.onEdt (() -> showsLabel (window, "content B")));
		assertFalse (SwingWindows.onEdt (() -> showsLabel (window, "When in isolation mode, show other datasets in :")));
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	}
