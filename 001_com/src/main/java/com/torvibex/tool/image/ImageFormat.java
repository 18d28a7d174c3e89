package com.torvibex.tool.image;

import com.torvibex.tool.Files;
import com.torvibex.tool.Strings;

/**
 * This class describes image formats such as PNG, JPG, GEOTIFF...
 */
public final class ImageFormat
{
    /**
     * All fields are set only by the constructors and have no setters.
     */
    private String name;
    private String fileExtension;
    private boolean multiResolution;
    private boolean needsNativeDrivers;
    private boolean sizeRelatedLimits;
    private boolean supportsRaster;

/**
 * Constructor.
 */
    public ImageFormat(String name, String fileExtension, boolean multiResolution,
                    boolean needsNativeDrivers, boolean sizeRelatedLimits, boolean supportsRaster)
    {
        this.name=name;
        this.fileExtension=fileExtension;
        this.multiResolution=multiResolution;
        this.needsNativeDrivers=needsNativeDrivers;
        this.sizeRelatedLimits=sizeRelatedLimits;
        this.supportsRaster=supportsRaster;
    }

/**
 * Constructor, for formats that do not support raster data.
 */
    public ImageFormat(String name, String fileExtension, boolean multiResolution,
                    boolean needsNativeDrivers, boolean sizeRelatedLimits)
    {  this(name,fileExtension,multiResolution,needsNativeDrivers,sizeRelatedLimits,false); }

/**
 * Returns the name of the format, such as TIFF, GEOTIFF, PNG, BMP, GIF, JPG...
 */
    public final String getName()
    {
        return name;
    }

/**
 * Returns the default extension of the format, for example png, tif, dga...
 */
    public final String getFileExtension()
    {
        return fileExtension;
    }

/**
 * Checks if this format can read a file, on the base of a case unsensitive
 * comparison between the file extension and its default extension.
 */
    public final boolean acceptsFile(String file)
    {
        // A null name is rejected here rather than passed to Files.getExtension.
        if (file==null)
            return false;
        String extension=Files.getExtension(file);
        // Only case is ignored. The file extension and the stored default must otherwise match
        // exactly.
        return Strings.equalsIgnoreCase(extension,fileExtension);
    }

/**
 * Returns true if there is an accelerated supports for multi-resolution images.
 */
    public final boolean isMultiResolution()
    {
        return multiResolution;
    }

/**
 * Returns true if there is a need of native drivers in order to read images having
 * this format.
 */
    public final boolean needsNativeDrivers()
    {
        return needsNativeDrivers;
    }

/**
 * Returns true if the format's encoder RAM usage and file header depend of the image size
 * and the encodifying software may load the entire image in RAM, or not write correctly the
 * image header in the file. It is better to avoid memory overflows and files y reading sequentially
 * from an image tile iterator.
 */
    public final boolean hasSizeRelatedLimits()
    {
        return sizeRelatedLimits;
    }

/**
 * Returns true if this format supports real georeferenced data. Otherwise, this means that
 * the image is only a screen picture without real georeferenced information.
 */
    public final boolean supportsRaster()
    {
        return supportsRaster;
    }

/**
 * Transforms the content fields into a string description.
 */
    @Override
    public final String toString()
    {
        // The needsNativeDrivers field is printed under the label "nativeDrivers".
        return "[ImageFormat:"+
                "name="+name+","+
                "fileExtension="+fileExtension+","+
                "multiResolution="+multiResolution+","+
                "nativeDrivers="+needsNativeDrivers+","+
                "sizeRelatedLimits="+sizeRelatedLimits+","+
                "supportsRaster="+supportsRaster+
                "]";
    }

}
