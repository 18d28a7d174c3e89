package com.torvibex.tool.image;

import com.torvibex.tool.image.sample.SpecialSamples;

import java.util.ArrayList;
import java.util.List;

/**
 * List of raster operations applied to the original image.
 */
public final class RasterOperationList
{
    /**
     * Operations run in list order. The list is not synchronized.
     */
    private ArrayList<RasterOperation> operations=new ArrayList<RasterOperation>();

    /**
     * Create the list.
     */
    public RasterOperationList()
    {
    }

    /**
     * Add a raster operation to the list
     */
    public final void add(int pos,RasterOperation o)
    {
        // pos must lie between 0 and size(), otherwise IndexOutOfBoundsException is thrown.
        operations.add(pos,o);
    }

    /**
     * Add a raster operation to the list
     */
    public final void add(RasterOperation o)
    {
        operations.add(o);
    }

    /**
     * Remove a raster operation from the list
     */
    public final void remove(int pos)
    {
        operations.remove(pos);
    }

    /**
     * Remove a raster operation from the list
     */
    public final void remove(RasterOperation o)
    {
        // Removes only the first entry equal to o, and does nothing when o is absent.
        operations.remove(o);
    }

    /**
     * Clear list
     */
    public final void clear()
    {
        operations.clear();
    }

    /**
     * Get the number of raster operations in the list
     */
    public final int size()
    {
        return operations.size();
    }

    /**
     * Get a specific raster operation
     */
    public final RasterOperation get(int pos)
    {
        return operations.get(pos);
    }

    /**
     * Process the whole list of raster operations.
     *
     * @param cx X position corresponding to first sample of the sample rasters
     * @param cy Y position corresponding to first sample of the sample rasters
     * @param width Sample raster width
     * @param height Sample raster height
     * @param sources Source raster images
     * @param specialSamples Special sample values found inside initial sample rasters
     * @param temporaries Temporary rasters created during the process
     */
    public final ImageSampleRaster[] process(int cx,int cy,int width,int height,ImageSampleRaster[] sources,SpecialSamples specialSamples,List<ImageSampleRaster> temporaries) throws Exception
    {
        // With an empty list, the sources array itself is returned unchanged.
        ImageSampleRaster tabSources[]=sources;
        for(int i=0;i<size();i++)
        {
            RasterOperation op=get(i);
            // Each operation receives exactly the array the previous one returned, so order
            // decides the result.
            tabSources=op.process(cx,cy,width,height,tabSources,specialSamples,temporaries);
        }
        return tabSources;
    }
}
