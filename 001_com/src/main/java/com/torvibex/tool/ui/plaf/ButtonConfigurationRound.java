/*
 * Describes a button whose ButtonShape uses OrbitComponents.DefaultButtonRounding for both
 * arguments. It is filled with a two-stop vertical gradient of GRAY_4 and GRAY_6, passed through
 * Colors.adjustAlpha with 255 and 150, and reversed for the pressed or selected state. It is
 * outlined in GRAY_SHADE2 with a 2-pixel stroke and, unlike the gradient configuration, it
 * supplies a separator line.
 */
package com.torvibex.tool.ui.plaf;

import com.torvibex.tool.Colors;
import com.torvibex.tool.ui.OrbitColor;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

public class ButtonConfigurationRound implements ButtonConfiguration {

    /**
     * Protected so that subclasses can replace the color that getBorder returns.
     */
    protected Color borderColor = OrbitColor.GRAY_SHADE2;
    private Stroke borderStroke = new BasicStroke(2f);
    private ButtonShape shape;

    private float fractions[];
    private Color[] normalColors;
    private Color[] darkerColors;

    /**
     * Shape and colors are built per instance, reading DefaultButtonRounding when the
     * configuration is created.
     */
    public ButtonConfigurationRound() {
        final int rounding = OrbitComponents.DefaultButtonRounding;
        shape = new ButtonShape(
        		rounding, rounding);
        fractions = new float[] { 0.0f, 1.0f };
        normalColors = new Color[] { Colors.adjustAlpha(OrbitColor.GRAY_4, 255),
                Colors.adjustAlpha(OrbitColor.GRAY_6, 150) };
        darkerColors = new Color[] { Colors.adjustAlpha(OrbitColor.GRAY_6, 150),
                Colors.adjustAlpha(OrbitColor.GRAY_4, 255) };
    }

    /**
     * The gradient name is fixed, so the button's background has no effect on the fill.
     */
    public Paint getDarkerFill(AbstractButton button, Rectangle bounds) {
        return PlafPaintUtils.getVerticalGradient("roundRect.darker", bounds.height,
                bounds.y, fractions, darkerColors);
    }

    public Paint getDarkestFill(AbstractButton button, Rectangle bounds) {
        return null;
    }

    public Paint getNormalFill(AbstractButton button, Rectangle bounds) {
        return PlafPaintUtils.getVerticalGradient("roundRect.normal", bounds.height,
                bounds.y, fractions, normalColors);
    }

    public Paint getRolloverFill(AbstractButton button, Rectangle bounds) {
        return null;
    }

    /**
     * Toggle buttons test armed, selected, then rollover; others test selected or armed, then
     * rollover. With null darkest and rollover fills, pressed or selected maps to the darker fill
     * and everything else to the normal fill, which must not be null.
     */
    public Paint getFill(AbstractButton button, Rectangle bounds) {
        ButtonModel model = button.getModel();

        if (button instanceof JToggleButton) {
            if (model.isArmed()) {
                Paint paint = getDarkestFill(button, bounds);
                if (paint != null)
                    return paint;
                paint = getDarkerFill(button, bounds);
                if (paint != null)
                    return paint;
            }

            if (model.isSelected()) {
                Paint paint = getDarkerFill(button, bounds);
                if (paint != null)
                    return paint;
                paint = getDarkestFill(button, bounds);
                if (paint != null)
                    return paint;
            }

            if (model.isRollover()) {
                Paint paint = getRolloverFill(button, bounds);
                if (paint != null)
                    return paint;
            }
        } else {
            if (model.isSelected() || model.isArmed()) {
                Paint paint = getDarkerFill(button, bounds);
                if (paint != null)
                    return paint;
                paint = getDarkestFill(button, bounds);
                if (paint != null)
                    return paint;
            }

            if (model.isRollover()) {
                Paint paint = getRolloverFill(button, bounds);
                if (paint != null)
                    return paint;
            }

        }

        Paint paint = getNormalFill(button, bounds);
        if (paint == null)
            throw new NullPointerException(
                    "The getNormalFill() method cannot return null.");
        return paint;
    }

    public Paint getBorder(AbstractButton button, Rectangle bounds) {
        return borderColor;
    }

    public Stroke getBorderStroke() {
        return borderStroke;
    }

    public Shape getShape(Rectangle bounds, ButtonPosition topBottom,
            ButtonPosition leftRight) {
        // The shape uses the bounds as given, without the extra pixel the other configurations
        // add.
        return shape.getShape(null, bounds.width, bounds.height, topBottom,
                leftRight, null);
    }

    public Shape getSeparatorLine(Rectangle bounds, ButtonPosition topBottom,
            ButtonPosition leftRight) {
        // The separator is built two pixels shorter than the bounds: 40 by 20 bounds pass width 40
        // and height 18.
        return shape.getSeparatorLine(null, bounds.width, bounds.height - 2,
                topBottom, leftRight);
    }

}
