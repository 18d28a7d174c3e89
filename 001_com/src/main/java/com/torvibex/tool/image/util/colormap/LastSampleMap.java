/*
 * Keeps a pixel count and a position in the sorted color list for each of the 256 lowest-byte
 * values under one fixed 24-bit prefix; RelaySampleMap creates these leaves and recurses into
 * them.
 */
package com.torvibex.tool.image.util.colormap;

import java.util.ArrayList;

final class LastSampleMap {

	private long[] instanceCounts = new long[256];
	private int[] mapIndexes = new int[256];
	
	LastSampleMap () {}
	
	void add ( int index ) { instanceCounts[index]++; }
	long getInstanceCount ( int index ) { return instanceCounts[index]; }
	
	long getTotalInstanceCount () {
		long c = 0L;
		for ( int i = 0; i < instanceCounts.length; i++ ) c += instanceCounts[i];
		return c;
	}
	
	/**
	 * bitShift is 0 when reached through the tree, so each color is the prefix ORed with the low
	 * byte; zero counts are skipped.
	 */
	void addColors ( ArrayList<ColorInfo> infoList , int prefixColor , int bitShift ) {
		for ( int i = 0; i < instanceCounts.length; i++ ) {
			if ( instanceCounts[i] > 0L ) {
				infoList.add(new ColorInfo(prefixColor | i << bitShift,instanceCounts[i]));
			}
		}
	}
	
	void clearMapIndexes () {
		for ( int i = 0; i < mapIndexes.length; i++ ) mapIndexes[i] = -1;
	}
	
	int getMapIndex ( int index ) { return mapIndexes[index]; }
	void setMapIndex ( int index , int mapIndex ) { mapIndexes[index] = mapIndex; }
	
}
