/*
 * Static painting helpers for look-and-feel code: picking a focus color from UIManager, drawing a
 * soft layered focus ring around a shape, and building vertical gradient paints. Gradients are
 * rendered once into a one-pixel-wide image and cached in a shared table, so calls with the same
 * key reuse the same TexturePaint.
 */
package com.torvibex.tool.ui.plaf;

import com.torvibex.tool.Colors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.UIManager;

class PlafPaintUtils {

	// Gradient paints cached between invocations.
	private static Hashtable verticalGradients;

	public static Color getFocusRingColor() {
		/* Use Focus.color, then focusRing, then a fixed fallback color. */
		Object focusColor = UIManager.getColor("Focus.color"); 
		// A missing key yields null, which fails the instanceof test and moves on to the next
		// choice.
		if (focusColor instanceof Color) {
			return (Color) focusColor;
		} else {
			Color focusRing = UIManager.getColor("focusRing");
			if (focusRing instanceof Color) { 
				return focusRing;
			} else {
				return new Color(64,113,167);
			}
		}
	}


	/**
	 * @param g
	 * @param shape
	 * @param borderWidth
	 */
	public static void paintFocus(Graphics2D g, Shape shape,
			int borderWidth) {
		Color focus = getFocusRingColor();
		Color[] cc = new Color[3];
		cc[0] = new Color(focus.getRed(),focus.getGreen(), focus.getBlue(), 235);
		cc[1] = new Color(focus.getRed(), focus.getGreen(), focus.getBlue(),130);
		cc[2] = new Color(focus.getRed(), focus.getGreen(), focus.getBlue(),80);

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_NORMALIZE);

		// Three strokes are drawn, the widest and faintest first, with each narrower and brighter
		// one on top; borderWidth 2 gives widths 5, 3 and 1 with alphas 80, 130 and 235, while
		// borderWidth 1 skips the last. The hints, stroke and color stay set on g afterwards.
		g.setStroke( new BasicStroke(2*borderWidth+1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.setColor(cc[2]);
		g.draw(shape);

		if (2*borderWidth-2+1>0) {
			g.setStroke( new BasicStroke(2*borderWidth-2+1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.setColor(cc[1]);
			g.draw(shape);
		}

		if (2*borderWidth-4+1>0) {
			g.setStroke( new BasicStroke(2*borderWidth-4+1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.setColor(cc[0]);
			g.draw(shape);
		}
	}

	static synchronized Paint getVerticalGradient(String colorSwatchName, int height, int yOffset, float[] fractions, Color[] colors) {
		if (verticalGradients == null) {
			verticalGradients = new Hashtable();
		}
		// The key holds only name, height and offset, not fractions or colors, so each distinct
		// color set needs its own swatch name, or the first gradient cached under that key is
		// returned.
		String key = colorSwatchName + " " + height + " " + yOffset;
		Paint result = (Paint) verticalGradients.get(key);
		if (result == null) {
			int h = Math.max(height, 1);
			BufferedImage img = new BufferedImage(1, h, BufferedImage.TYPE_INT_ARGB);
			// Calculate colors
			int[] rgb = new int[h];
			for (int i = 0; i < rgb.length; i++) {
				// Runs from 0 at the top row to 1 at the bottom, and fractions must ascend. With h
				// 5 and fractions {0, 0.5, 1}, row 1 (0.25) blends colors 0 and 1 halfway; a
				// fraction of 1.0, or NaN when h is 1, matches no interval and takes the last
				// color.
				float fraction = (float)i / (float)(rgb.length - 1);
				boolean colorCalculated = false;
				for (int j = 1; j < fractions.length; j++) {
					if (fraction >= fractions[j-1] && fraction < fractions[j]) {
						float subFraction = (fraction - fractions[j-1]) / (fractions[j] - fractions[j-1]);
						rgb[i] = Colors.interpolate(colors[j-1], colors[j], subFraction).getRGB();
						colorCalculated = true;
						break;
					}
				}
				if (!colorCalculated) {
					rgb[i] = colors[colors.length - 1].getRGB();
				}
			}
			img.getRaster().setDataElements(0, 0, 1, h, rgb);
			// The anchor rectangle starts at yOffset so the gradient lines up with content drawn
			// at that y, and the one-pixel-wide image repeats across the width.
			result = new TexturePaint(img, new Rectangle(0, yOffset, 1, h));
            verticalGradients.put(key, result);
		}
		return result;
	}

}
