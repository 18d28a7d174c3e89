package com.torvibex.tool.ui;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Text field with fully rounded ends. When the client property "useSearchIcon" is "true", a
 * magnifier is drawn at the left end and the text starts after it.
 */
public class RoundTextFieldUI extends BasicTextFieldUI {

	private static final int ICON_SIZE = 10;

	public static ComponentUI createUI(JComponent c) {
		return new RoundTextFieldUI();
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		JTextComponent c = getComponent();
		// The field paints its own rounded background.
		c.setOpaque(false);
		c.setBorder(BorderFactory.createEmptyBorder(3, 10 + ICON_SIZE + 4, 3, 10));
	}

	@Override
	protected void paintSafely(Graphics g) {
		JTextComponent c = getComponent();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int h = c.getHeight() - 1;
		RoundRectangle2D shape = new RoundRectangle2D.Float(0, 0, c.getWidth() - 1, h, h, h);
		g2.setColor(c.isEnabled() ? c.getBackground() : OrbitColor.GRAY_2);
		g2.fill(shape);
		g2.setColor(OrbitColor.GRAY_4);
		g2.draw(shape);
		if ("true".equals(c.getClientProperty("useSearchIcon"))) {
			// A magnifier: a ring with a handle to its lower right.
			float x = 9, y = (h - ICON_SIZE) / 2f, d = ICON_SIZE * 0.7f;
			g2.setColor(OrbitColor.GRAY_5);
			g2.setStroke(new BasicStroke(1.5f));
			g2.draw(new Ellipse2D.Float(x, y, d, d));
			g2.draw(new Line2D.Float(x + d * 0.85f, y + d * 0.85f, x + ICON_SIZE, y + ICON_SIZE));
		}
		g2.dispose();
		super.paintSafely(g);
	}

}
