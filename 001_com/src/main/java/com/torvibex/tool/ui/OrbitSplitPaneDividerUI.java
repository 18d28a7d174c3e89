package com.torvibex.tool.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane divider painted flat in one colour, without the look and feel's grip.
 */
class OrbitSplitPaneDividerUI extends BasicSplitPaneDivider {
	/**
	 * Fill of the divider; null keeps the split pane's background.
	 */
	private Color background;

	public OrbitSplitPaneDividerUI(BasicSplitPaneUI ui, Color background) {
		super(ui);
		this.background = background;
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(background != null ? background : splitPane.getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		// Children are the one-touch-expandable arrows, if any.
		paintComponents(g);
	}

}
