package com.torvibex.tool.ui;

import com.torvibex.tool.ui.border.LineBorder;
import com.torvibex.tool.ui.border.RoundLineBorder;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Orbit borders.
 * @note Creation and handling of border types.
 */
public class OrbitBorders {

    /**
     * Create line border.
     * @return Border object.
     */
    public static Border createLineBorder() {
        // The line is one pixel wide on all four sides.
        return new LineBorder(OrbitColor.GRAY_5,1,1,1,1);
    }

    /**
     * Create titled border.
     * @param title Title.
     * @return Border object.
     */
    public static Border createTitledBorder(String title) {

        // Each call builds a new border, so no two components ever share one.
        RoundLineBorder rb=createDefaultRoundBorder();

        rb.setTitle(title);
        return rb;
    }

    /**
     * Create titled border.
     * @param title Title.
     * @param renderBorder Render the border property.
     * @return Border object.
     */
    public static Border createTitledBorder(String title, boolean renderBorder) {
        RoundLineBorder rb=createDefaultRoundBorder();
        rb.setTitle(title);
        rb.setRenderBorder(renderBorder);
        return rb;
    }

    /**
     * Create default round border.
     * @return Round line border object.
     */
    private static RoundLineBorder createDefaultRoundBorder() {

        // The third color has an alpha of 0, so it draws nothing.
        return new RoundLineBorder(OrbitComponents.DefaultRounding,
                OrbitComponents.FLAT_ROUNDED_BACKGROUND,
                new Color(0,0,0,0),null,null);
    }

    /**
     * Create titled border.
     * @param title Title.
     * @param heightDecrement Outer spacing for left, bottom and right.
     * @return Border object.
     */
    public static Border createTitledBorder(String title, int heightDecrement) {

        RoundLineBorder rb=createDefaultRoundBorder();

        rb.setTitle(title);
        // The top spacing is always 0, so a heightDecrement of 4 gives Insets(0,4,4,4) for top,
        // left, bottom and right.
        rb.setOuterSpacing(new Insets(0,heightDecrement,heightDecrement,heightDecrement));
        return rb;
    }
}
