/*
 * Paints an optional background over the whole border area, then a filled rectangle, rounded when
 * the corner radius is non-zero, and optionally a title line above that shape in the shared
 * sub-header font. getBorderInsets and paintBorder measure the title with the same font, gap and
 * padding. That keeps the reserved top inset in line with where the shape starts, so content never
 * overlaps the title.
 */
package com.torvibex.tool.ui.border;

import com.torvibex.tool.ui.OrbitColor;
import com.torvibex.tool.ui.OrbitFont;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

public class RoundLineBorder implements HasTitle, Border {
    private double cornerRadius;
    private Color fillColor;
    private Color backgroundColor;
    private float lineWidth = 1f;
    private Insets innerSpacing;
    private Insets outerSpacing;
    /**
     * Set true by the constructor; when false the fill is skipped, but the background and title
     * are still painted.
     */
    private boolean renderBorder;
    private String title;
    
    /**
     * Pixels between the outer spacing and the top of the title text.
     */
    private static int titleGap = 3;
    /**
     * Pixels between the title's descent and the top of the filled shape.
     */
    private static int titlePadding = 3;
    
    public RoundLineBorder(float cornerRadius, Color fillColor,
            Color backgroundColor, Insets innerSpacing, Insets outerSpacing) {
        this.fillColor = fillColor;
        this.backgroundColor = backgroundColor;
        this.cornerRadius = cornerRadius;
        setRenderBorder(true);
        setInnerSpacing(innerSpacing);
        setOuterSpacing(outerSpacing);
    }
    
    public RoundLineBorder(float cornerRadius, Color fillColor,
            Color backgroundColor) {
        this(cornerRadius, fillColor, backgroundColor, null, null);
    }
    
    @Override
    public String getTitle() {
        return title;
    }
    
    @Override
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setRenderBorder(boolean renderBorder) {
        this.renderBorder = renderBorder;
    }
    
    public Insets getInnerSpacing() {
        return innerSpacing;
    }
    
    public void setInnerSpacing(Insets innerSpacing) {
        this.innerSpacing = innerSpacing;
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
        int top = (int) (innerSpacing.top + outerSpacing.top + 0.5);
        int left = (int) (innerSpacing.left + outerSpacing.left + 0.5);
        int bottom = (int) (innerSpacing.bottom + outerSpacing.bottom + 0.5);
        int right = (int) (innerSpacing.right + outerSpacing.right + 0.5);
        // With a title, the top inset grows by gap, ascent, descent and padding; e.g. ascent 10
        // and descent 3 add 3 + 10 + 3 + 3 = 19 pixels.
        if (title != null) {
            FontMetrics fm = c.getFontMetrics(OrbitFont.getSubHeaderFont());
            top += titleGap;
            top += fm.getAscent();
            top += fm.getDescent();
            top += titlePadding;
        }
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
        Font backupFont = g2d.getFont();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setFont(OrbitFont.getSubHeaderFont());
        
        // These locals shadow the static gap and padding and stay zero without a title, so the
        // shape then starts right at the outer top spacing.
        float titleGap = 0f;
        float ascent = 0f;
        float descent = 0f;
        float titlePadding = 0f;
        if (title != null) {
            FontMetrics fm = c.getFontMetrics(OrbitFont.getSubHeaderFont());
            titleGap = RoundLineBorder.titleGap;
            ascent = fm.getAscent();
            descent = fm.getDescent();
            titlePadding = RoundLineBorder.titlePadding;
        }
        
        double x1 = x + outerSpacing.left;
        // The shape starts below the outer spacing and the title band, so inner spacing alone
        // separates its top edge from the content.
        double y1 = y + outerSpacing.top + titleGap + ascent + descent
                + titlePadding;
        
        double width1 = width - outerSpacing.left - outerSpacing.right;
        // Height loses the outer margins and the title band; e.g. height 100, outer top and bottom
        // 0 and a title band of 19 give 81.
        double height1 = height - outerSpacing.top - outerSpacing.bottom
                - titleGap - ascent - descent - titlePadding;
        
        RectangularShape shape;
        if (cornerRadius == 0) {
            shape = new Rectangle2D.Double(x1, y1, width1, height1);
        } else {
            shape = new RoundRectangle2D.Double(x1, y1, width1, height1,
                    cornerRadius, cornerRadius);
        }
        
        if (backgroundColor != null) {
            g2d.setPaint(backgroundColor);
            // The background covers the full border rectangle, content area included, and is
            // painted first so the shape and title land on top.
            g2d.fillRect(x, y, width, height);
        }
        
        if (renderBorder && fillColor != null) {
            g2d.setPaint(fillColor);
            g2d.fill(shape);
        }
        
        if (title != null) {
            g2d.setColor(OrbitColor.BLACK);
            // Text starts at the inner left spacing past the outer margin, with its baseline one
            // ascent below the gap, which leaves descent and padding above the shape.
            g2d.drawString(title, x + outerSpacing.left + innerSpacing.left,
                    y + outerSpacing.top + titleGap + ascent);
        }
        
        // Restores the stroke, hints and font so the same Graphics keeps those settings for later
        // painting.
        g2d.setStroke(oldStroke);
        g2d.setRenderingHints(oldRenderingHints);
        g2d.setFont(backupFont);
    }
}
