package com.torvibex.tool.image;

import java.awt.geom.AffineTransform;
import java.util.Properties;

/**
 * The objects coming from this class gather standard and essential information
 * concerning rasters, read from a ImageReader or written from an ImageWriter.
 */
public final class ImageInfo
{
// Distance unit names
    /** Name of a distance unit */
    public static final String METERS="METERS";
    /** Name of a distance unit */
    public static final String DEGREES="DEGREES";
    /** Name of a distance unit */
    public static final String FEET="FEET";
// Description of the image
    private int imageIndex;
    /**
     * crs is not a constructor parameter. It stays null until setCRS is called, while every other
     * field is fixed by the constructor.
     */
    private int width, height;
    /**
     * One factor per resolution. See createZoomFactors for the halving sequence.
     */
    private double[] zoomFactors;
    private ImageSampleModel sampleModel;
    private ImageColorModel colorModel;
    private String crs;
    private String projection;
    private String datum;
    private String unit;
    /**
     * The transform and its inverse are stored separately and never checked against each other.
     * Both are null with the non-georeferenced constructor.
     */
    private AffineTransform transform;
    private AffineTransform inverseTransform;
    private Properties properties;

/**
 * Constructor.
 */
    public ImageInfo(int imageIndex, int width, int height, double[] zoomFactors,
            ImageSampleModel sampleModel, ImageColorModel colorModel,
            String projection, String datum, String unit,
            AffineTransform transform, AffineTransform inverseTransform,
            Properties properties)
    {
        this.imageIndex=imageIndex;
        this.width=width;
        this.height=height;
        this.zoomFactors=zoomFactors;
        this.sampleModel=sampleModel;
        this.colorModel=colorModel;
        this.projection=projection;
        this.datum=datum;
        this.unit=unit;
        this.transform=transform;
        this.inverseTransform=inverseTransform;
        this.properties=properties;
    }

/**
 * Constructor, when there is no georeference information available.
 */
    public ImageInfo(int imageIndex, int width, int height, double[] zoomFactors,
            ImageSampleModel sampleModel, ImageColorModel colorModel,
            Properties properties)
    {
        // Projection, datum, unit and both transforms are left null.
        this(imageIndex,width,height,zoomFactors,sampleModel,colorModel,null,null,null,null,null,properties);
    }

/**
 * Returns the index, inside this image reader, for this current image. It has
 * no sense in a writer.
 */
    public final int getImageIndex()
    {
        return imageIndex;
    }

/**
 * Returns the width of the image.
 */
    public final int getWidth()
    {
        return width;
    }

/**
 * Returns the height of the image.
 */
    public final int getHeight()
    {
        return height;
    }

/**
 * Returns the list of zoom factors, one for each resolution.
 */
    public final double[] getSupportsZoom()
    {
        // Returns the stored array itself, so changes made by the caller affect this object.
        return zoomFactors;
    }

/**
 * Creates an array of zoom factors starting at 1.0, each one half of the previous one.
 */
    public static double[] createZoomFactors(int factorCount)
    {
        double defaultZoom;
        double[] result;

        // For example, factorCount 4 gives {1.0, 0.5, 0.25, 0.125}. Zero gives an empty array, and
        // a negative count throws NegativeArraySizeException.
        result=new double[factorCount];
        defaultZoom=1.0;
        for (int index=0; index<factorCount; index++)
        {
            result[index]=defaultZoom;
            defaultZoom*=0.5;
        }
        return result;
    }

/**
 * Returns the bit size of each pixel, that can be read thanks to the specified sample model.
 */
    public final int getBitsPerPixel()
    {
        // Delegates to the sample model, so a null sample model throws NullPointerException.
        return sampleModel.getBitsPerPixel();
    }

/**
 * Returns the definition of the samples, the encoding statement...
 */
    public final ImageSampleModel getSampleModel()
    {
        return sampleModel;
    }

    /**
     * Returns the color statement for the bands, the sample-color interpretation.
     */
    public final ImageColorModel getColorModel()
    {
        return colorModel;
    }

/**
 * Returns the projection used by the image.
 */
    public final String getProjection()
    {
        return projection;
    }

/**
 * Returns the datum used by the image.
 */
    public final String getDatum()
    {
        return datum;
    }

/**
 * Returns the name (not the symbol) of the distance unit.
 */
    public final String getUnit()
    {
        return unit;
    }

/**
 * Returns the CRS code, such as "PROJ:latlon" or "EPSG:4326".
 */
    public final String getCRS()
    {
        return crs;
    }

/**
 * Defines the CRS code for this raster, such as "PROJ:latlon" or "EPSG:4326".
 */
    public final void setCRS(String crsCode)
    {
        this.crs=crsCode;
    }

/**
 * Returns the transformation between the image cursors and its terrestrial coordinates.
 */
    public final AffineTransform getTransform()
    {
        return transform;
    }

/**
 * Returns the inverse transformation between the image cursors and its terrestrial coordinates.
 */
    public final AffineTransform getInverseTransform()
    {
        return inverseTransform;
    }

    /**
     * Returns the table of properties.
     */
    public final Properties getProperties()
    {
        return properties;
    }

}
