/*
 * Defines the paints and outline an implementation supplies for drawing a button within given
 * bounds; the fill and border methods also receive the button, so they can vary with its state.
 */
package com.torvibex.tool.ui;

import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.AbstractButton;

/**
Interface for providing button appearance configuration.
*/
interface ButtonConfiguration {

    Paint getNormalFill(Rectangle bounds);
    Paint getDarkerFill(Rectangle bounds);
    Paint getDarkestFill(Rectangle bounds);
    Paint getRolloverFill(Rectangle bounds);
    Paint getBorder(AbstractButton col, Rectangle bounds);
    Paint getFill(AbstractButton col, Rectangle bounds);
    Shape getShape(Rectangle bounds, ButtonPosition position, ButtonPosition position2);

}
