package com.torvibex.tool.image.util.colormap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Counts distinct ARGB colors in a tree keyed by the alpha, red and green bytes, with blue counted
 * in the leaf. Nodes are created on first access, so lookups of unseen colors also allocate.
 */
public final class CountedColorMap implements Comparator<ColorInfo> {

	private static final String MODULE = "Strings";

	private RelaySampleMap root = new RelaySampleMap();
	private int colorCount = 0;

	private CountedColorMap () {}

	public int getColorCount () { return colorCount; }
	public long getPixelCount () { return root.getTotalInstanceCount(); }
	
	public void add ( int argb ) {
		int i = argb >>> 24;
		RelaySampleMap relay = root.getRelay(i);
		i = argb >>> 16 & 0xFF;
		relay = relay.getRelay(i);
		i = argb >>> 8 & 0xFF;
		LastSampleMap last = relay.getLast(i);
		i = argb & 0xFF;
		// A color is new only while its count is still zero, so this check must come before the
		// add.
		if ( last.getInstanceCount(i) == 0L ) colorCount++;
		last.add(i);
	}
	
	public ColorInfo[] getColors () {
		ArrayList<ColorInfo> infoList = new ArrayList<ColorInfo>(colorCount);
		root.addColors(infoList,0,24);
		Collections.sort(infoList,this);
		// Every leaf index is reset to -1 before being refilled, so the stored indexes always
		// follow the order of this latest sorted list.
		root.clearMapIndexes();
		for ( int i = 0; i < infoList.size(); i++ ) {
			int color = infoList.get(i).getColor();
			int ai = color >>> 24;
			int ri = color >>> 16 & 0xFF;
			int gi = color >>> 8 & 0xFF;
			int bi = color & 0xFF;
			root.getRelay(ai).getRelay(ri).getLast(gi).setMapIndex(bi,i);
		}
		return infoList.toArray(new ColorInfo[0]);
	}
	
	/**
	 * get the index of the color in the list provided by getColors
	 * @param argb the color to find
	 * @param colors the color list provided by getColors
	 */
	public int indexOf ( int argb , ColorInfo[] colors ) {
		// Returns the index stored by the last getColors call, or -1 if the color is not in that list.
		int index = root.getRelay(argb >>> 24).getRelay(argb >>> 16 & 0xFF).
		getLast(argb >>> 8 & 0xFF).getMapIndex(argb & 0xFF);
		if ( index < 0 || index >= colors.length || colors[index].getColor() != argb ) return -1;
		return index;
	}
	
	/**
	 * Smallest bits with 2^bits >= colorCount: 5 colors give 3, and 1 or 0 colors give 0.
	 */
	public int getBitsPerColorIndex () {
		int bits = 0;
		while ( (1 << bits) < colorCount ) bits++;
		return bits;
	}
	
	// orders colors by decreasing pixel count
	public int compare ( ColorInfo c1 , ColorInfo c2 ) {
		// The long difference is reduced to its sign. A plain int cast could change the sign of
		// large counts.
		long l = c2.getPixelCount() - c1.getPixelCount();
		return l > 0L ? 1 : ( l < 0L ? - 1 : 0 );
	}
	
	public static CountedColorMap create ( int[] argbPixels , int width , int height , int maxColors ) {
		CountedColorMap colorMap = new CountedColorMap();
		int z = 0;
		for ( int y = 0; y < height; y++ ) {
			for ( int x = 0; x < width; x++ ) {
				colorMap.add(argbPixels[z++]);
			}
			// The limit is checked only after each full row, so the count may exceed maxColors by
			// up to one row's worth before null is returned. A maxColors of zero or less means no
			// limit.
			if ( maxColors > 0 && colorMap.getColorCount() > maxColors ) return null;
		}
		return colorMap;
	}
	
}
