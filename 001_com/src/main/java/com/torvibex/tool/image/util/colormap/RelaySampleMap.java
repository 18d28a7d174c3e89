package com.torvibex.tool.image.util.colormap;

import java.util.ArrayList;

/**
 * Inner node indexed by one color byte. Its child arrays of 256 are allocated only on first
 * access.
 */
final class RelaySampleMap {

	private RelaySampleMap[] replayMaps = null;
	private LastSampleMap[] lastMaps = null;
	
	RelaySampleMap () {}
	
	RelaySampleMap getRelay ( int index ) {
		if ( replayMaps == null ) replayMaps = new RelaySampleMap[256];
		if ( replayMaps[index] == null ) replayMaps[index] = new RelaySampleMap();
		return replayMaps[index];
	}
	
	LastSampleMap getLast ( int index ) {
		if ( lastMaps == null ) lastMaps = new LastSampleMap[256];
		if ( lastMaps[index] == null ) lastMaps[index] = new LastSampleMap();
		return lastMaps[index];
	}
	
	/**
	 * Only leaves hold counts, so this sums every leaf below this node.
	 */
	long getTotalInstanceCount () {
		long c = 0L;
		if ( replayMaps != null ) {
			for ( int i = 0; i < replayMaps.length; i++ ) {
				if ( replayMaps[i] != null ) c += replayMaps[i].getTotalInstanceCount();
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
		// After the decrement, this node's index goes at bitShift + 8 and children receive
		// bitShift. The root starts at 24, so alpha, red and green land at 24, 16 and 8, and the
		// leaf puts blue at 0. For example, 0x80FF4020 is rebuilt as 0x80<<24 | 0xFF<<16 | 0x40<<8
		// | 0x20.
		bitShift -= 8;
		if ( replayMaps != null ) {
			for ( int i = 0; i < replayMaps.length; i++ ) {
				int color = prefixColor | i << (bitShift + 8);
				if ( replayMaps[i] != null ) replayMaps[i].addColors(infoList,color,bitShift);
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
		if ( replayMaps != null ) {
			for ( int i = 0; i < replayMaps.length; i++ ) {
				if ( replayMaps[i] != null ) replayMaps[i].clearMapIndexes();
			}
		}
		if ( lastMaps != null ) {
			for ( int i = 0; i < lastMaps.length; i++ ) {
				if ( lastMaps[i] != null ) lastMaps[i].clearMapIndexes();
			}
		}
	}
	
}
