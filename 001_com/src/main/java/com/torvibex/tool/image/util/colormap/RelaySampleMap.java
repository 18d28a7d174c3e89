/*
 * Forms the inner levels of a 256-way tree keyed by successive bytes of a color, with child relay
 * maps or LastSampleMap leaves allocated on first access. Totals, color listing and index clearing
 * each walk both child arrays recursively and skip unallocated slots.
 */
package com.torvibex.tool.image.util.colormap;

import java.util.ArrayList;

final class RelaySampleMap {

	private RelaySampleMap[] relayMaps = null;
	private LastSampleMap[] lastMaps = null;
	
	RelaySampleMap () {}
	
	/**
	 * Creating on lookup means that looking up a color that was never added still allocates its
	 * path.
	 */
	RelaySampleMap getRelay ( int index ) {
		if ( relayMaps == null ) relayMaps = new RelaySampleMap[256];
		if ( relayMaps[index] == null ) relayMaps[index] = new RelaySampleMap();
		return relayMaps[index];
	}
	
	LastSampleMap getLast ( int index ) {
		if ( lastMaps == null ) lastMaps = new LastSampleMap[256];
		if ( lastMaps[index] == null ) lastMaps[index] = new LastSampleMap();
		return lastMaps[index];
	}
	
	long getTotalInstanceCount () {
		long c = 0L;
		if ( relayMaps != null ) {
			for ( int i = 0; i < relayMaps.length; i++ ) {
				if ( relayMaps[i] != null ) c += relayMaps[i].getTotalInstanceCount();
			}
		}
		if ( lastMaps != null ) {
			for ( int i = 0; i < lastMaps.length; i++ ) {
				if ( lastMaps[i] != null ) c += lastMaps[i].getTotalInstanceCount();
			}
		}
		return c;
	}
	
	void addColors ( ArrayList<ColorInfo> infoList , int prefixColor , int bitShift ) {
		// Starting from the top with prefix 0 and shift 24, this level ORs i<<24 and passes 16.
		// The next level ORs i<<16 and passes 8, and the leaves add the low byte at shift 0.
		bitShift -= 8;
		if ( relayMaps != null ) {
			for ( int i = 0; i < relayMaps.length; i++ ) {
				int color = prefixColor | i << (bitShift + 8);
				if ( relayMaps[i] != null ) relayMaps[i].addColors(infoList,color,bitShift);
			}
		}
		if ( lastMaps != null ) {
			for ( int i = 0; i < lastMaps.length; i++ ) {
				int color = prefixColor | i << (bitShift + 8);
				if ( lastMaps[i] != null ) lastMaps[i].addColors(infoList,color,bitShift);
			}
		}
	}
	
	void clearMapIndexes () {
		if ( relayMaps != null ) {
			for ( int i = 0; i < relayMaps.length; i++ ) {
				if ( relayMaps[i] != null ) relayMaps[i].clearMapIndexes();
			}
		}
		if ( lastMaps != null ) {
			for ( int i = 0; i < lastMaps.length; i++ ) {
				if ( lastMaps[i] != null ) lastMaps[i].clearMapIndexes();
			}
		}
	}
	
}
