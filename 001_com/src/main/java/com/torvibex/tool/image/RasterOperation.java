package com.torvibex.tool.image;

import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.util.List;

/**
 * Operation applied to a rasterized image.
 */
public interface RasterOperation
{
    /**
     * Set the operation parameters stored into a DataKey.
     */
    void setParameters(DataKey key) throws Exception;

    /**
     * Process a list of source rasters. This function can create additional temporary rasters in a temporary raster
     * list.
     *
     * @param cx X position corresponding to first sample of the sample rasters
     * @param cy Y position corresponding to first sample of the sample rasters
     * @param width Sample raster width
     * @param height Sample raster height
     * @param sources Source raster images
     * @param specialSamples Special sample values found inside initial sample rasters
     * @param temporaries Temporary rasters created during the process
     */
    ImageSampleRaster[] process(int cx,int cy,int width,int height,ImageSampleRaster[] sources,SpecialSamples specialSamples,List<ImageSampleRaster> temporaries) throws Exception;
}
