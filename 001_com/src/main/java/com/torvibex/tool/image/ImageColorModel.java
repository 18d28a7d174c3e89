package com.torvibex.tool.image;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.datakey.DataKeyStoreXML;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.ArrayList;

/**
 * This model describes how sample values are translated into color. It also provides
 * information about the color interpretation of the bands of the image, for example
 * if this is the RED, GREEN or BLUE band, or simply named another way.<p>
 *
 * This is a class replacement for the ColorModel class from AWT,
 * but with less formats and more functionality.<p>
 *
 * These predefined band names can be used :<br>
 * Gray, Red, Green, Blue, Alpha, Infrared<br>
 */
public final class ImageColorModel
{
// Color interpretation for the different Bands

    /** The name of a gray band : Gray */
    public static final String GRAY="Gray";
    /** The name of a red band : Red */
    public static final String RED="Red";
    /** The name of a green band : Green */
    public static final String GREEN="Green";
    /** The name of a blue band : Blue */
    public static final String BLUE="Blue";
    /** The name of an infrared band : Infrared */
    public static final String INFRARED="Infrared";
    /** The name of a alpha band : Alpha */
    public static final String ALPHA="Alpha";
    /** The name of a color index band : ColorIndex */
    public static final String COLOR_INDEX="ColorIndex";
    /** The name of a weight index band : Weight */
    public static final String WEIGHT="Weight";
    /** The default prefix band name : Band */
    public static final String BAND="Band";


    /**
     * Never empty, and never holds a null or empty name, as validate() checks. The array is stored
     * as passed in.
     */
    private String[] bandNames;
    /**
     * ARGB palette. When not null, the model has exactly one band and at least one color.
     */
    private int[] colorTable;
    /**
     * Null means the image has no background value. The same holds for missingValue and missing
     * samples.
     */
    private Double background;
    private Double missingValue;

    private boolean thematicSamples;

    /**
     * alphaIndex is -1 when no band matches. The red, green and blue indexes fall back to 0, so a
     * single-band model maps all three to band 0.
     */
    private int alphaIndex;
    private int redIndex;
    private int greenIndex;
    private int blueIndex;

/**
 * Constructor. If only one band is defined, and no color table, the image
 * is interpreted with a GRAY color spectrum.
 */
    public ImageColorModel(String[] bandNames, int[] colorTable, Double background,
            Double missingValue, boolean thematicSamples)
    {
        this.bandNames=bandNames;
        this.colorTable=colorTable;
        this.background=background;
        this.missingValue=missingValue;
        this.thematicSamples=thematicSamples;
        // Validation runs before the index lookups, so they only ever scan a non-empty array of
        // non-empty names.
        validate();
        // Alpha uses the -1 default so callers can test for its absence. The color bands default
        // to band 0 instead.
        this.alphaIndex=getBandIndex(ImageColorModel.ALPHA);
        this.redIndex=getBandIndex(ImageColorModel.RED, 0);
        this.greenIndex=getBandIndex(ImageColorModel.GREEN, 0);
        this.blueIndex=getBandIndex(ImageColorModel.BLUE, 0);
    }

// Constructor utilities
    private void validate()
    {
        int length;
        // Rejects an empty array. A null array throws NullPointerException here instead.
        if ((length=bandNames.length)==0)
            throw new IllegalArgumentException("ImageColorModel : No band names");
        for (int index=0; index<length; index++)
            if (bandNames[index]==null)
                throw new IllegalArgumentException("ImageColorModel : 'BandName' value is null");
        for (int index=0; index<length; index++)
            if (Strings.getLength(bandNames[index])==0)
                throw new IllegalArgumentException("ImageColorModel : 'BandName' value is empty");
        // A palette implies an indexed model, so only one band is allowed. For example, two band
        // names with a color table are rejected.
        if (colorTable!=null)
        {
            if (length!=1)
                throw new IllegalArgumentException("ImageColorModel : Indexed color model needs single-band images, not "+length+" bands");
            if (colorTable.length==0)
                throw new IllegalArgumentException("ImageColorModel : The color table is empty");
        }
    }

    /**
     * Returns the natural band names.
     */
    public final String[] getBandNames()
    {
        // Returns the internal array, so changes made by the caller affect this model.
        return bandNames;
    }

    /**
     * Returns the band names joined with the specified separator.
     */
    public final String listBandNames(String separator)
    {
        StringBuilder result;

        result=new StringBuilder();
        // The separator goes only between names. For example, {"Red","Green"} with ", " gives
        // "Red, Green".
        for (int index=0; index<bandNames.length; index++)
        {
            if (index>0)
                result.append(separator);
            result.append(bandNames[index]);
        }
        return (result.toString());
    }

    /**
     * Returns the number of bands.
     */
    public final int getBandCount()
    {
        return bandNames.length;
    }

    /**
     * Returns the name of the band, in case of multiband image.
     */
    public final String getBandName(int bandIndex)
    {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0..getBandCount()-1.
        return bandNames[bandIndex];
    }

    /**
     * Returns the index of the band having the specified color interpretation,
     * also trying the name followed by " Layer" or " Band". If no band is found,
     * it returns the default index. Band names are checked case-unsensitive.
     */
    public final int getBandIndex(String bandName, int defaultIndex)
    {
        // The exact name is tried on every band first, so it wins over an earlier suffixed name.
        // With bands "Red Layer" and "red", asking for "Red" returns 1.
        for (int index=0; index<bandNames.length; index++)
            if (Strings.equalsIgnoreCase(bandNames[index], bandName))
                return index;
        // Next "<name> Layer" is tried, then "<name> Band", each case-insensitive. For example,
        // "Blue" matches "BLUE BAND".
        String layerName=bandName+" Layer";
        for (int index=0; index<bandNames.length; index++)
            if (Strings.equalsIgnoreCase(bandNames[index], layerName))
                return index;
        String suffixedBandName=bandName+" Band";
        for (int index=0; index<bandNames.length; index++)
            if (Strings.equalsIgnoreCase(bandNames[index], suffixedBandName))
                return index;
        return defaultIndex;
    }

    /**
     * Same as <code>getBandIndex(bandName, -1);</code>
     */
    public final int getBandIndex(String bandName)
    {
        return getBandIndex(bandName, -1);
    }

    /**
     * Return true if a band having the specified color interpretation exists.
     */
    public final boolean hasBand(String bandName)
    {
        if (getBandIndex(bandName, -1)>=0)
            return true;
        return false;
    }

    /**
     * Returns the color palette, when it exists. Colors are defined as
     * ARGB on 32 bits int values. The length of the array is the number
     * of colors in the palette.
     */
    public final int[] getColorTable()
    {
        return colorTable;
    }

    /**
     * Defines a new color table.
     */
    public final ImageColorModel setColorTable(int[] colorTable)
    {
        // Only a null-to-null change returns this instance. Any other call, even with the same
        // table, builds a new model and validates it again, so a table on a multiband model
        // throws.
        if (colorTable==null && this.colorTable==null)
            return this;
        return new ImageColorModel(bandNames, colorTable, background, missingValue, thematicSamples);
    }

    /**
     * If any, returns the value of the pixels available outside the image
     * extent, of the outer portions of the image. This value can be used
     * by pre-defined drawers in order to delimit correctly the drawn pixels.
     */
    public final Double getBackground()
    {
        return background;
    }

    /**
     * Checks if a value is a background sample.
     */
    public final boolean isBackground(double value)
    {
        // Uses exact double equality. A NaN background never matches, since NaN is not equal to
        // itself.
        if (background!=null && value==background.doubleValue())
            return true;
        return false;
    }

    /**
     * If any, returns the value used for missing samples.
     */
    public final Double getMissingValue()
    {
        return missingValue;
    }

    /**
     * Unlike setColorTable, this changes the current instance and returns it.
     */
    public final ImageColorModel setMissingValue(Double missingValue)
    {
        this.missingValue=missingValue;
        return this;
    }

    /**
     * Checks if a value is a missing sample.
     */
    public final boolean isMissingValue(double value)
    {
        // Same exact comparison as isBackground, so a NaN missing value never matches.
        if (missingValue!=null && value==missingValue.doubleValue())
            return true;
        return false;
    }

    /**
     * Creates and returns an object that can be used to control how the
     * special samples are interpreted.
     */
    public final SpecialSamples getSpecialSamples()
    {
        // Builds a fresh object on each call. Both special values are registered with white as
        // their color, and absent values are left unset.
        SpecialSamples result;

        result=new SpecialSamples();
        if (background!=null)
            result.setBackground(background, Color.WHITE);
        if (missingValue!=null)
            result.setMissing(missingValue, Color.WHITE);
        return result;
    }

    /**
     * Returns true if the image contains thematic sample values. In this case,
     * any sample drawing method should not try to interpolate data values when
     * zooming or drawing, but should either use nearest sampling on single-
     * resolution images, or no sampling on multi-resolution images.
     */
    public final boolean hasThematicSamples()
    {
        return thematicSamples;
    }

    /**
     * Returns true is the samples are continuous, this means that if not
     * thematic samples are used.
     */
    public final boolean hasContinuousSamples()
    {
        if (!hasThematicSamples())
            return true;
        return false;
    }

    /**
     * Checks if this color model is compatible with an other color model.
     */
    public final boolean isCompatible(ImageColorModel another)
    {
        // Compares only band names, case-insensitively. The color table, special values and
        // thematic flag are ignored. A null argument throws NullPointerException.
        if (another==this)
            return true;
        if (another.bandNames.length!=bandNames.length)
            return false;
        for (int index=0; index<another.bandNames.length; index++)
            if (!Strings.equalsIgnoreCase(another.bandNames[index], bandNames[index]))
                return false;
        return true;
    }

    /**
     * Creates a pixel of the right length and having the specified value.
     */
    public final SampleValue[] createPixel(double normalSample)
    {
        SampleValue[] result;

        // One value per band, all created from the same normal sample.
        result=new SampleValue[bandNames.length];
        for (int index=0; index<result.length; index++)
            result[index]=SampleValue.create(normalSample);
        return result;
    }

    /**
     * Returns the 3 samples RGB of the pixel at the cursor position.
     */
    public final void getRGB(ImageSampleRaster raster, RasterCursor cursor, SampleValue[] pixel, SpecialSamples specialSamples)
    {
        // pixel must hold at least three values, filled in R, G, B order from the indexes found at
        // construction. With a single band, all three read band 0.
        ImageColorModel.getSample(raster,cursor,redIndex,pixel[0],specialSamples);
        ImageColorModel.getSample(raster,cursor,greenIndex,pixel[1],specialSamples);
        ImageColorModel.getSample(raster,cursor,blueIndex,pixel[2],specialSamples);
    }

    /**
     * Returns the 4 samples ARGB of the pixel at the cursor position.
     */
    public final void getARGB(ImageSampleRaster raster, RasterCursor cursor, SampleValue[] pixel, SpecialSamples specialSamples)
    {
        // Alpha goes into pixel[0]. Without an alpha band it is set to 0.0 rather than read from
        // the raster.
        if (alphaIndex>=0)
            ImageColorModel.getSample(raster,cursor,alphaIndex,pixel[0],specialSamples);
        else pixel[0].setNormalValue(0.0);
        ImageColorModel.getSample(raster,cursor,redIndex,pixel[1],specialSamples);
        ImageColorModel.getSample(raster,cursor,greenIndex,pixel[2],specialSamples);
        ImageColorModel.getSample(raster,cursor,blueIndex,pixel[3],specialSamples);
    }


    /**
     * If the color model contains a red, a green and a blue band, it returns
     * a 3 items int array with the 3 corresponding band indexes. Otherwise it
     * returns null.
     */
    public final int[] getRGBIndexes()
    {
        // The only test is that the three indexes are distinct. Absent colors default to 0, so a
        // single gray band gives 0,0,0 and returns null.
        if (greenIndex==redIndex)
            return null;
        if (blueIndex==redIndex)
            return null;
        if (blueIndex==greenIndex)
            return null;
        return (new int[] { redIndex, greenIndex, blueIndex });
    }

    /**
     * Returns the indexes of non-alpha bands. The returned array length is N-M, N=number of bands, M=1
     * if it contains an alpha band, or 0 if not.
     */
    public final int[] getNonAlphaIndexes()
    {
        int alphaIndex;
        ArrayList foundBands;
        int[] result;

        alphaIndex=getBandIndex(ImageColorModel.ALPHA, -1);
        foundBands=new ArrayList(bandNames.length);
        // Only the first band matching Alpha is skipped. For example, Alpha,Red,Green,Blue gives
        // {1,2,3}.
        for (int index=0; index<bandNames.length; index++)
            if (index!=alphaIndex)
                foundBands.add(index);
        result=new int[foundBands.size()];
        for (int index=0; index<result.length; index++)
            result[index]=((Integer)foundBands.get(index)).intValue();
        return result;
    }

    /**
     * Returns the indexes of the bands. The returned array length is the number of bands.
     */
    public final int[] getBandIndexes()
    {
        int[] result;

        result=new int[bandNames.length];
        for (int index=0; index<result.length; index++)
            result[index]=index;
        return result;
    }

    /**
     * If the color model contains a red, a green a blue and an alpha (opacity)
     * band, it returns a 4 items int array with the 4 corresponding band indexes.
     * Otherwise it returns null.
     */
    public final int[] getRGBAIndexes()
    {
        // Needs an alpha band plus four distinct indexes. The result is ordered R,G,B,A, while
        // getARGB fills alpha first.
        if (alphaIndex<0)
            return null;
        if (greenIndex==redIndex)
            return null;
        if (blueIndex==redIndex || blueIndex==greenIndex)
            return null;
        if (alphaIndex==redIndex || alphaIndex==greenIndex || alphaIndex==blueIndex)
            return null;
        return (new int[] { redIndex, greenIndex, blueIndex, alphaIndex });
    }

// Java color model and color space

    /**
     * Depending on the band names, returns a Gray or sRGB Java ColorSpace.
     */
    public final ColorSpace getJavaColorSpace()
    {
        int bandCount;

        // A single band is sRGB when a palette maps indexes to colors, and gray otherwise. Two
        // bands also fall to gray, and three or more are treated as sRGB.
        if ((bandCount=bandNames.length)==1)
        {
            if (colorTable!=null)
                return ColorSpace.getInstance(ColorSpace.CS_sRGB);
            return ColorSpace.getInstance(ColorSpace.CS_GRAY);
        }
        if (bandCount>=3)
            return ColorSpace.getInstance(ColorSpace.CS_sRGB);
        return ColorSpace.getInstance(ColorSpace.CS_GRAY);
    }

    /**
     * Creates and returns a Java ColorModel that can control the rendering of the
     * sample model in input. The limitations of Java ColorModel are still applicable,
     * for example, no 2/4/12 bits indexed sample model.
     */
    public final ColorModel getJavaColorModel(ImageSampleModel sampleModel)
    {
        boolean hasAlpha;
        ColorSpace colorSpace;
        int transparency, javaDataType;
        int[] palette;

        javaDataType=sampleModel.getBufferDataType();
        if (sampleModel.getSampleDataType()==ImageSampleModel.SAMPLE_BIT)
        {
            // A 1-bit index addresses only two colors, so any table whose length is not 2 is
            // replaced by a two-entry default palette.
            if ((palette=getColorTable())==null || palette.length!=2)
                palette=new int[] { 0xFF000000, 0xFFFFFFFF };
            // No transparent index (-1), and hasalpha is false, so the alpha bytes of the palette
            // entries are ignored.
            return new IndexColorModel(1,palette.length,palette,0,false,-1,javaDataType);
        }
        // Only a single band with a palette and buffer type 0 gets an 8-bit indexed model. Other
        // palettes fall through to a component model.
        if (bandNames.length==1 && sampleModel.getBufferDataType()==ImageSampleModel.BUFFER_BYTE && colorTable!=null)
        {
            return new IndexColorModel(8,colorTable.length,colorTable,0,false,-1,javaDataType);
        }
        // Whether an alpha band is present selects both the alpha flag and the transparency mode.
        // Alpha is declared premultiplied.
        hasAlpha=getBandIndex(ImageColorModel.ALPHA, -1)>=0;
        transparency=(hasAlpha ? 3 : 1);
        colorSpace=getJavaColorSpace();
        return new ComponentColorModel(colorSpace,hasAlpha,true,transparency,javaDataType);
    }

    /**
     * Creates and returns a copy of this object.
     */
    public final ImageColorModel copy()
    {
        // The new instance shares the band and palette arrays with this one and is validated
        // again.
        return new ImageColorModel(this.bandNames,this.colorTable,this.background,this.missingValue,this.thematicSamples);
    }

    @Override
    public final String toString()
    {
        // Prints only the palette length, or nothing when there is no palette.
        return "[ImageColorModel:"+
               "bandNames="+joinBandNames(bandNames)+","+
               "colorTable="+(colorTable==null ? "" : ""+colorTable.length)+","+
               "background="+background+","+
               "missingValue="+missingValue+","+
               "thematicSamples="+thematicSamples+
               "]";
    }

    // Read-write utilities
    /**
     * Returns the genuine sample value at the specified address and band. The sample
     * value returned has inside it the color saved at the corresponding address,
     * if it is a background color, a missing sample, or not, and the real sample value
     * if it is not a background color nor a missing sample.
     */
    public static void getSample(ImageSampleRaster raster, RasterCursor cursor, int bandIndex, SampleValue value, SpecialSamples specialSamples)
    {
        double normalSample;
        int sampleType;

        // Stays 0.0 for a sample type code not listed below.
        normalSample=0.0;
        if ((sampleType=raster.getSampleModel().getSampleDataType())==ImageSampleModel.SAMPLE_BIT)
            normalSample=raster.getBit(cursor, bandIndex);
        else if (sampleType==ImageSampleModel.SAMPLE_UINT1)
            normalSample=raster.getInt1(cursor, bandIndex);
        else if (sampleType==ImageSampleModel.SAMPLE_SINT1)
            normalSample=raster.getInt1(cursor, bandIndex);
        else if (sampleType==ImageSampleModel.SAMPLE_UINT2)
            normalSample=raster.getInt2(cursor, bandIndex);
        else if (sampleType==ImageSampleModel.SAMPLE_SINT2)
            normalSample=raster.getInt2(cursor, bandIndex);
        else if (sampleType==ImageSampleModel.SAMPLE_UINT4)
            normalSample=raster.getInt4(cursor, bandIndex);
        else if (sampleType==ImageSampleModel.SAMPLE_SINT4)
            normalSample=raster.getInt4(cursor, bandIndex);
        else if (sampleType==ImageSampleModel.SAMPLE_FLOAT4)
            normalSample=raster.getFloat4(cursor, bandIndex);
        else if (sampleType==ImageSampleModel.SAMPLE_FLOAT8)
            normalSample=raster.getFloat8(cursor, bandIndex);
        // The raw value is always stored, then the type marks it: 1 for background, 2 for missing,
        // 0 for normal. Background is tested first, so a value equal to both counts as background.
        value.setValue(normalSample);
        if (specialSamples.isBackground(normalSample))
        {
            value.setType(SampleValue.BACKGROUND);
            return;
        }
        if (specialSamples.isMissing(normalSample))
        {
            value.setType(SampleValue.MISSINGVALUE);
            return;
        }
        value.setType(SampleValue.NORMAL);
    }

    /**
     * Stores the sample value at the specified address and band. The color and sample
     * is read from the sample value in input.
     */
    public static void setSample(ImageSampleRaster raster, RasterCursor cursor, int bandIndex, SampleValue value, SpecialSamples specialSamples)
    {
        double normalSample;
        int sampleType;

        normalSample=value.getValue();
        // An abnormal value is replaced by the configured special sample of its type when one
        // exists. Otherwise the stored value itself is written.
        if (value.isAbnormal())
        {
            if (value.getType()==SampleValue.BACKGROUND && specialSamples.hasBackgroundSample())
                normalSample=specialSamples.getBackgroundSample();
            if (value.getType()==SampleValue.MISSINGVALUE && specialSamples.hasMissingSample())
                normalSample=specialSamples.getMissingSample();
        }
        // Integer types go through Numbers.doubleToInt, and the 4-byte float type narrows with a
        // cast. A type code not listed leaves the raster unchanged.
        if ((sampleType=raster.getSampleModel().getSampleDataType())==ImageSampleModel.SAMPLE_BIT)
        {
            raster.setBit(cursor,bandIndex,Numbers.doubleToInt(normalSample));
            return;
        }
        if (sampleType==ImageSampleModel.SAMPLE_UINT1)
        {
            raster.setInt1(cursor,bandIndex,Numbers.doubleToInt(normalSample));
            return;
        }
        if (sampleType==ImageSampleModel.SAMPLE_SINT1)
        {
            raster.setInt1(cursor,bandIndex,Numbers.doubleToInt(normalSample));
            return;
        }
        if (sampleType==ImageSampleModel.SAMPLE_UINT2)
        {
            raster.setInt2(cursor,bandIndex,Numbers.doubleToInt(normalSample));
            return;
        }
        if (sampleType==ImageSampleModel.SAMPLE_SINT2)
        {
            raster.setInt2(cursor,bandIndex,Numbers.doubleToInt(normalSample));
            return;
        }
        if (sampleType==ImageSampleModel.SAMPLE_UINT4)
        {
            raster.setInt4(cursor,bandIndex,Numbers.doubleToInt(normalSample));
            return;
        }
        if (sampleType==ImageSampleModel.SAMPLE_SINT4)
        {
            raster.setInt4(cursor,bandIndex,Numbers.doubleToInt(normalSample));
            return;
        }
        if (sampleType==ImageSampleModel.SAMPLE_FLOAT4)
        {
            raster.setFloat4(cursor,bandIndex,(float)normalSample);
            return;
        }
        if (sampleType==ImageSampleModel.SAMPLE_FLOAT8)
        {
            raster.setFloat8(cursor,bandIndex,normalSample);
            return;
        }
    }

    /**
     * Creates default band names "Band0", "Band1"...
     */
    public static String[] getDefaultBandNames(int samplesPerPixel)
    {
        String[] result;

        // For example, samplesPerPixel 3 gives Band0, Band1, Band2. A negative count throws
        // NegativeArraySizeException.
        result=new String[samplesPerPixel];
        for (int index=0; index<result.length; index++)
            result[index]=BAND+index;
        return result;
    }

// Comma separated list utilities
/**
 * Joins string values with commas ','.
 */
    private static String joinBandNames(String[] bandNames)
    {
        // Band names must not contain commas, or readFromFile would split them into extra bands.
        StringBuffer result;

        result=new StringBuffer();
        for (int index=0; index<bandNames.length; index++)
        {
            if (index>0)
                result.append(",");
            result.append(bandNames[index]);
        }
        return result.toString();
    }

/**
 * Joins int numbers to a hexadecimal string, with commas ','.
 */
    private static String toHexList(int[] colors)
    {
        StringBuffer result;

        result=new StringBuffer();
        for (int index=0; index<colors.length; index++)
        {
            if (index>0)
                result.append(",");
            // Writes the raw bits with no sign, so 0xFF000000 becomes "ff000000".
            result.append(Integer.toHexString(colors[index]));
        }
        return result.toString();
    }

/**
 * Parses a list of hexadecimal int numbers separated with commas ','.
 */
    private static int[] parseColorTable(String hexList)
    {
        String[] items;
        int[] result;

        // Each item must parse as a hexadecimal int. A malformed item throws
        // NumberFormatException.
        items=Strings.split(hexList,",");
        result=new int[items.length];
        for (int index=0; index<result.length; index++)
            result[index]=Integer.parseInt(items[index],16);
        return result;
    }

// READ-WRITE UTILITIES

    /**
     * Reads and returns an image color model from a file.
     */
    public static ImageColorModel readFromFile(File file) throws Exception
    {
        DataKey root=new DataKey("root","");
        // The stored keys are attached under a placeholder root so that "ImageColorModel" can be
        // looked up as a child.
        root.addChildren(new DataKeyStoreXML().readFromFile(file.getPath(),"ImageColorModel"));

        DataKey colorModelRoot=root.getChild("ImageColorModel");
        if (colorModelRoot==null)
            throw new RuntimeException("ImageColorModel : Node 'ImageColorModel' not found in color model file '"+file+"'");

        // BandNames is read without a presence check. ColorTable, Background and MissingValue are
        // optional and stay null when absent.
        String[] bandNames=Strings.split(colorModelRoot.getChild("BandNames").getValue(),",");
        int[] colorTable=null;
        if (colorModelRoot.getChild("ColorTable")!=null)
            colorTable=parseColorTable(colorModelRoot.getChild("ColorTable").getValue());

        Double background=null;
        if (colorModelRoot.getChild("Background")!=null)
            background=new Double(colorModelRoot.getChild("Background").getValue());
        Double missingValue=null;
        if (colorModelRoot.getChild("MissingValue")!=null)
            missingValue=new Double(colorModelRoot.getChild("MissingValue").getValue());
        // Defaults to false. Any value other than "true", in any case, gives false.
        boolean thematicSamples=colorModelRoot.getChildValue("ThematicSamples","false").equalsIgnoreCase("true");

        // The constructor validates the file content, so an empty name list, or a table with
        // several bands, throws IllegalArgumentException.
        return new ImageColorModel(bandNames,colorTable,background,missingValue,thematicSamples);
    }

    /**
     * Writes an image color model to a file.
     */
    public static void writeToFile(ImageColorModel colorModel, File file) throws Exception
    {
        DataKey root=new DataKey("ImageColorModel","");

        root.addChild(new DataKey("BandNames",joinBandNames(colorModel.bandNames)));
        // Optional nodes are written only when set, matching the presence checks in readFromFile.
        if (colorModel.colorTable!=null)
            root.addChild(new DataKey("ColorTable",toHexList(colorModel.colorTable)));
        if (colorModel.background!=null)
            root.addChild(new DataKey("Background",""+colorModel.background));
        if (colorModel.missingValue!=null)
            root.addChild(new DataKey("MissingValue",""+colorModel.missingValue));
        root.addChild(new DataKey("ThematicSamples",""+colorModel.thematicSamples));

        new DataKeyStoreXML().writeToFile(file.getPath(),"ImageSampleModel",new DataKey[] { root });
    }

    /**
     * Finds and returns a default color model
     */
    public static ImageColorModel createDefault(ImageSampleModel sampleModel)
    {
        // Standard models are tried in this order and the first compatible one wins. The shared
        // standard instance is returned.
        if (StandardModels.SM_BIT.isCompatible(sampleModel))
            return StandardModels.CM_GRAY;
        if (StandardModels.SM_1BAND_8BIT.isCompatible(sampleModel))
            return StandardModels.CM_GRAY;
        if (StandardModels.SM_1BAND_16BIT.isCompatible(sampleModel))
            return StandardModels.CM_GRAY;
        if (StandardModels.SM_1BAND_16BIT_REV.isCompatible(sampleModel))
            return StandardModels.CM_GRAY;
        if (StandardModels.SM_3BAND_8BIT.isCompatible(sampleModel))
            return StandardModels.CM_RGB;
        if (StandardModels.SM_3BAND_8BIT_LINE.isCompatible(sampleModel))
            return StandardModels.CM_RGB;
        if (StandardModels.SM_3BAND_8BIT_BANK.isCompatible(sampleModel))
            return StandardModels.CM_RGB;
        if (StandardModels.SM_3BAND_16BIT.isCompatible(sampleModel))
            return StandardModels.CM_RGB;
        if (StandardModels.SM_3BAND_16BIT_REV.isCompatible(sampleModel))
            return StandardModels.CM_RGB;
        if (StandardModels.SM_4BAND_8BIT.isCompatible(sampleModel))
            return StandardModels.CM_ARGB;
        if (StandardModels.SM_4BAND_8BIT_LINE.isCompatible(sampleModel))
            return StandardModels.CM_ARGB;
        if (StandardModels.SM_4BAND_8BIT_BANK.isCompatible(sampleModel))
            return StandardModels.CM_ARGB;
        if (StandardModels.SM_4BAND_8BIT_PACKED.isCompatible(sampleModel))
            return StandardModels.CM_ARGB;
        if (StandardModels.SM_4BAND_16BIT.isCompatible(sampleModel))
            return StandardModels.CM_ARGB;
        if (StandardModels.SM_4BAND_16BIT_REV.isCompatible(sampleModel))
            return StandardModels.CM_ARGB;

        // No standard match: generic Band<n> names, with no palette, no special values and
        // continuous samples.
        String[] bandNames=getDefaultBandNames(sampleModel.getSamplesPerPixel());
        return new ImageColorModel(bandNames, null, null, null, false);
    }

}
