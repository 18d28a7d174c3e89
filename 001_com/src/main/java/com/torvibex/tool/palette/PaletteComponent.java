package com.torvibex.tool.palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * This class provides a component for displaying a palette of colors.
 */
@SuppressWarnings("serial")
public final class PaletteComponent extends JLabel {

    private Palette palette;
    private double aspectRatio = 1.0;
    private int cellSize = 14;
    private int mode;

    // Display mode enumeration:
    public static int MODE_ROW = 10;
    public static int MODE_CHECKBOARD = 20;

    private int patchCount = 6; // The maximum number of patches to show.
    private int spacingX = 1;
    private int spacingY = 1;
    private int width = 0;
    private int height = 0;
    private int columns = 0;

    /**
     * Constructor.
     * 
     * @param mode Display mode.
     */
    public PaletteComponent(
        int mode
    ) {
        this.mode = mode;
    }

    /**
     * Set the maximum number of patches to display.
     * 
     * @param patchCount The new number of patches.
     */
    public final void setNumberOfPatches(
        int patchCount
    ) {
        this.patchCount = patchCount;
    }

    /**
     * Set the palette to be displayed.
     * 
     * @param palette The palette.
     */
    public final void setPalette(
        Palette palette
    ) {
        // If same palette, then there is no work to be done:
        if (palette == this.palette) {
            // Sizes are only recomputed when the palette changes, so setNumberOfPatches has to be
            // called before setPalette to take effect.
            return;
        }

        // Record new palette:
        this.palette = palette;

        // Update width and height of component (row mode):
        if (mode == MODE_ROW) {
            columns = patchCount;
            width = columns * cellSize + (columns - 1 * spacingX);
            height = cellSize;
        }

        // Calculate width, height, columns and rows for checkboard mode:
        else if (mode == MODE_CHECKBOARD) {
            int cellCount = patchCount;

            // Determine columns and rows from the aspect ratio:
            columns = (int) Math.round(Math.sqrt(cellCount / aspectRatio));
            // 6 patches with aspect ratio 1.0 give round(sqrt(6)) = 2 columns and 6 / 2 = 3 rows.
            int rows = cellCount / columns;

            // Calculate width and height:
            width = columns * cellSize + (columns - 1 * spacingX);
            height = rows * cellSize + (rows - 1 * spacingY);
        }
    }

    @Override
    public final Dimension getPreferredSize() {
        Insets insets = getInsets();
        // Width and height stay 0 until the first palette is set, so until then the preferred size
        // is only the insets.
        return new Dimension(width + insets.left + insets.right, height
            + insets.top + insets.bottom);
    }

    @Override
    public final void paintComponent(
        Graphics g
    ) {
        // If the palette is NULL then do nothing:
        if (palette == null) {
            return;
        }

        // If the number of rows/columns is zero, then do nothing:
        if (columns == 0) {
            // Guards the division and modulo by columns below. Columns stays 0 until a palette has
            // been set in a known mode.
            return;
        }

        if (palette == null) {
            return;
        }

        Color c;
        Graphics2D g2 = (Graphics2D) g;

        // Get the insets for padding:
        Insets insets = getInsets();
        int basex = insets.left;
        int basey = insets.top;

        // Get the enabled state:
        boolean enabled = isEnabled();

        // Set the color used when disabled:
        g2.setColor(UIManager.getColor("ComboBox.disabledForeground"));

        // Draw the palette:
        for (int i = 0; i < patchCount; i++) {
            // Patches beyond the palette's length are left unpainted. When disabled, the colour
            // set before the loop is never replaced, so all patches use it.
            if (i >= palette.size()) {
                break;
            }

            // Get color if enabled:
            if (enabled) {

                // Draw only a subset of the colors if the number of colors is
                // greater than the number of displayed patches:
                if (palette.size() <= patchCount || patchCount == palette.size()) {
                    c = palette.getColorAt(i);
                }
                else {
                    // Get color from the palette at the given position:
                    double position = i / (double) patchCount;
                    // Samples evenly across the palette instead of showing only its first colors.
                    // 12 colors in 6 patches use indexes 0, 2, 4, 6, 8 and 10.
                    c = palette.getColor(position, false);
                }

                g2.setColor(c);
            }

            // Patches fill row by row. With 3 columns, patch 4 lands at column 1, row 1.
            int y = i / columns;
            int x = i % columns;

            // Fill rectangle:
            g2.fillRect(basex + x * cellSize + (x * spacingX), basey + y
                * cellSize + (y * spacingY), cellSize, cellSize);
        }
    }
}
