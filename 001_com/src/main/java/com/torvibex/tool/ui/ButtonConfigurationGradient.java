/*
 * Supplies button paints: two vertical gradients (normal and darker), a fixed grey border, and an
 * outline from a ButtonShape. getFill reads the button model's state and tries state-specific
 * fills in priority order, skipping any that return null. If no candidate applies, it falls back
 * to the normal gradient. Because getDarkestFill and getRolloverFill always return null here, only
 * the darker and normal gradients can ever be chosen.
 */
package com.torvibex.tool.ui;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
This class provides button configuration with vertical gradient fills.
*/
class ButtonConfigurationGradient implements ButtonConfiguration {

    private Color borderColor = new Color(0x979797);
    private ButtonShape shape = new ButtonShape(0, 0);

    /**
     * Both color arrays place their first color at the top (weight 0) and their second at the
     * bottom (weight 1); darkerColors runs dark to light, the reverse of normalColors.
     */
    private float[] fillWeights = {0f, 1f};
    private Color[] normalColors = {new Color(0xFCFCFC), new Color(0xDFDFDF)};
    private Color[] darkerColors = {new Color(0xC0C0C0), new Color(0xFCFCFC)};

    @Override
    public Paint getNormalFill(Rectangle bounds) {
        // The gradient spans bounds.height starting at bounds.y, so it follows the button's
        // vertical position rather than starting at zero.
        return PlafPaintUtils.getVerticalGradient("roundRect.normal",
                bounds.height, bounds.y, fillWeights, normalColors);
    }

    @Override
    public Paint getDarkerFill(Rectangle bounds) {
        return PlafPaintUtils.getVerticalGradient("roundRect.darker",
                bounds.height, bounds.y, fillWeights, darkerColors);
    }

    @Override
    public Paint getDarkestFill(Rectangle bounds) 
    {
        // Returning null makes getFill skip this candidate and try the next one in its order.
        return null;
    }

    @Override
    public Paint getRolloverFill(Rectangle bounds) 
    {
        return null;
    }

    @Override
    public Paint getBorder(AbstractButton col, Rectangle bounds) {
        return borderColor;
    }

    @Override
    public Paint getFill(AbstractButton com, Rectangle bounds) {
        ButtonModel model = com.getModel();
        // Toggle buttons give armed priority and try darkest before darker; other buttons treat
        // armed like selected and try darker first.
        if (com instanceof JToggleButton) {
            if (model.isArmed()) {
                Paint fill = getDarkestFill(bounds);
                if (fill != null) {
                    return fill;
                }
                fill = getDarkerFill(bounds);
                if (fill != null) {
                    return fill;
                }
            }
            if (model.isSelected()) {
                Paint fill = getDarkerFill(bounds);
                if (fill != null) {
                    return fill;
                }
                fill = getDarkestFill(bounds);
                if (fill != null) {
                    return fill;
                }
            }
            // Only reached when the armed and selected checks found no non-null fill.
            if (model.isRollover()) {
                Paint fill = getRolloverFill(bounds);
                if (fill != null) {
                    return fill;
                }
            }
        }
        else {
            if (model.isSelected() || model.isArmed()) {
                Paint fill = getDarkerFill(bounds);
                if (fill != null) {
                    return fill;
                }
                fill = getDarkestFill(bounds);
                if (fill != null) {
                    return fill;
                }
            }
            if (model.isRollover()) {
                Paint fill = getRolloverFill(bounds);
                if (fill != null) {
                    return fill;
                }
            }
        }

        // Reached when no state matched or every state fill was null, so the normal fill is the
        // last resort and must not be null.
        Paint fill = getNormalFill(bounds);
        if (fill == null) {
            throw new NullPointerException(
                    "The getNormalFill() method cannot return null.");
        }

        return fill;
    }

    @Override
    public Shape getShape(Rectangle bounds, 
        ButtonPosition position1, ButtonPosition position2) {
        // The shape is one pixel wider and taller than the bounds.
        return shape.getShape(null, bounds.width + 1, bounds.height + 1, 
            position1, position2, null);
    }

}
