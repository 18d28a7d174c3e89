/*
 * Paints a rounded rectangle filled with a vertical gradient behind a component, choosing between
 * two colour pairs by the focus state of the component's parent window. Inner and outer spacing
 * both add to the insets, but only outer spacing shrinks the painted shape. Inner spacing is
 * therefore the gap between the shape's edge and the content.
 */
package com.torvibex.tool.ui.border;

import com.torvibex.tool.Components;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

public class GradientRoundBorder implements Border {

    /**
     * Used as both arc width and arc height of the round rectangle, so it acts as a corner
     * diameter in pixels.
     */
    private double cornerRadius;
    private Color startColor;
    private Color endColor;
    private Color focusedStartColor;
    private Color focusedEndColor;
    private Insets innerSpacing;
    private Insets outerSpacing;

    public GradientRoundBorder(float cornerRadius, Color startColor, Color endColor, Color focusedStartColor, 
            Color focusedEndColor, Insets innerSpacing, Insets outerSpacing) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.focusedStartColor = focusedStartColor;
        this.focusedEndColor = focusedEndColor;
        this.cornerRadius = cornerRadius;
        setInnerSpacing(innerSpacing);
        setOuterSpacing(outerSpacing);
    }
    
    public GradientRoundBorder(int cornerRadius, Color startColor, Color endColor, 
            Color focusedStartColor, Color focusedEndColor) {
        // Passes null spacing, so the setters apply a 5-pixel inner default and a zero outer
        // default.
        this(cornerRadius, startColor, endColor, focusedStartColor, focusedEndColor, null, null);
    }
    
    public Insets getInnerSpacing() {
        return innerSpacing;
    }
    
    public void setInnerSpacing(Insets innerSpacing) {
        this.innerSpacing = innerSpacing;
        // A null argument becomes 5 pixels on each side, so inset and painting code never see
        // null.
        if (this.innerSpacing == null) {
            this.innerSpacing = new Insets(5, 5, 5, 5);
        } 
    }
    
    public Insets getOuterSpacing() {
        return outerSpacing;
    }
    
    public void setOuterSpacing(Insets outerSpacing) {
        this.outerSpacing = outerSpacing;
        if (this.outerSpacing == null) {
            this.outerSpacing = new Insets(0, 0, 0, 0);
        }
    }
    
    @Override
    public Insets getBorderInsets(Component c) {
        // Each side is inner plus outer spacing; the sums are ints, so adding 0.5 and truncating
        // leaves them unchanged, e.g. 5 and 2 give 7.
        int top = (int) (innerSpacing.top + outerSpacing.top + 0.5);
        int left = (int) (innerSpacing.left + outerSpacing.left + 0.5);
        int bottom = (int) (innerSpacing.bottom + outerSpacing.bottom + 0.5);
        int right = (int) (innerSpacing.right + outerSpacing.right + 0.5);
        return new Insets(top, left, bottom, right);
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
            int height) {
        Graphics2D g2d = (Graphics2D) g;

        Stroke oldStroke = g2d.getStroke();
        
        RenderingHints oldRenderingHints = g2d.getRenderingHints();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Shifts the origin and shrinks the size by the outer spacing so the shape sits inside
        // that margin; e.g. outer left 2 and right 3 on width 100 give a shape 95 wide at x+2.
        x += outerSpacing.left;
        y += outerSpacing.top;

        width = width - outerSpacing.left - outerSpacing.right;
        int innerHeight = height - outerSpacing.top - outerSpacing.bottom;

        RoundRectangle2D round = new RoundRectangle2D.Double(x, y, width,
                innerHeight, cornerRadius, cornerRadius);

        // The focused pair, when both colours are set, is used while the parent window lacks
        // focus; otherwise the plain pair is used if both are set, and nothing is filled when
        // neither pair is complete.
        if ((focusedStartColor != null && focusedEndColor != null) && !Components.getParentWindow(c).isFocused()) {
            // The gradient spans y 1 to the full border height in Graphics coordinates,
            // independent of the outer spacing offset.
            GradientPaint backgroundPainter = new GradientPaint(0, 1,
                    focusedStartColor, 0, height, focusedEndColor);
            g2d.setPaint(backgroundPainter);
            g2d.fill(round);
        } else if (startColor != null && endColor != null) {
            GradientPaint backgroundPainter = new GradientPaint(0, 1,
                    startColor, 0, height, endColor);
            g2d.setPaint(backgroundPainter);
            g2d.fill(round);
        }
        
        g2d.setStroke(oldStroke);
        g2d.setRenderingHints(oldRenderingHints);
    }
}
