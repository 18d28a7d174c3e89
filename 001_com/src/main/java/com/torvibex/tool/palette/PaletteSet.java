package com.torvibex.tool.palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * PaletteSet is a grouping of palettes.
 */
public final class PaletteSet {

    private List<Palette> palettes;
    private String name;

    /**
     * Constructor.
     * 
     * @param name The name of the set.
     */
    public PaletteSet(
        String name
    ) {
        this.name = name;
        palettes = new ArrayList<Palette>();
    }

    /**
     * The name of the palette set.
     */
    public final String getName() {
        return name;
    }

    /**
     * Add a palette to the set.
     * 
     * @param palette The palette to add.
     */
    public final void addPalette(
        Palette palette
    ) {
        palettes.add(palette);
    }

    /**
     * The number of palettes in the palette set.
     */
    public final int getPaletteCount() {
        return palettes.size();
    }

    /**
     * Find a palette by name.
     * 
     * @param name Name of the palette to find.
     */
    public final Palette find(
        String name
    ) {
        for (Palette p : palettes) {
            // Returns the first match. addPalette does not reject duplicate names.
            if (p.getName().equals(name)) {
                return p;
            }
        }

        return null;
    }

    /**
     * Return a list of the palettes in the set.
     */
    public final Palette[] getPalettes() {
        // Builds a new array on each call, so changing the array does not change the set.
        return palettes.toArray(new Palette[0]);
    }

    /**
     * Return the palette at the given index.
     * 
     * @param i Index position of desired palette.
     */
    public final Palette getPaletteAt(
        int i
    ) {
        return palettes.get(i);
    }

    /**
     * Sort the list of palettes using the supplied comparison strategy.
     * 
     * @param comp The comparison strategy with which to sort the palettes.
     */
    public final void sortPalettes(
        Comparator<Palette> comp
    ) {
        // Sorts in place, so indexes used with getPaletteAt change afterwards.
        Collections.sort(palettes, comp);
    }

    /**
     * Add a palette set to this palette set.
     * 
     * @param newSet PaletteSet to be added.
     */
    public final void addPalettes(
        PaletteSet newSet
    ) {
        if (newSet == null) {
            // A null set adds nothing.
            return;
        }

        for (int i = 0; i < newSet.getPaletteCount(); i++) {
            // Palettes are shared, not copied, so each one keeps reporting its original set from
            // getSet.
            addPalette(newSet.getPaletteAt(i));
        }
    }
}
