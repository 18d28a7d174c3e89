/*
 * Swing progress bar delegate that paints the track as a rounded rectangle in the background
 * color, then the progress inside it in the foreground color, then optionally the progress string.
 * Determinate painting trims the track shape down to the filled part. Indeterminate painting
 * intersects the track with the inherited bouncing box. Both paths send text through
 * paintStringClipped, which changes the string's color where it crosses the fill.
 */
package com.torvibex.tool.ui.plaf;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class OProgressBarUI extends BasicProgressBarUI {

    /**
     * Each call returns a new delegate, so progress bars never share the inherited boxRect.
     */
    public static ComponentUI createUI(JComponent x) {
        return new OProgressBarUI();
    }
    
    @Override
    protected void installDefaults() {
        super.installDefaults();

        // Non-opaque so Swing does not fill the square corners outside the rounded track;
        // installProperty leaves the value alone if the client already set it.
        LookAndFeel.installProperty(progressBar, "opaque", Boolean.FALSE);
        LookAndFeel.uninstallBorder(progressBar);
    }

    /**
     * Corners use a fixed 10-pixel arc whatever the bar's size, so a bar 10 pixels tall or less
     * gets fully rounded ends.
     */
    private static Shape createRoundShape(int x, int y, int width, int height, final float cornerFactor) {
        final double arc = 10.0;
        return new RoundRectangle2D.Double(x, y, width, height, arc, arc);
    }

    @Override
    protected void paintDeterminate(Graphics g, JComponent c) {

        // Area and anti-aliasing need Graphics2D, so with a plain Graphics nothing is painted, not
        // even the track.
        if (!(g instanceof Graphics2D)) {
            return;
        }

        final Insets insets = progressBar.getInsets(); // area for border
        // Example: a 200x20 bar with insets of 2 on every side gives a 196x16 track starting at
        // (2, 2).
        int barRectWidth = progressBar.getWidth() - (insets.right + insets.left);
        int barRectHeight = progressBar.getHeight() - (insets.top + insets.bottom);

        // Returns before any rendering hint changes, so this path has nothing to restore.
        if (barRectWidth <= 0 || barRectHeight <= 0) {
            return;
        }

        final int cellLength = getCellLength();
        final int cellSpacing = getCellSpacing();

        // amount of progress to draw
        final int amountFull = getAmountFull(insets, barRectWidth, barRectHeight);

        // Hints are saved here and restored at the end so anti-aliasing does not stay on for later
        // painting with the same Graphics.
        Graphics2D g2d = (Graphics2D) g;
        RenderingHints oldRenderHints = g2d.getRenderingHints();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // draw the background
        Shape whole = createRoundShape(insets.left, insets.top, barRectWidth, barRectHeight, 10.0f);
        // The fill reuses the trimmed background Area, so it keeps the track's rounded outline
        // exactly.
        Area area = new Area(whole);
        g2d.setColor(progressBar.getBackground());
        g2d.fill(area);

        // draw the progress
        if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
            area.subtract(new Area(new Rectangle2D.Float(insets.left + amountFull, insets.top, barRectWidth, barRectHeight)));
        } else {
            // Vertical progress grows from the bottom. With top inset 0, height 100 and amountFull
            // 30, y 0 to 70 is removed and the rounded bottom 30 pixels remain.
            area.subtract(new Area(new Rectangle2D.Float(insets.left, insets.top, barRectWidth, barRectHeight - amountFull)));
        }

        // For a horizontal bar, after the subtraction, only the part of the track left of insets.left + amountFull
        // remains. For example, with left inset 2 and amountFull 50, that is x 2 to 52, with
        // rounded left corners.
        g2d.setColor(progressBar.getForeground());
        g2d.fill(area);

        // deal with possible text painting
        if (progressBar.isStringPainted()) {
            paintString(g, insets.left, insets.top, barRectWidth, barRectHeight, amountFull, insets);
        }
        
        g2d.setRenderingHints(oldRenderHints);
    }

    @Override
    protected void paintIndeterminate(Graphics g, JComponent c) {

        if (!(g instanceof Graphics2D)) {
            return;
        }

        final Insets insets = progressBar.getInsets(); // area for border
        int barRectWidth = progressBar.getWidth() - (insets.right + insets.left);
        int barRectHeight = progressBar.getHeight() - (insets.top + insets.bottom);

        if (barRectWidth <= 0 || barRectHeight <= 0) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        RenderingHints oldRenderHints = g2d.getRenderingHints();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // draw the background
        Shape whole = createRoundShape(insets.left, insets.top, barRectWidth, barRectHeight, 10.0f);
        Area area = new Area(whole);
        g2d.setColor(progressBar.getBackground());
        g2d.fill(area);

        // draw "the box"
        boxRect = getBox(boxRect);
        // Intersecting with the track clips the box to the rounded outline, so near either end of
        // its bounce the box gets rounded corners.
        area.intersect(new Area(boxRect));

        g2d.setColor(progressBar.getForeground());
        g2d.fill(area);

        // deal with possible text painting
        if (progressBar.isStringPainted()) {
            if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
                paintStringClipped(g2d, insets.left, insets.top, barRectWidth, barRectHeight, boxRect.x, boxRect.width);
            } else {
                paintStringClipped(g2d, insets.left, insets.top, barRectWidth, barRectHeight, boxRect.y, boxRect.height);
            }
        }

        g2d.setRenderingHints(oldRenderHints);
    }

    @Override
    protected void paintString(Graphics g, int x, int y, int width, int height, int amountFull, Insets b) {

        final int progBarOrientation = progressBar.getOrientation();

        // Picks the span along the bar where the string takes the fill color: the bouncing box
        // when indeterminate, otherwise the filled part.
        if (progBarOrientation == SwingConstants.HORIZONTAL) {
            if (progressBar.isIndeterminate()) {
                boxRect = getBox(boxRect);
                paintStringClipped(g, x, y, width, height, boxRect.x, boxRect.width);
            } else {
                paintStringClipped(g, x, y, width, height, x, amountFull);
            }
        } else {
            if (progressBar.isIndeterminate()) {
                boxRect = getBox(boxRect);
                paintStringClipped(g, x, y, width, height, boxRect.y, boxRect.height);
            } else {
                // The fill runs up from the bottom edge; with y 2, height 20 and amountFull 5 the
                // band is y 17 to 22.
                paintStringClipped(g, x, y, width, height, y + height - amountFull, amountFull);
            }
        }
    }

    /**
     * fillStart and amountFull give the start and length of the filled band along the bar's axis.
     * The string is drawn whole in the selection background color, then again clipped to the band
     * in the selection foreground color, so letters over the fill and over the empty track differ
     * in color.
     */
    private void paintStringClipped(Graphics g, int x, int y, int width, int height, int fillStart, int amountFull) {

        if (!(g instanceof Graphics2D)) {
            return;
        }
        
        Graphics2D g2 = (Graphics2D) g;
        String progressString = progressBar.getString();
        g2.setFont(progressBar.getFont());
        Point renderLocation = getStringPlacement(g2, progressString, x, y, width, height);
        // Saved because clipRect only narrows the clip; without setClip at the end the band clip
        // would stay on g2.
        Rectangle oldClip = g2.getClipBounds();

        if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
            g2.setColor(getSelectionBackground());
            BasicGraphicsUtils.drawString(progressBar, g2, progressString, renderLocation.x, renderLocation.y);
            g2.setColor(getSelectionForeground());
            g2.clipRect(fillStart, y, amountFull, height);
            BasicGraphicsUtils.drawString(progressBar, g2, progressString, renderLocation.x, renderLocation.y);
        } else { // VERTICAL
            g2.setColor(getSelectionBackground());
            // A quarter-turn rotation runs the text along a vertical bar, and placement is
            // computed again with the rotated font set.
            AffineTransform rotate = AffineTransform.getRotateInstance(Math.PI / 2);
            g2.setFont(progressBar.getFont().deriveFont(rotate));
            renderLocation = getStringPlacement(g2, progressString, x, y, width, height);
            BasicGraphicsUtils.drawString(progressBar, g2, progressString, renderLocation.x, renderLocation.y);
            g2.setColor(getSelectionForeground());
            g2.clipRect(x, fillStart, width, amountFull);
            BasicGraphicsUtils.drawString(progressBar, g2, progressString, renderLocation.x, renderLocation.y);
        }
        g2.setClip(oldClip);
    }
}
