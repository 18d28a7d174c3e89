package com.torvibex.tool.ui.plaf;

import com.explodingpixels.macwidgets.plaf.HudPaintingUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;

/**
 * Painting helpers for the HUD-style controls, on top of mac_widgets' HudPaintingUtils.
 */
public class OPaintingUtils {

    public static final Color FONT_COLOR = HudPaintingUtils.FONT_COLOR;
    public static final Color PRESSED_MARK_COLOR = HudPaintingUtils.PRESSED_MARK_COLOR;

    /**
     * Corner styles of a control background, as in HudPaintingUtils.Roundedness.
     */
    public enum Roundedness {
        ROUNDED_BUTTON, COMBO_BUTTON, CHECK_BOX, RADIO
    }

    /**
     * A disabled control is painted half transparent.
     */
    public static void updateGraphicsToPaintDisabledControlIfNecessary(Graphics2D g, Component c) {
        if (!c.isEnabled())
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
    }

    public static void paintHudControlBackground(Graphics2D g, AbstractButton button, int width,
            int height, Roundedness roundedness) {
        HudPaintingUtils.paintHudControlBackground(g, button, width, height,
                HudPaintingUtils.Roundedness.valueOf(roundedness.name()));
    }

}
