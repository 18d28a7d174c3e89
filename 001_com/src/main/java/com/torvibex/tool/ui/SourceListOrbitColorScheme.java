/*
 * Plugs palette colours into the source list's standard scheme: its painter and background getters
 * return shared constant painters and fixed colours chosen by whether the window is active, and
 * everything not overridden comes from the parent.
 */
package com.torvibex.tool.ui;

import com.explodingpixels.macwidgets.SourceListStandardColorScheme;
import com.explodingpixels.painter.GradientWithBorderPainter;
import com.explodingpixels.painter.Painter;

import java.awt.Color;
import java.awt.Component;

/**
 * Source list (tree) colours in the TorviBex palette: items selected in blue, on a light gray
 * background. Icons and badges are the standard scheme's.
 */
public class SourceListOrbitColorScheme extends SourceListStandardColorScheme {

	/**
	 * The focused and unfocused getters both return this one painter, so the selection looks the
	 * same whether or not the list has focus.
	 */
	private static final Painter<Component> SELECTED_PAINTER = new GradientWithBorderPainter(
			OrbitColor.ORBIT_BLUE_ALT, OrbitColor.ORBIT_BLUE, OrbitColor.ORBIT_BLUE_ALT, OrbitColor.ORBIT_BLUE);

	/**
	 * Used for the selection once the window is inactive.
	 */
	private static final Painter<Component> INACTIVE_SELECTED_PAINTER = new GradientWithBorderPainter(
			OrbitColor.GRAY_3, OrbitColor.GRAY_3, OrbitColor.GRAY_2, OrbitColor.GRAY_4);

	@Override
	public Painter<Component> getActiveFocusedSelectedItemPainter() {
		return SELECTED_PAINTER;
	}

	@Override
	public Painter<Component> getActiveUnfocusedSelectedItemPainter() {
		return SELECTED_PAINTER;
	}

	@Override
	public Painter<Component> getInactiveSelectedItemPainter() {
		return INACTIVE_SELECTED_PAINTER;
	}

	@Override
	public Color getActiveBackgroundColor() {
		return OrbitColor.GRAY_LIGHT_3;
	}

	@Override
	public Color getInactiveBackgroundColor() {
		return OrbitColor.GRAY_1;
	}

}
