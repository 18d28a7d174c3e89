/*
 * Describes a button whose ButtonShape is created with both arguments 0. It is filled with a
 * two-stop vertical gradient from GRAY_4 to GRAY_6 that is reversed when the button is pressed or
 * selected, and outlined in GRAY_1 with a 2-pixel stroke. No darkest or rollover fill and no
 * separator line are provided, so those cases fall back or yield null.
 */
package com.torvibex.tool.ui.plaf;

import com.torvibex.tool.ui.OrbitColor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

public class ButtonConfigurationGradient implements ButtonConfiguration {

    private Color borderColor = OrbitColor.GRAY_1;
    private Stroke borderStroke = new BasicStroke(2f);
    private ButtonShape shape = new ButtonShape(0, 0);

    /**
     * Two stop positions, 0 and 1, shared by both color pairs; darkerColors is normalColors
     * reversed.
     */
    private float fractions[] = new float[] { 0.0f, 1.0f };
    private Color[] normalColors = new Color[] { OrbitColor.GRAY_4,
            OrbitColor.GRAY_6 };
    private Color[] darkerColors = new Color[] { OrbitColor.GRAY_6,
            OrbitColor.GRAY_4 };

    public Paint getDarkerFill(AbstractButton button, Rectangle bounds) {
        // When a background is set, the name passed to getVerticalGradient gains the background's
        // toString text; the colors are the same either way, so only that name differs between
        // tinted and untinted buttons.
        if (button.getBackground() == null)
            return PlafPaintUtils.getVerticalGradient("roundRect.darker", bounds.height,
                    bounds.y, fractions, darkerColors);
        else
            return PlafPaintUtils.getVerticalGradient("roundRect.darkerTint"
                    + button.getBackground().toString(), bounds.height,
                    bounds.y, fractions, darkerColors);
    }

    public Paint getDarkestFill(AbstractButton button, Rectangle bounds) {
        return null;
    }

    public Paint getNormalFill(AbstractButton button, Rectangle bounds) {
        if (button.getBackground() == null)
            return PlafPaintUtils.getVerticalGradient("roundRect.normal", bounds.height,
                    bounds.y, fractions, normalColors);
        else
            return PlafPaintUtils.getVerticalGradient("roundRect.normalTint"
                    + button.getBackground().toString(), bounds.height,
                    bounds.y, fractions, normalColors);
    }

    public Paint getRolloverFill(AbstractButton button, Rectangle bounds) {
        return null;
    }

    /**
     * Toggle buttons check armed, then selected, then rollover; other buttons check selected or
     * armed, then rollover. Because the darkest and rollover fills here are null, a pressed or
     * selected button gets the darker fill and every other state falls through to the normal fill.
     * A null normal fill raises NullPointerException.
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
        // The shape is built one pixel larger in each dimension than the bounds, so 40 by 20
        // bounds give a 41 by 21 shape.
        return shape.getShape(null, bounds.width + 1, bounds.height + 1,
                topBottom, leftRight, null);
    }

    public Shape getSeparatorLine(Rectangle bounds, ButtonPosition topBottom,
            ButtonPosition leftRight) {
        // Null here means this configuration supplies no separator line.
        return null;
    }

}
