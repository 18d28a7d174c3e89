/*
 * Describes a button whose shape comes from ButtonShape.getShape2 with
 * OrbitComponents.DefaultTabRounding. It is filled with a GRAY_4 to GRAY_6 vertical gradient that
 * is reversed when the button is pressed or selected. Its border color has zero alpha, so the
 * 2-pixel border stroke leaves nothing visible under normal source-over drawing. The class is
 * package-private, so only code in this package can create it.
 */
package com.torvibex.tool.ui.plaf;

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

class ButtonConfigurationTab implements ButtonConfiguration {

    private Color borderColor = new Color(0, 0, 0, 0);
    private Stroke borderStroke = new BasicStroke(2f);
    private ButtonShape shape;

    private float fractions[];
    private Color[] normalColors;
    private Color[] darkerColors;

    /**
     * Rounding is read from DefaultTabRounding each time a configuration is constructed.
     */
    ButtonConfigurationTab() {
        final int rounding = OrbitComponents.DefaultTabRounding;
        shape = new ButtonShape(
        		rounding, rounding);
        fractions = new float[] { 0.0f, 1.0f };
        normalColors = new Color[] { OrbitColor.GRAY_4,
                OrbitColor.GRAY_6 };
        darkerColors = new Color[] { OrbitColor.GRAY_6,
                OrbitColor.GRAY_4 };
    }

    /**
     * The gradient name starts with tabRect rather than roundRect and, when a background is set,
     * gains the background's toString text; the colors passed are the same either way.
     */
    public Paint getDarkerFill(AbstractButton button, Rectangle bounds) {
        if (button.getBackground() == null)
            return PlafPaintUtils.getVerticalGradient("tabRect.darker", bounds.height,
                    bounds.y, fractions, darkerColors);
        else
            return PlafPaintUtils.getVerticalGradient("tabRect.darkerTint"
                    + button.getBackground().toString(), bounds.height,
                    bounds.y, fractions, darkerColors);
    }

    public Paint getDarkestFill(AbstractButton button, Rectangle bounds) {
        return null;
    }

    /**
     * Mirrors getDarkerFill with the normal color pair, so untinted and tinted buttons differ only
     * in the gradient name.
     */
    public Paint getNormalFill(AbstractButton button, Rectangle bounds) {
        if (button.getBackground() == null)
            return PlafPaintUtils.getVerticalGradient("tabRect.normal", bounds.height,
                    bounds.y, fractions, normalColors);
        else
            return PlafPaintUtils.getVerticalGradient("tabRect.normalTint"
                    + button.getBackground().toString(), bounds.height,
                    bounds.y, fractions, normalColors);
    }

    public Paint getRolloverFill(AbstractButton button, Rectangle bounds) {
        return null;
    }

    /**
     * Toggle buttons test armed, selected, then rollover; others test selected or armed, then
     * rollover. Because the darkest and rollover fills are null, pressed or selected yields the
     * darker gradient and every other state the normal one, and a null normal fill raises
     * NullPointerException.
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
        // Like the gradient configuration, the shape is built one pixel larger in each dimension,
        // but through getShape2: 40 by 20 bounds give 41 by 21.
        return shape.getShape2(null, bounds.width + 1, bounds.height + 1,
                topBottom, leftRight, null);
    }

    public Shape getSeparatorLine(Rectangle bounds, ButtonPosition topBottom,
            ButtonPosition leftRight) {
        // The separator gets one pixel less height, so 40 by 20 bounds pass 40 and 19, where the
        // round configuration passes 18.
        return shape.getSeparatorLine(null, bounds.width, bounds.height - 1,
                topBottom, leftRight);
    }

}
