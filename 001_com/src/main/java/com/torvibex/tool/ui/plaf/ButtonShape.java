package com.torvibex.tool.ui.plaf;

import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Outline of a button within a group. Only the outer corners of the group are rounded: a button
 * in the middle of a row is square, the first of a row is rounded on its left, the last on its
 * right, and a button on its own on every side.
 */
class ButtonShape {

    private final int horizontalRounding;
    private final int verticalRounding;

    /**
     * @param horizontalRounding Corner radius along the width (0 for square corners).
     * @param verticalRounding Corner radius along the height.
     */
    ButtonShape(int horizontalRounding, int verticalRounding) {
        this.horizontalRounding = horizontalRounding;
        this.verticalRounding = verticalRounding;
    }

    /**
     * Shape of a button of the given size.
     * @param path Path to fill, or null for a new one.
     * @param topBottom Position in a column: POS_TOP, POS_MIDDLE, POS_BOTTOM or POS_ONLY.
     * @param leftRight Position in a row: POS_LEFT, POS_MIDDLE, POS_RIGHT or POS_ONLY.
     * @param insets Space left free inside the size, or null for none.
     */
    public Shape getShape(GeneralPath path, int width, int height,
            ButtonPosition topBottom, ButtonPosition leftRight, Insets insets) {
        boolean top = isFirst(topBottom, ButtonPosition.POS_TOP);
        boolean bottom = isFirst(topBottom, ButtonPosition.POS_BOTTOM);
        boolean left = isFirst(leftRight, ButtonPosition.POS_LEFT);
        boolean right = isFirst(leftRight, ButtonPosition.POS_RIGHT);
        return createPath(path, width, height, insets, top && left, top && right,
                bottom && right, bottom && left);
    }

    /**
     * Shape of a tab: like getShape, but the bottom corners stay square, so the tab joins the
     * panel below it.
     */
    public Shape getShape2(GeneralPath path, int width, int height,
            ButtonPosition topBottom, ButtonPosition leftRight, Insets insets) {
        boolean top = isFirst(topBottom, ButtonPosition.POS_TOP);
        boolean left = isFirst(leftRight, ButtonPosition.POS_LEFT);
        boolean right = isFirst(leftRight, ButtonPosition.POS_RIGHT);
        return createPath(path, width, height, insets, top && left, top && right, false, false);
    }

    /**
     * Line between this button and the next one: on the right edge when a button follows in the
     * row, else on the bottom edge when one follows in the column, else null.
     */
    public Shape getSeparatorLine(GeneralPath path, int width, int height,
            ButtonPosition topBottom, ButtonPosition leftRight) {
        Line2D line;
        if (leftRight == ButtonPosition.POS_LEFT || leftRight == ButtonPosition.POS_MIDDLE)
            line = new Line2D.Float(width, 1, width, height);
        else if (topBottom == ButtonPosition.POS_TOP || topBottom == ButtonPosition.POS_MIDDLE)
            line = new Line2D.Float(1, height, width, height);
        else
            return null;
        if (path == null)
            path = new GeneralPath();
        else
            path.reset();
        path.append(line, false);
        return path;
    }

    /**
     * True when the side named by edge is an outer side of the group for this position. A null
     * position counts as POS_ONLY.
     */
    private static boolean isFirst(ButtonPosition position, ButtonPosition edge) {
        return position == null || position == ButtonPosition.POS_ONLY || position == edge;
    }

    private GeneralPath createPath(GeneralPath path, int width, int height, Insets insets,
            boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        float x = 0, y = 0, w = width, h = height;
        if (insets != null) {
            x = insets.left;
            y = insets.top;
            w -= insets.left + insets.right;
            h -= insets.top + insets.bottom;
        }
        // The radii never pass half the side, so opposite corners cannot overlap.
        float rx = Math.min(horizontalRounding, w / 2);
        float ry = Math.min(verticalRounding, h / 2);
        if (path == null)
            path = new GeneralPath();
        else
            path.reset();

        path.moveTo(x + (topLeft ? rx : 0), y);
        path.lineTo(x + w - (topRight ? rx : 0), y);
        if (topRight)
            path.quadTo(x + w, y, x + w, y + ry);
        path.lineTo(x + w, y + h - (bottomRight ? ry : 0));
        if (bottomRight)
            path.quadTo(x + w, y + h, x + w - rx, y + h);
        path.lineTo(x + (bottomLeft ? rx : 0), y + h);
        if (bottomLeft)
            path.quadTo(x, y + h, x, y + h - ry);
        path.lineTo(x, y + (topLeft ? ry : 0));
        if (topLeft)
            path.quadTo(x, y, x + rx, y);
        path.closePath();
        return path;
    }

}
