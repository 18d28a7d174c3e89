package com.torvibex.tool.image.util;

import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.images.ImageARGB32;
import com.torvibex.tool.image.images.RawIntARGBImage;
import com.torvibex.tool.image.images.WrapperIntArray;
import com.torvibex.tool.progress.ProgressMonitor;

import java.util.TreeSet;

/**
 * This class allows a color map to be built for an image. 
 * The color map consists of integer (RGB) values representing 
 * a mapping of pixel values to the image colors.
*/
public final class ColorMap {

  // needed by the halveColorTable and makeColorMap methods
  private static void sortByFrequency(int[] colortable, int[] freqtable, int ctsize, int table_size) {
    // Partial selection sort: it moves the table_size most frequent of the first ctsize entries to
    // the front in descending frequency. The rest stay unordered. Cost is about table_size ×
    // ctsize comparisons.
    int j;
    for (int i = 0; i < table_size; i++) {
      for (j = i+1; j < ctsize; j++) {
        if (freqtable[j] > freqtable[i]) {
          int tempColor = colortable[i];
          colortable[i] = colortable[j];
          colortable[j] = tempColor;
          int tempFreq = freqtable[i];
          freqtable[i] = freqtable[j];
          freqtable[j] = tempFreq;
        }
      }
    }
  }
  // needed by the makeColorMap method; keeps the most frequent quarter of the
  // table and merges the remaining counts into their nearest kept colors
  private static int halveColorTable(int[] colortable, int[] freqtable) {
    // The table length is 4 × maxColors, so this keeps exactly maxColors entries. With maxColors
    // 256, the table holds 1024, 256 are kept and 768 are folded in. That leaves room for 768 new
    // colors before the next merge.
    int ctsize = colortable.length>>2;
    sortByFrequency(colortable, freqtable, colortable.length, ctsize);
    for (int i = ctsize; i < colortable.length; i++) {
      int col = colortable[i];
      int cnt = freqtable[i];
      // Cleared slots are reused for new colors, and indexOf below searches only the kept entries.
      colortable[i] = 0;
      freqtable[i] = 0;
      // The nearest kept color takes the dropped color's count. This raises that color's chance of
      // surviving later merges, while the dropped color itself is lost.
      int j = indexOf(col, colortable, ctsize);
      freqtable[j] += cnt;
    }
    return ctsize;
  }
  /**
   *  Create a ColorMap array for the specified image data.
   *  @param data data to create color map for
   *	@param width the width of the data array
   *	@param height the height of the data array
   *  @param colormap array receiving the color map
   *  @param maxColors The maximum number of entries in the color map.
   *  @return This is the number of entries placed in the returned color map.
   */
  public static int makeColorMap(int data[], int width, int height, int[] colormap, int maxColors) {
		return makeColorMap(data, width, height, colormap, maxColors, null);
	}
	
	/**
   *  Create a ColorMap array for the specified image data.
   *  @param data data to create color map for with values in ARGB format
   *	@param width the width of the data array
   *	@param height the height of the data array
   *  @param colormap array receiving the color map
   *  @param maxColors The maximum number of entries in the color map
   *  @param monitor monitor for progress reporting (may be null)
   *  @return This is the number of entries placed in the returned color map.
   */
  public static int makeColorMap(int[] data, int width, int height, int[] colormap, int maxColors, ProgressMonitor monitor) {
    if(monitor != null) {
      monitor.newTask("Making ColorMap",0,height);
    }
    // Just to make sure that any weird image sources are taken care
    // of, we loop over all pixels and count up the number of colors
    // in the image...
    int[] colortable = new int[maxColors<<2];
    int[] freqtable = new int[maxColors<<2];

    int ctsize = 0;
    int datapos = 0;
    for (int y = 0; y < height; y++) {
      if(monitor != null) {
        monitor.position(y);
      }
      for (int x = 0; x < width; x++) {
        // Alpha is dropped, so pixels that differ only in alpha count as one color, and map
        // entries have alpha 0.
        int col = data[datapos++] & 0xffffff;
        boolean found = false;
        // Linear search: each pixel costs up to 4 × maxColors comparisons.
        for (int j = 0; j < ctsize; j++) {
          if (colortable[j] == col) {
            freqtable[j]++;
            found = true;
            break;
          }
        }
        if (!found) {
          // Merging first frees slots, so the new color goes at the reduced ctsize.
          if (ctsize == colortable.length) {
            ctsize = halveColorTable(colortable, freqtable);
          }
          colortable[ctsize] = col;
          freqtable[ctsize] = 1;
          ctsize++;
        }
      }
    }
    // At most maxColors entries are returned. The final sort puts the most frequent first, so
    // colormap[0] is the commonest color. colormap must hold at least newsize entries.
    int newsize = ctsize;
    if (ctsize > maxColors) {
      newsize = maxColors;
    }
    sortByFrequency(colortable, freqtable, ctsize, newsize);
    System.arraycopy(colortable, 0, colormap, 0, newsize);
    if(monitor != null) {
      monitor.finishTask();
    }
    return newsize;
  }

  /**
   *  Create a ColorMap array for the specified image.
   *  @param image image to create color map for
   * 	@param x, y, w, h the bounding box of the image region to use.
   *  @param colormap array receiving the color map
   *  @param maxColors The maximum number of entries in the color map.
   *  @return This is the number of entries placed in the returned color map.
   */
  public static int makeColorMap(StandardImage image, int x, int y, int w, int h, int[] colormap, int maxColors) 
	throws Exception {
		return makeColorMap(image, x, y, w, h, colormap, maxColors, null);
	}
	
	/**
   *  Create a ColorMap array for the specified image.
   *  @param image image to create color map for
   * 	@param x, y the position of the upper left corner
   *	@param w, h the width and height of the region
   *  @param colormap array receiving the color map
   *  @param maxColors The maximum number of entries in the color map
   *  @param monitor monitor for progress reporting (may be null)
   *  @return This is the number of entries placed in the returned color map.
   */
  public static int makeColorMap(StandardImage image, int x, int y, int w, int h, int[] colormap, int maxColors, ProgressMonitor monitor)
	throws Exception {
		return makeColorMap(image, x, y, w, h, colormap, maxColors, false, monitor);
	}

	/**
   *  Create a ColorMap array for the specified image.
   *  @param image image to create color map for
   * 	@param x, y the position of the upper left corner
   *	@param w, h the width and height of the region
   *  @param colormap array receiving the color map
   *  @param maxColors The maximum number of entries in the color map
   *  @param force_max if true, the alpha of every pixel is set to 255
   *  before it is counted
   *  @param monitor monitor for progress reporting (may be null)
   *  @return This is the number of entries placed in the returned color map.
   */
  public static int makeColorMap(StandardImage image, int x, int y, int w, int h, int[] colormap, int maxColors, boolean force_max, ProgressMonitor monitor)
	throws Exception {
		
		if(monitor != null) {
			monitor.newTask("Making ColorMap",0,h);
		}
		
		// Just to make sure that any weird image sources
		// are taken care of, we loop over all pixels and count
		// up the number of colors in the image...
		int[] colortable = new int[maxColors<<2];
		int[] freqtable = new int[maxColors<<2];
		
		int ctsize = 0;
		int X = x + w;
		int Y = y + h;
		// Converting to raw ARGB ints lets any StandardImage be read one row at a time.
		RawIntARGBImage iargb = ImageARGB32.create(image);

		// One row of the region at a time
		int[] scanline = new int[w];

		for (int i = y; i < Y; i++) {
			if(monitor != null) {
				// Progress runs from 0 to h, relative to the region's top row, to match the range
				// given to newTask.
				monitor.position(i - y);
			}
		
			iargb.grabIntARGB(x, i, w, 1, scanline);
			int off = 0;
			for (int j = x; j < X; j++) {
				// Unlike the int[] version, alpha is kept here, so pixels with the same RGB but
				// different alpha are separate colors unless force_max is set.
				int col = scanline[off++];
				
				if(force_max) {
					// Forcing alpha to 255 merges pixels that differ only in alpha into one opaque
					// entry.
					col |= 0xff000000;
				}
				
				boolean found = false;
				for (int k = 0; k < ctsize; k++) {
					if (colortable[k] == col) {
						freqtable[k]++;
						found = true;
						break;
					}
				}
				if (!found) {
					if (ctsize == colortable.length) {
						ctsize = halveColorTable(colortable, freqtable);
					}
					colortable[ctsize] = col;
					freqtable[ctsize] = 1;
					ctsize++;
				}
			}
		}
		int newsize = ctsize;
		if (ctsize > maxColors) {
			newsize = maxColors;
		}
		sortByFrequency(colortable, freqtable, ctsize, newsize);
		System.arraycopy(colortable, 0, colormap, 0, newsize);
		if(monitor != null) {
			monitor.finishTask();
		}
		return newsize;
	}

  /**
   *  Create a ColorMap array for the specified image.
   *  @param image image to create color map for
   *  @param colormap array receiving the color map
   *  @param maxColors The maximum number of entries in the color map.
   *  @return This is the number of entries placed in the returned color map.
   */
  public static int makeColorMap(StandardImage image, int[] colormap, int maxColors) 
	throws Exception {
    return makeColorMap(image, 0, 0, image.getWidth(), image.getHeight(), colormap, maxColors);
  }

  /**
   *  Create a ColorMap array for the specified image.
   *  @param image image to create color map for
   *  @param colormap array receiving the color map
   *  @param maxColors The maximum number of entries in the color map.
   *  @param monitor monitor for progress reporting (may be null)
   *  @return This is the number of entries placed in the returned color map.
   */
  public static int makeColorMap(
	StandardImage image, int[] colormap, int maxColors, ProgressMonitor monitor) 
	throws Exception {
    return makeColorMap(image, 0, 0, image.getWidth(), image.getHeight(),
      colormap, maxColors, monitor );
  }

  /**
   *  Return the index in the colormap of the given color, or of the closest color.
   *  @param color color to find in the colormap.
   *  @param colormap colormap to search.
   *  @param mapSize size of the colormap.
	 *	@return the index of the given color into the colormap
   */
  public static int indexOf(int color, int[] colormap, int mapSize) {
    // We exclude the alpha portion of the color because it is not used
    color &= 0xffffff;
    int red = (color >> 16) & 0xff;
    int green = (color >> 8) & 0xff;
    int blue = color & 0xff;
    // The i == 0 test seeds mindiff with the first entry's distance. With mapSize 0, the result is
    // 0.
    int ind = 0;
    int mindiff = 0;
    for (int i = 0; i < mapSize; i++) {
      // We exclude the alpha portion of the color because it is not used
      int col = colormap[i] & 0xffffff;
      if (col == color) {
        return (i);
      }
      int colred = (col >> 16) & 0xff;
      int colgreen = (col >> 8) & 0xff;
      int colblue = col & 0xff;
      int distred = red - colred;
      int distgreen = green - colgreen;
      int distblue = blue - colblue;
      // Distance is the sum of absolute channel differences. 0x102030 against 0x112233 gives 1 + 2
      // + 3 = 6.
      int diff = 0;
      if (distred < 0) {
        diff -= distred;
      } else {
        diff += distred;
      }
      if (distgreen < 0) {
        diff -= distgreen;
      } else {
        diff += distgreen;
      }
      if (distblue < 0) {
        diff -= distblue;
      } else {
        diff += distblue;
      }
      // The strict < keeps the earlier index on ties.
      if ( (diff < mindiff) || (i == 0)) {
        mindiff = diff;
        ind = i;
      }
    }
    return (ind);
  }
  /**
   *  Determine from the image data whether the image appears to be a "true-color"
   *  image (that is the image use RGB colors).  This is determined by looking for
   *  more than 128 different colors in the image.
   *	@param data data to check with values in ARGB format
   *	@param width the width of the data array
   *	@param height the height of the data array
   *  @return true if the image appears to be a true-color image, false if not.
   */
  public static boolean isTrueColor(int[] data, int width, int height)
	throws Exception {
    StandardImage image = new WrapperIntArray ( data, width, height );
    return isTrueColor(image);
  }

  /**
   *  Determine from the image data whether the image appears to be a "true-color"
   *  image (that is the image use RGB colors).  This is determined by looking for
   *  more than 128 different colors in the image.
   *  @param image image to test
   *  @return true if the image appears to be a true-color image, false if not.
   */
  public static boolean isTrueColor(StandardImage image)
	throws Exception {
    // We check 128 different colors and assume that if found the image
    // is a "true color" image...
    final int MAX_DIFF_COLORS = 128;
		
    RawIntARGBImage iargb = ImageARGB32.create(image);

    int width = image.getWidth();
    if (width <= 0) {
      return (false);
    }

    int height = image.getHeight();
    if (height <= 0) {
      return (false);
    }

    // We can't check more than a certain number of pixels so if the image
    // is too wide we only use an area in the center.
    int datawidth = width;
    // At most 10000 pixels of each row are read, taken from the centre. A width of 12000 gives
    // data_region_offset 1000.
    final int gMAXPIXELS = 10000;
    if (width > gMAXPIXELS) {
      datawidth = gMAXPIXELS;
    }
    int data_region_offset = (width - datawidth) / 2;

    // Now figure out how many pixels we will check (only rows)...
    final int MAXROWSTOCHECK = 40;
    // Rows are sampled at a fixed step from row 0. Height 100 gives a step of 2 and 50 rows;
    // height 30 gives a step of 1 and all 30 rows. Up to 79 rows can be read, for example at
    // height 79.
    int yskip = height / MAXROWSTOCHECK;
    if (yskip == 0) {
      yskip = 1;
    }
    int rowstocheck = height / yskip;

    int[] scanline = new int[datawidth];

    TreeSet<Integer> colors = new TreeSet<Integer>();
    int y = 0;
    for (int i = 0; i < rowstocheck; i++) {
      iargb.grabIntARGB(data_region_offset, y, datawidth, 1, scanline);
      for (int col = 0; col < datawidth; col++) {
        // Alpha is included here, so the same RGB with different alpha counts as distinct. The
        // method returns true on the 129th distinct value.
        colors.add(new Integer(scanline[col]));
        // If we are past max we have looped through enough pixels so leave...
        if (colors.size() > MAX_DIFF_COLORS) {
          return (true);
        }
      }
      y += yskip;
    }

    return (false);
  }

	/**
   *  Set the transparent pixel in a image data array. Pixels whose RGB value
   * matches the transparent pixel are set to that RGB value with a zero alpha.
   * This is done only if the alpha value of the transparent pixel is different
   * than zero.
   *  @param data array of pixels in ARGB format
   *	@param width the width of the data array
   *	@param height the height of the data array
   * 	@param trans_pixel the transparent pixel value in ARGB format
   */
	public static void setTransparentPixel( int[] data, int width, int height, 
																				  int trans_pixel) {
		// A transparent pixel value with zero alpha (between 0x00000000 and
		// 0x00ffffff) means that no transparent pixel is used.
		if ((trans_pixel & 0xff000000) == 0x00000000)	return;
		else {
			// make the transparent pixel equal to its RGB value
			trans_pixel = trans_pixel & 0xffffff; 
			// data must hold at least width × height entries. For trans_pixel 0xFF00FF00, both
			// 0xFF00FF00 and 0x8000FF00 become 0x0000FF00.
			int data_len = width * height;
			for (int i = 0; i < data_len; i++) {
				if ( (data[i] & 0xffffff) == trans_pixel ) {
					data[i] = trans_pixel;
				}
			}
		}
	}
}
