package com.torvibex.tool.layout;

import java.util.Comparator;

/**
 * Compare two ItemHolder instances by their string representation.
 */
public final class ItemHolderComparator implements Comparator<ItemHolder> {

    /**
     * Compare the toString() values of both items.
     */
    public final int compare(ItemHolder litem, ItemHolder ritem) {
    	// Same order as ItemHolder.compareTo, so sorting with either yields the same result.
    	return litem.toString().compareTo(ritem.toString());
    } // compare()
    
} // class ItemHolderComparator
