/*
 * Registers three gestures on a MouseController for one panel and dispatches a synthetic press,
 * two drags, a release and a click, logging which gesture receives each. The right-button drag is
 * added first but refuses the left-button press, so the pan drag takes the whole
 * press-drag-release sequence. The click goes to the click gesture, and the controller's position
 * follows the last event.
 */
package com.torvibex.tool.mouse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** MouseController routes a component's mouse events to the first gesture that accepts them. */
class MouseControllerTest
	{
	/**
	 * Builds an event of the given type, x and button, at y 5 with a click count of 1 and no
	 * modifiers.
	 */
	static MouseEvent event (JPanel panel, int id, int x, int button)
		{
		return new MouseEvent (panel, id, System.currentTimeMillis (), 0, x, 5, 1, false, button);
		}
	
	@Test
	void routesEventsToGestures ()
		{
		List <String> log = new ArrayList <> ();
		JPanel panel = new JPanel ();
		MouseController controller = new MouseController (panel);
		controller.addGesture (new MouseDrag ()
			{
			public String getName () { return "right drag"; }
			public boolean isActive () { return true; }
			// This gesture accepts only the right button, so a left press falls through to the
			// next gesture. Had it accepted, its handlers would have logged never.
			public boolean acceptsPress (MouseEvent e) { return e.getButton () == MouseEvent.BUTTON3; }
			public void mousePressed (MouseEvent e) { log.add ("never"); }
			public void mouseReleased (MouseEvent e) { log.add ("never"); }
			public void mouseDragged (MouseEvent e) { log.add ("never"); }
			});
		controller.addGesture (new MouseDrag ()
			{
			public String getName () { return "pan"; }
			public boolean isActive () { return true; }
			public boolean acceptsPress (MouseEvent e) { return true; }
			public void mousePressed (MouseEvent e) { log.add ("press " + e.getX ()); }
			public void mouseReleased (MouseEvent e) { log.add ("release " + e.getX ()); }
			public void mouseDragged (MouseEvent e) { log.add ("drag " + e.getX ()); }
			});
		controller.addGesture (new MouseClick ()
			{
			public String getName () { return "select"; }
			public boolean isActive () { return true; }
			public boolean acceptsClick (MouseEvent e) { return true; }
			public void mouseClicked (MouseEvent e) { log.add ("click " + e.getX ()); }
			});
		
		panel.dispatchEvent (event (panel, MouseEvent.MOUSE_PRESSED, 10, MouseEvent.BUTTON1));
		panel.dispatchEvent (event (panel, MouseEvent.MOUSE_DRAGGED, 20, MouseEvent.NOBUTTON));
		panel.dispatchEvent (event (panel, MouseEvent.MOUSE_DRAGGED, 30, MouseEvent.NOBUTTON));
		panel.dispatchEvent (event (panel, MouseEvent.MOUSE_RELEASED, 30, MouseEvent.BUTTON1));
		panel.dispatchEvent (event (panel, MouseEvent.MOUSE_CLICKED, 40, MouseEvent.BUTTON1));
		assertEquals (List.of ("press 10", "drag 20", "drag 30", "release 30", "click 40"), log);
		// The position is taken from the last event handled, the click at x 40.
		assertEquals (40, controller.getPosition ().x);
		}
	}
