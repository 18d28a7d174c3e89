/*
 * Paints solid bands of one colour along the four edges, each band as thick as the matching inset.
 */
package com.torvibex.tool.ui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class LineBorder implements Border {
	
	protected Color lineColor;
	protected Insets insets;
	
	public LineBorder(Color lineColor, int top, int left, int bottom, int right) {
		this.lineColor = lineColor;
		this.insets = new Insets(top, left, bottom, right);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color temp = g.getColor();

		g.setColor(lineColor);
		// The left and right bands span the full height, and the top and bottom bands fill only
		// the width between them, so corners are painted once; e.g. width 100 with left 2 and
		// right 3 gives a top band 95 wide at x+2.
		g.fillRect(x, y, insets.left, height);
		g.fillRect(x + width - insets.right, y, insets.right, height);
		g.fillRect(x + insets.left, y, width - insets.left - insets.right, insets.top);
		g.fillRect(x + insets.left, y + height - insets.bottom, width - insets.left - insets.right, insets.bottom);

		g.setColor(temp);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// Returns the stored Insets object itself, so a caller changing it alters this border's
		// band sizes.
		return insets;
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.left = this.insets.left;
		insets.right = this.insets.right;
		insets.top = this.insets.top;
		insets.bottom = this.insets.bottom;
		return insets;
	}
	
	public Color getLineColor() {
		return lineColor;
	}

	@Override
	public boolean isBorderOpaque() {
		// Opaque because the four bands fill every pixel of the inset area.
		return true;
	}
}
