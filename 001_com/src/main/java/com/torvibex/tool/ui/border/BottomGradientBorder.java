/*
 * Paints a vertical gradient strip along the bottom edge only, and reserves a matching bottom
 * inset so content never overlaps it.
 */
package com.torvibex.tool.ui.border;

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

/**
 * A gradient border that is only rendered at the bottom of the component.
 */
public class BottomGradientBorder implements Border {
    
    private int thickness;
    private Color startColor;
    private Color endColor;
    
    public BottomGradientBorder(int thickness, Color startColor, Color endColor) {
        this.thickness = thickness;
        this.startColor = startColor;
        this.endColor = endColor;
    }
    
    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, thickness, 0);
    }
    
    @Override
    public boolean isBorderOpaque() {
        // Not opaque, because only the bottom strip is painted and the rest of the border area is
        // left untouched.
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
        
        // A round rectangle with zero arcs is a plain rectangle covering the last thickness rows;
        // e.g. y 0, height 30 and thickness 4 span rows 26 to 30.
        RoundRectangle2D round = new RoundRectangle2D.Double(x, y + height - thickness, width, thickness,
                0, 0);
        // The gradient runs from the top to the bottom of that strip, startColor to endColor; both
        // x values are 0, so the colour changes only vertically.
        GradientPaint backgroundPainter = new GradientPaint(0,
                y + height - thickness, startColor, 0, y + height, endColor);
        g2d.setPaint(backgroundPainter);
        g2d.fill(round);
        
        // Restores the stroke and hints so later painting on the same Graphics is unaffected.
        g2d.setStroke(oldStroke);
        g2d.setRenderingHints(oldRenderingHints);
    }
}
