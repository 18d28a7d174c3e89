package com.torvibex.tool.image.util;

import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.images.BandCachedImage;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

/**
 * Class Histogram represents the histogram of an image.
 */
public final class Histogram {

    /** List of counts */
    private long[] counts;

    /**
     * Create a new Histogram with 256 bins. All the counts of the
     * histogram are initialized to 0.
     */
    public Histogram() {
        // 256 bins, one per byte sample value.
        counts = new long[256];
    }

	/**
	 * Create a new Long Histogram with the given counts. 
	 */ 
	public Histogram(long[] displayCounts)
		{ counts = displayCounts; }

	/**
	 * Create a new Long Histogram with the given (int) counts. 
	 */ 
	public Histogram(int[] displayCounts)
		{ counts = new long[displayCounts.length] ;
		  for(int i=0; i < displayCounts.length; i++)
		  	counts[i] = displayCounts[i] ;
		}
		  
    /** Return the number of bins in the histogram */
    public final int getSize() {
        return counts.length;
    }

    /**
     * Return the sample value corresponding to the ith bin of the histogram.
     * For a byte histogram, this value is simply the byte value.
     * 
     * @param index
     *            The index of the bin
     * @return The value corresponding to the ith bin of the histogram
     */
    public final double getSampleValue(int index) {
        // For this histogram, the bin index is the sample value.
        return index;
    }

    /**
     * Return the number of events in the ith bin of the histogram
     * 
     * @param index
     *            The index of the bin
     * @return The number of events in the ith bin of the histogram
     */
	public final long getInstanceCount(int index) { return(counts[index]); }

    /**
     * Count the number of events in this histogram
     * 
     * @param raster
     *            The raster to process
     * @param band
     *            The band of the image to count samples of
     * @param specials
     *            The special samples. If null, they are obtained from the image color model.
     */
    public final void addSamples(ImageSampleRaster raster,int band,SpecialSamples specials) {

        int w = raster.getWidth();
        int h = raster.getHeight();

        // The fallback is resolved per raster, so the image overload can pass null.
        if (specials == null) {
            specials = raster.getColorModel().getSpecialSamples();
        }

        /* Get the raster cursor */
        RasterCursor cursor = raster.createCursor();

        /* The sample value */
        SampleValue value = SampleValue.create(0.0);

        for (int y = 0; y < h; y++) {
            cursor.setPosition(0, y);
            for (int x = 0; x < w; x++) {
                raster.getSample(cursor, band, value, specials);
                cursor.next();

                if (specials.isNormal(value.getValue())) {
                    // The sample is truncated, then only its low 8 bits are kept. -1 goes to 255,
                    // 256 to 0, and 300.7 to 44.
                    int index = ((int) value.getValue()) & 0xff;
                    counts[index] = counts[index] + 1;
                }
            }
        }
         
    }

    /**
     * Count the number of events in this histogram
     * 
     * @param image
     *            The image to process
     * @param bi
     *            The band of the image to count samples of
     * @param specials
     *            The special samples. If null, they are obtained from the image color model.
     * @exception Exception
     *                on any error
     */
    public final void addSamples(StandardImage image,int bi,SpecialSamples specials) throws Exception 
    {
        int w = image.getWidth();
        int h = image.getHeight();

        /* Use a buffered image to speed up the access to the sample bands */
        BandCachedImage bimage = new BandCachedImage(image, 20, 1);

        for (int y = 0; y < h; y++) {
            /* Get the raster to process */
            ImageSampleRaster raster = bimage.grab(0, y, w, 1);
            try {
                addSamples(raster, bi, specials);
            } finally {
                /* Close the raster, freeing some resources */
                raster.close();
            }
        }
    }
 
	/**
	 * Create a display range of histogram values whose bounds
	 * are the clip percentage (0 < clip <= 100) of the total
	 * count of this histogram.
	 * 
	 * @return an array of two int's, the first of which is the
	 * minimum histogram index (bin) and the second of which is 
	 * maximum histogram index.
	 */
	public final int[] createLookupRange(double clip) {

		if ((clip <= 0) || (clip > 100))
			throw new IllegalArgumentException("Histogram : Invalid clip " +clip+ " (should be 0..100)");

		/* If the clip is 100, then return the range of the histogram */
		if (clip == 100)
			return (new int[] { 0, counts.length });

		/* Compute the number of values in the bins */
		long totalcount = 0 ;
		for(int i=0; i < counts.length; i++)
			totalcount += counts[i] ;

		// Half of the clipped share is removed from each end. Clip 90 with 1000 samples gives 50
		// per side.
		long thresholdcount = (long)((100. - clip)/200. * totalcount) ;

		/* Compute the lower index */
		int imin = 0 ; 
		long count = 0 ; 
		// imin stops one past the last bin consumed. With counts 30,30,... and threshold 50, bins
		// 0 and 1 are dropped and imin is 2.
		while(imin < counts.length && count < thresholdcount)
			{ count += counts[imin] ;
			  imin += 1 ;
			}

		/* Compute the upper index */
		int imax = counts.length-1 ; 
		count = 0 ; 
		// imax stops one below the last bin consumed from the top, so imax+1 is an exclusive end.
		while(imax >= 0 && count < thresholdcount)
			{ count += counts[imax] ;
			  imax -= 1 ;
			}
		
		return(new int[] { imin, imax+1 });
	}

    /**
     * Create a display lookup table for this histogram, whose bounds are
     * determined by the clip percentage (0 < clip <= 100) of the
     * total histogram count.
     * 
     * @param clip
     *            A percentage (0 < clip <= 100) which is used to determine the
     *            cutoff points of the histogram.
     * @return a representative lookup table.
     */
    public final int[] createLookupTable(double clip) {

        int lut[] = new int[counts.length];

       	/* If the clip is 100, create a linear table */
        if (clip == 100) {
            for (int i = 0; i < lut.length; i++) {
                lut[i] = i ;
            }
            
            return (lut);
        }
	
	    /* Create the lookup range using the clip ratio */
		int[] range = createLookupRange(clip) ;
		int imin = range[0] ;
		// imax is inclusive from here on.
		int imax = range[1]-1 ;
		
		/* High clipping value with respect to histogram size */
		if (imin >= imax)
			{ for (int i = 0; i < lut.length; i++) 
				{ lut[i] = i ;
				}

			  return(lut) ;
		}

		// Example: 256 bins, imin 10, imax 245 gives dc = 255/235. Bins up to 10 map to 0 and bins
		// from 245 up map to 255.
		double dc = (counts.length-1)/(double)(imax-imin) ;
		for(int i=0; i < lut.length; i++)
			{
			if (i <= imin) lut[i] = 0 ;
			else if (i >= imax) lut[i] = counts.length-1 ;
			else lut[i] = (int)Math.round(dc*(i-imin)) ;
			}

		return(lut) ;
    }
}
