/*
 * Supplies the paints, stroke and shapes a button UI needs, and the position arguments say where
 * the button sits in its group. In the implementations shown, getFill chooses among the state
 * fills, and the darkest and rollover fills return null.
 */
package com.torvibex.tool.ui.plaf;

import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.AbstractButton;

public interface ButtonConfiguration {

    public Paint getNormalFill(AbstractButton button, Rectangle bounds);

    public Paint getDarkerFill(AbstractButton button, Rectangle bounds);

    public Paint getDarkestFill(AbstractButton button, Rectangle bounds);

    public Paint getRolloverFill(AbstractButton button, Rectangle bounds);

    public Paint getBorder(AbstractButton button, Rectangle bounds);

    public Paint getFill(AbstractButton button, Rectangle bounds);

    public Shape getShape(Rectangle bounds, ButtonPosition topBottom,
            ButtonPosition leftRight);

    public Shape getSeparatorLine(Rectangle bounds, ButtonPosition topBottom,
            ButtonPosition leftRight);

    public Stroke getBorderStroke();

}
