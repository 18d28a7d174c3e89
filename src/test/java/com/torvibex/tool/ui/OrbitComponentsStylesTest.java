/*
 * Builds every button, tool bar and panel style plus the other factory components on the event
 * thread and paints each into an image. Painting into a transparent image lets the tests read each
 * pixel's alpha to tell painted from untouched pixels, which is how the rounded and square corners
 * of segmented buttons are checked. A last test checks that the search field's prompt label hides
 * once text is typed.
 */
package com.torvibex.tool.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;
import com.torvibex.tool.ui.OrbitComponents.ButtonStyle;
import com.torvibex.tool.ui.OrbitComponents.PanelStyle;
import com.torvibex.tool.ui.OrbitComponents.ToolbarStyle;

/** Every button style and the other factory components build and paint. */
class OrbitComponentsStylesTest
	{
	/**
	 * Paints a component off screen and returns the image; each side is at least 60 by 24, so a
	 * component with a tiny preferred size still has pixels to check.
	 */
	static BufferedImage paint (JComponent c)
		{
		Dimension size = c.getPreferredSize ();
		c.setSize (Math.max (size.width, 60), Math.max (size.height, 24));
		// Lays out children first so they have bounds when painted.
		c.doLayout ();
		// An ARGB image starts fully transparent, so any pixel the component never draws keeps
		// alpha 0.
		BufferedImage image = new BufferedImage (c.getWidth (), c.getHeight (), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics ();
		c.paint (g);
		g.dispose ();
		return image;
		}
	
	static int alphaAt (BufferedImage image, int x, int y)
		{
		// The unsigned shift leaves only the top byte: 0 for a pixel never painted, up to 255 for
		// fully opaque.
		return image.getRGB (x, y) >>> 24;
		}
	
	@Test
	@Timeout (60)
	void buildsAndPaintsEveryStyle () throws Exception
		{
		// onEdt runs the body on the event thread and hands back its result, hence the return null
		// at the end.
		SwingWindows.onEdt (() ->
			{
			for (ButtonStyle style : List.of (ButtonStyle.Plain, ButtonStyle.Image, ButtonStyle.Gradient, ButtonStyle.Round,
				ButtonStyle.RoundFirst, ButtonStyle.RoundLast, ButtonStyle.Hud))
				{
				// No icon is passed; the text must survive whatever each style does to the button.
				JButton button = OrbitComponents.createButton (style, null, "Button");
				assertEquals ("Button", button.getText ());
				paint (button);
				}
			List <JComponent> others = new ArrayList <> ();
			for (ToolbarStyle style : ToolbarStyle.values ())
				others.add (OrbitComponents.createToolBar (style));
			for (PanelStyle style : PanelStyle.values ())
				others.add (OrbitComponents.createPanel (style, new BorderLayout ()));
			others.add (OrbitComponents.createTextField ("text"));
			others.add (OrbitComponents.createSearchTextField ());
			others.add (OrbitComponents.createSlider ());
			// A model of 3 rows and 2 columns gives the table cells to paint.
			others.add (OrbitComponents.createTable (new DefaultTableModel (3, 2)));
			others.add (OrbitComponents.createTree ());
			JSplitPane split = OrbitComponents.createSplitPane (JSplitPane.HORIZONTAL_SPLIT, true, Color.GRAY);
			// Both sides get a child so the divider has something to lay out between.
			split.setLeftComponent (new JLabel ("left"));
			split.setRightComponent (new JLabel ("right"));
			others.add (split);
			for (JComponent c : others)
				paint (c);
			return null;
			});
		// Any error SwingWindows collected while painting fails the test and is listed in the
		// message.
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	
	@Test
	@Timeout (60)
	void roundsOnlyTheOuterCornersOfASegment () throws Exception
		{
		SwingWindows.onEdt (() ->
			{
			BufferedImage round = paint (OrbitComponents.createButton (ButtonStyle.Round, null, "Button"));
			BufferedImage first = paint (OrbitComponents.createButton (ButtonStyle.RoundFirst, null, "Button"));
			BufferedImage last = paint (OrbitComponents.createButton (ButtonStyle.RoundLast, null, "Button"));
			// right and bottom sit two pixels in from the far edges; right + 1 is the last column.
			int right = round.getWidth () - 2, bottom = round.getHeight () - 2;
			// A lone round button leaves its corners clear and fills its middle.
			assertEquals (0, alphaAt (round, 0, 0));
			// Top-right corner pixel of the lone round button.
			assertEquals (0, alphaAt (round, right + 1, 0));
			assertNotEquals (0, alphaAt (round, round.getWidth () / 2, round.getHeight () / 2));
			// The first of a pair is square on its right, the last on its left.
			assertEquals (0, alphaAt (first, 0, 0));
			// A painted pixel at the right edge, top and bottom, shows the first segment is square
			// on that side.
			assertNotEquals (0, alphaAt (first, right, 1));
			assertNotEquals (0, alphaAt (first, right, bottom));
			// The last segment is still rounded at its top-right corner, yet painted at its left
			// edge top and bottom.
			assertEquals (0, alphaAt (last, right + 1, 0));
			assertNotEquals (0, alphaAt (last, 1, 1));
			assertNotEquals (0, alphaAt (last, 1, bottom));
			return null;
			});
		}
	
	@Test
	@Timeout (60)
	void searchFieldShowsPromptOnlyWhileEmpty () throws Exception
		{
		SwingWindows.onEdt (() ->
			{
			JComponent field = OrbitComponents.createSearchTextField ();
			// The prompt is the first label found inside the field.
			JLabel prompt = SwingWindows.findAll (field, JLabel.class).get (0);
			assertEquals ("Search", prompt.getText ());
			assertTrue (prompt.isVisible ());
			((javax.swing.JTextField) field).setText ("x");
			// Setting any text hides the prompt.
			assertTrue (!prompt.isVisible ());
			return null;
			});
		}
	}
