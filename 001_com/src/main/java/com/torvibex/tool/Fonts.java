/*
 * Shortens text with an ellipsis until its width in a given font fits a pixel limit, measuring
 * each try with the same render context.
 */
package com.torvibex.tool;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class Fonts {

    public static final String MODULE = "Fonts";

	public static String ellipsize(String text, Font font, int max_width, Strings.EllipsisLocation location) {

		if (max_width <= 0) {
			throw new IllegalArgumentException("Ellipsize cannot execute with max width < 1");
		}

		if (location == null) {
			throw new IllegalArgumentException("Ellipsize cannot execute without a valid location.");
		}

		if (text == null) {
			throw new IllegalArgumentException("Ellipsize cannot execute without text.");
		}

        if (text.length() == 0) {
            return text;
        }

		Rectangle2D r2d;
		// A null transform means identity, and antialiasing and fractional metrics are off, so
		// widths do not depend on any Graphics surface.
		FontRenderContext frc = new FontRenderContext(null, false, false);

		r2d = font.getStringBounds(text, frc);

		double w = r2d.getWidth();

		if (w <= max_width) {
			return text;
		}

		String ellipsized = "";
		// i counts removed characters; if even the shortest candidate stays too wide, that
		// candidate is returned anyway.
		int i = 1;

		// Remove one more character per pass until the text fits.
		do {

			if(location == Strings.EllipsisLocation.LEFT) {
				ellipsized = "..." + Strings.trim(text.substring(i, text.length()));
			} else if(location == Strings.EllipsisLocation.RIGHT) {
				ellipsized = Strings.trim(text.substring(0, text.length() - i)) + "...";
			} else if(location == Strings.EllipsisLocation.MIDDLE) {
				// MIDDLE cuts i/2 characters before the midpoint and the rest after it; for
				// "abcdef" with i = 3 this keeps "ab" and "f", giving "ab...f".
				ellipsized = Strings.trim(text.substring(0, text.length() / 2 - i / 2)) + "..." + Strings.trim(text.substring(text.length() / 2 + (i / 2 + i%2), text.length()));
			}

			r2d = font.getStringBounds(ellipsized, frc);

			w = r2d.getWidth();

			i++;
		} while (w > max_width && i <= text.length());

		return ellipsized;
	}

    public static Rectangle2D getStringBounds(String s, Font f, FontRenderContext frc, Graphics2D g) {
        return f.getStringBounds(s, frc);
    }

	private Fonts() {}
}
