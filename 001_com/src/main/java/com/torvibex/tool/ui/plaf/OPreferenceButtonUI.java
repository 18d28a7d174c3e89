/*
 * Toolbar button delegate that paints a highlight behind a selected button. The highlight is a
 * fill and two pairs of side lines, each fading from transparent at the top to a shade at
 * mid-height and back to transparent at the bottom. The shades are darker when the button's window
 * has focus. Inherited painting then draws the button content over it, and text is antialiased in
 * the foreground color, or in gray when disabled.
 */
package com.torvibex.tool.ui.plaf;

import com.explodingpixels.macwidgets.plaf.UnifiedToolbarButtonUI;
import com.explodingpixels.widgets.WindowUtils;
import com.torvibex.tool.ui.OrbitColor;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class OPreferenceButtonUI extends UnifiedToolbarButtonUI{
    /**
     * Fully transparent end color shared by every gradient, so each highlight fades to nothing at
     * the top and bottom.
     */
    private static final Color CLEAR_COLOR = new Color(0, 0, 0, 0);

    /**
     * The unfocused alphas of 29, 38 and 63 out of 255 are each lighter than the matching focused
     * alphas of 56, 80 and 130 below.
     */
    private static final Color unfocusedOuterColor = new Color(0, 0, 0, 29);

    private static final Color unfocusedInnerEdgeColor = new Color(0, 0, 0, 38);

    private static final Color unfocusedEdgeColor = new Color(0, 0, 0, 63);

    private static final Color focusedOuterColor = new Color(0, 0, 0, 56);

    private static final Color focusedInnerEdgeColor = new Color(0, 0, 0, 80);

    private static final Color focusedEdgeColor = new Color(0, 0, 0, 130);

    @Override
    protected void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // A five-pixel empty border on every side keeps the content away from the highlight edges.
        b.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        b.setOpaque(false);
    }

    @Override
    protected void uninstallDefaults(AbstractButton b) {
        super.uninstallDefaults(b);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        if(model.isSelected()) {
            Graphics2D g2d = (Graphics2D)g.create();

            // Window focus is checked on every paint to choose between the focused and unfocused
            // set of three shades.
            boolean isFocused = WindowUtils.isParentWindowFocused(b);

            Color outerColor = isFocused ? focusedOuterColor : unfocusedOuterColor;
            Color innerEdgeColor = isFocused ? focusedInnerEdgeColor : unfocusedInnerEdgeColor;
            Color edgeColor = isFocused ? focusedEdgeColor : unfocusedEdgeColor;

            int halfHeight = b.getHeight() / 2;
            // Lower gradients start one pixel below the middle. For a height of 30, halfHeight is
            // 15 and the lower gradients start at 16; a height of 31 gives the same 15 and 16.
            int startAtHalfHeight = b.getHeight() / 2 + 1;

            // paint the fill.
            GradientPaint upperHalfFillPaint = new GradientPaint(0, 0, CLEAR_COLOR,
                    1, halfHeight, outerColor);
            GradientPaint lowerHalfFillPaint = new GradientPaint(0, startAtHalfHeight, outerColor,
                    1, b.getHeight(), CLEAR_COLOR);
            // Each gradient vector runs from x 0 to x 1 over the half height, so the color changes
            // almost entirely with y.
            g2d.setPaint(upperHalfFillPaint);
            // The fill leaves two columns free on each side for the edge and inner edge lines
            // drawn below.
            g2d.fillRect(2, 0, b.getWidth() - 4, halfHeight);
            g2d.setPaint(lowerHalfFillPaint);
            g2d.fillRect(2, halfHeight, b.getWidth() - 4, b.getHeight());

            // paint the edge.
            GradientPaint upperHalfEdgePaint = new GradientPaint(0, 0, CLEAR_COLOR,
                    1, halfHeight, edgeColor);
            GradientPaint lowerHalfEdgePaint = new GradientPaint(0, startAtHalfHeight, edgeColor,
                    1, b.getHeight(), CLEAR_COLOR);
            g2d.setPaint(upperHalfEdgePaint);
            // The outermost columns, x 0 and width minus 1, take the darkest edge shade.
            g2d.drawLine(0, 0, 0, halfHeight);
            g2d.drawLine(b.getWidth() - 1, 0, b.getWidth() - 1, halfHeight);
            g2d.setPaint(lowerHalfEdgePaint);
            g2d.drawLine(0, startAtHalfHeight, 0, b.getHeight());
            g2d.drawLine(b.getWidth() - 1, startAtHalfHeight, b.getWidth() - 1, b.getHeight());

            // paint the inner edge.
            GradientPaint upperHalfInnerPaint = new GradientPaint(0, 0, CLEAR_COLOR,
                    1, halfHeight, innerEdgeColor);
            GradientPaint lowerHalfInnerPaint = new GradientPaint(0, startAtHalfHeight, innerEdgeColor,
                    1, b.getHeight(), CLEAR_COLOR);
            g2d.setPaint(upperHalfInnerPaint);
            // Columns 1 and width minus 2, just inside the edges, take the inner shade. On a
            // 40-wide button the lines fall at x 0, 1, 38 and 39, with the fill covering x 2
            // through 37.
            g2d.drawLine(1, 0, 1, halfHeight);
            g2d.drawLine(b.getWidth() - 2, 0, b.getWidth() - 2, halfHeight);
            g2d.setPaint(lowerHalfInnerPaint);
            g2d.drawLine(1, startAtHalfHeight, 1, b.getHeight());
            g2d.drawLine(b.getWidth() - 2, startAtHalfHeight, b.getWidth() - 2, b.getHeight());

            g2d.dispose();
        }
        // Called after the highlight so the button content paints over it. An unselected button
        // gets only this inherited painting.
        super.paint(g,c);
    }

    @Override
    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
        Graphics2D g2d = (Graphics2D) g.create();
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        FontMetrics metrics = c.getFontMetrics(c.getFont());

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Disabled text uses a fixed gray in place of the component's foreground color.
        g2d.setColor(model.isEnabled() ? c.getForeground() : OrbitColor.GRAY_4);

        // No mnemonic underline is drawn, and the baseline is placed one font ascent below the
        // text rectangle's top.
        BasicGraphicsUtils.drawStringUnderlineCharAt(g2d, text, -1, textRect.x, textRect.y + metrics.getAscent());

        g2d.dispose();
    }
}
