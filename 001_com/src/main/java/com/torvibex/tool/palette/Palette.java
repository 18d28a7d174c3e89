package com.torvibex.tool.palette;

import com.torvibex.tool.Colors;
import com.torvibex.tool.Numbers;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to represent a palette (a set of colors).
 */
public final class Palette {

    private String name;
    private List<Color> colors;
    private PaletteSet set;

    /**
     * Constructor.
     * 
     * @param set The set this palette belongs to.
     * @param name The name of the palette.
     */
    public Palette(
        PaletteSet set,
        String name
    ) {
        this.set = set;
        this.name = name;
        // Palettes start empty. PaletteManager discards any that still have no colors after
        // loading.
        this.colors = new ArrayList<Color>();
    }

    /**
     * Return the set this palette is part of.
     */
    public final PaletteSet getSet() {
        // Stays the set given at construction, even when the palette is also listed in another set
        // such as the master list of all palettes.
        return set;
    }

    /**
     * Return the name of the palette.
     */
    public final String getName() {
        return name;
    }

    /**
     * Add a color to the palette.
     * 
     * @param color The color to add.
     */
    public final void addColor(
        Color color
    ) {
        colors.add(color);
    }

    /**
     * Return the number of colors in the palette.
     */
    public final int getColorCount() {
        return colors.size();
    }

    /**
     * Return the color at a given index position in the palette.
     * 
     * @param i Position index.
     */
    public final Color getColorAt(
        int i
    ) {
        return colors.get(i);
    }

    @Override
    public final String toString() {
        return name;
    }

    /**
     * Return a random color from the palette.
     */
    public final Color getRandomColor() {
        // Expects a non-empty palette. PaletteManager only keeps palettes with at least one color.
        return colors.get(Numbers.nextRandomInt(colors.size()));
    }

    /**
     * Get a random color from the palette that has not already been returned.
     * If all colors have been returned, then the next returned color may be a
     * duplicate.
     * 
     * @param usedColors If a color is picked that should not be used again, it
     *            should be added to this list.
     */
    public final Color getRandomColor(
        List<Color> usedColors
    ) {
        // Random colors cannot be generated if there is no palette:
        if (colors == null || colors.size() == 0) {
            throw new RuntimeException(
                "Cannot get color from palette without colors!"
            );
        }

        // If a list of used colors was not supplied, then just return a random
        // color:
        if (usedColors == null || usedColors.size() > colors.size()) {
            // A used list longer than the palette falls back to a plain random pick, and in that
            // case nothing is appended to usedColors.
            return getRandomColor();
        }

        // Create a list of the colors that have not yet been used:
        List<Color> availableColors = new ArrayList<Color>();
        // Work on a copy so that removing used entries never alters the palette itself.
        availableColors.addAll(colors);

        // Go through each used color, compare with all palette colors and
        // remove the palette colors:
        for (Color usedColor : usedColors) {
            // Removing during this for-each only works because of the break right after it;
            // carrying on with the loop after a removal would fail.
            for (Color color : availableColors) {
                // Colors match when their distance is zero. Each used entry removes at most one
                // palette entry, so a color listed twice in the palette needs two uses before both
                // copies are gone.
                if (Colors.distance(color, usedColor) == 0) {
                    // Same color: remove it!
                    availableColors.remove(color);
                    // Break out of the 'color' loop and move onto the next used
                    // color:
                    break;
                }
            }
        }

        // If all the colors have been used, then just get a random color:
        Color newColor;
        if (availableColors.size() == 0) {
            // Every color has been used, so repeats are now allowed and the pick comes from the
            // whole palette.
            newColor = colors.get(Numbers.nextRandomInt(colors.size()));
        }

        // If there are colors available, then grab a color randomly from the
        // list of availables:
        else {
            newColor =
                availableColors.get(Numbers.nextRandomInt(availableColors
                    .size()));
        }

        // Add the new color to the used colors list:
        usedColors.add(newColor);

        // The caller's list now includes the returned color, so passing the same list on the next
        // call avoids repeats until the palette is exhausted.
        return newColor;
    }

    /**
     * Return a color from the palette at a certain position along the color
     * range. Position = 0.0 returns the first color in the palette, position =
     * 1.0 returns the last color in the palette. If there is only one color in
     * the palette, then that color is returned regardless of the given
     * position. If position < 0 or > 1, then it is clipped to the nearest edge.
     * The method returns null if there are no colors in the palette.
     * 
     * @param position Position of the color along the color range.
     * @param interpolate If false, the result is the color whose index position
     *            is floor(position * size) in the colors array. If true, the
     *            return color is interpolated between the location that the
     *            position would normally be found in the color range.
     */
    public final Color getColor(
        double position,
        boolean interpolate
    ) {
        // If there are no colors in the palette, return null:
        if (colors.size() == 0) {
            return null;
        }

        // If there is only one color in the palette, return it:
        if (colors.size() == 1) {
            return colors.get(0);
        }

        // Clip position to range:
        if (position > 1.0) {
            position = 1.0;
        }
        if (position < 0.0) {
            position = 0.0;
        }

        // Get the normal (non-interpolated) index position:
        double index;
        // floor(1.0 * size) would equal size, one past the last index. With 4 colors, position 1.0
        // maps to index 3.
        if (position == 1.0) {
            // Cannot use position = 1 because the color will be out of bounds:
            index = colors.size() - 1;
        }

        else {
            // Each color owns an equal slot of width 1/size. With 4 colors, position 0.6 gives
            // floor(2.4) = 2.
            index = (int) Math.floor(position * colors.size());
        }

        // Return the appropriate color:
        if (!interpolate) {
            return colors.get((int) index);
        }

        else {
            // Find the size of one color-slot. This is a range between 0 and
            // 1.0:
            double intervalSize = 1.0 / colors.size();

            // Compute whether the position is within one half of the size of
            // one color (meaning that it is beyond the middle point of the
            // first or last colors in the range):
            if (position <= (intervalSize / 2.0)) {
                // Positions within half a slot of either end have no neighbour to blend with, so
                // they return the end color unchanged. With 4 colors that is position <= 0.125 or
                // >= 0.875.
                return colors.get(0);
            }
            else if (position >= (1.0 - (intervalSize / 2.0))) {
                return colors.get(colors.size() - 1);
            }

            // Find which range the position would normally be found. If len=3,
            // position = 0, then range = 0. If len=3, position = 1, then range
            // = 2:
            int range = (int) ((position - (intervalSize / 2.0)) / intervalSize);

            // Get the edges of the range. For len=3 (0.166-0.5), (0.5-0.833):
            double rangeBegin =
                ((intervalSize / 2.0) + (range * intervalSize));
            // Colors are treated as sitting at the centres of their slots, so a range runs from
            // one centre to the next and is always one slot wide.
            double rangeEnd =
                ((intervalSize / 2.0) + ((range + 1) * intervalSize));

            // Find a value between 0 and 1 that represents the location of the
            // given position between the range edges:
            double t = 0.5;
            if ((rangeEnd - rangeBegin) != 0) {
                // With 4 colors and position 0.6: slot 0.25, range = (0.6 - 0.125) / 0.25 = 1.9,
                // truncated to 1, edges 0.375 and 0.625, so t = 0.225 / 0.25 = 0.9 between colors
                // 1 and 2.
                t = (position - rangeBegin) / (rangeEnd - rangeBegin);
            }

            // Finally, return an interpolated value between the two ranges:
            return Colors.interpolate(colors.get(range), colors.get(range + 1),
                t);
        }
    }

    /**
     * Return the number of colors in the palette.
     */
    public final int size() {
        return colors.size();
    }
}
