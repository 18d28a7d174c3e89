/*
 * Fills a pick box with three items and a separator after the first, opens its popup by a pressed
 * mouse on the arrow and presses the entry below the separator. The item's own action listener
 * must run and the box must select it; after removing that item the popup lists only the other
 * two. Popup entries are found by scanning every showing window for menu items.
 */
package com.torvibex.tool.ui.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;

/** An entry picked in the popup, below a separator, selects and clicks its own item. */
class OPickBoxTest
	{
	/**
	 * Disposes the frame and any popup left open.
	 */
	@AfterEach
	void close () throws Exception
		{
		SwingWindows.disposeAll ();
		}
	
	/** The popup entries now showing, in popup order. */
	static List <JMenuItem> entries ()
		{
		// The popup may live in a window of its own, so every showing window is searched.
		List <JMenuItem> out = new ArrayList <> ();
		for (Window w : Window.getWindows ())
			if (w.isShowing ()) out.addAll (SwingWindows.findAll (w, JMenuItem.class));
		return out;
		}
	
	static void press (OPickBox box, Component source)
		{
		// Builds a press at (1,1) with click count 1 and no modifiers and hands it straight to the
		// box's handler, not through the event queue.
		box.mousePressed (new MouseEvent (source, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		}
	
	@Test
	@Timeout (60)
	void picksTheEntryBelowASeparator () throws Exception
		{
		List <String> clicked = new ArrayList <> ();
		OPickBox box = SwingWindows.onEdt (() ->
			{
			OPickBox b = new OPickBox ();
			// Nothing to click yet.
			b.getCenterButton ().doClick ();
			for (String name : new String [] { "one", "two", "three" })
				{
				JButton item = new JButton (name);
				item.addActionListener (e -> clicked.add (name));
				b.addItem (item);
				// The separator follows "one", so the box holds one, separator, two, three.
				if (name.equals ("one")) b.addSeparator ();
				}
			JFrame frame = new JFrame ("pick");
			frame.getContentPane ().add (b.getComponent ());
			frame.setSize (300, 200);
			frame.setVisible (true);
			return b;
			});
		SwingWindows.onEdt (() ->
			{
			press (box, box.getArrowButton ());
			// The separator is no menu item, so entry 1 is "two" and not the separator.
			press (box, entries ().get (1));
			return null;
			});
		// Only the listener of "two" ran, once.
		assertEquals (List.of ("two"), clicked);
		// The selected index counts items only: one is 0, two is 1.
		assertEquals (1, box.getSelectedIndex ());
		
		SwingWindows.onEdt (() ->
			{
			// Removes item 1, "two".
			box.removeItem (1);
			// The popup is opened again so its fresh entries can be read.
			press (box, box.getArrowButton ());
			return null;
			});
		assertEquals (List.of ("one", "three"), SwingWindows.onEdt (() -> entries ().stream ().map (JMenuItem::getText).toList ()));
		}
	}
