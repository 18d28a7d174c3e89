/*
 * Holds shared, ready-made sample models and color models that image classes can use when setting
 * their properties, so they need not build new ones. The private constructor stops the class from
 * being instantiated, so callers reach the models only through these static fields. Each sample
 * model is built from a band count, an interleave constant, a sample type, a buffer type and a
 * boolean flag. Each color model is built from an array of band names, then three nulls and false.
 */
package com.torvibex.tool.image;

/**
 * This class contains the instances of basic color and sample models to set
 * the image properties. The models in the class can be shared among several
 * images because they are never modified.
 *
 * <p><b>Note:</b>This class contains redundant models. The notation used is
 * <b>S</b> for sample, <b>C</b> for color and <b>M</b> for model.
 *
 */

public final class StandardModels extends Object
{
   /**
    * A single band of SAMPLE_BIT samples, pixel-interleaved in a byte buffer. The
    * pixel-interleaved byte models that follow differ from it only in band count and sample type.
    */
   public static final ImageSampleModel SM_BIT            = new ImageSampleModel( 1, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_BIT, ImageSampleModel.BUFFER_BYTE, false);
   public static final ImageSampleModel SM_1BAND_8BIT     = new ImageSampleModel( 1, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_BYTE, false);
   public static final ImageSampleModel SM_3BAND_8BIT     = new ImageSampleModel( 3, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_BYTE, false);
   public static final ImageSampleModel SM_4BAND_8BIT     = new ImageSampleModel( 4, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_BYTE, false);
   /**
    * The 16-bit and 32-bit models still use BUFFER_BYTE, so each wider sample is held in a byte
    * buffer rather than in a wider array type.
    */
   public static final ImageSampleModel SM_1BAND_16BIT    = new ImageSampleModel( 1, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT2, ImageSampleModel.BUFFER_BYTE, false);
   public static final ImageSampleModel SM_3BAND_16BIT    = new ImageSampleModel( 3, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT2, ImageSampleModel.BUFFER_BYTE, false);
   public static final ImageSampleModel SM_4BAND_16BIT    = new ImageSampleModel( 4, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT2, ImageSampleModel.BUFFER_BYTE, false);
   public static final ImageSampleModel SM_1BAND_32BIT    = new ImageSampleModel( 1, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT4, ImageSampleModel.BUFFER_BYTE, false);
   /**
    * These four keep the 8-bit byte layout of SM_3BAND_8BIT and SM_4BAND_8BIT but use
    * PC_LINE_INTERLEAVE or PC_BANK_INTERLEAVE in place of pixel interleave.
    */
   public static final ImageSampleModel SM_3BAND_8BIT_LINE = new ImageSampleModel( 3, ImageSampleModel.PC_LINE_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_BYTE, false);
   public static final ImageSampleModel SM_3BAND_8BIT_BANK = new ImageSampleModel( 3, ImageSampleModel.PC_BANK_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_BYTE, false);
   public static final ImageSampleModel SM_4BAND_8BIT_LINE = new ImageSampleModel( 4, ImageSampleModel.PC_LINE_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_BYTE, false);
   public static final ImageSampleModel SM_4BAND_8BIT_BANK = new ImageSampleModel( 4, ImageSampleModel.PC_BANK_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_BYTE, false);
   /**
    * These have the same arguments as SM_1BAND_16BIT, SM_3BAND_16BIT and SM_4BAND_16BIT, except
    * that the final boolean is true. In every other model here that flag is false.
    */
   public static final ImageSampleModel SM_1BAND_16BIT_REV = new ImageSampleModel( 1, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT2, ImageSampleModel.BUFFER_BYTE, true);
   public static final ImageSampleModel SM_3BAND_16BIT_REV = new ImageSampleModel( 3, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT2, ImageSampleModel.BUFFER_BYTE, true);
   public static final ImageSampleModel SM_4BAND_16BIT_REV = new ImageSampleModel( 4, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT2, ImageSampleModel.BUFFER_BYTE, true);
   /**
    * The two PACKED models differ from SM_4BAND_8BIT and SM_3BAND_8BIT only in the buffer type:
    * they use BUFFER_INT instead of BUFFER_BYTE.
    */
   public static final ImageSampleModel SM_4BAND_8BIT_PACKED = new ImageSampleModel( 4, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_INT, false);
   public static final ImageSampleModel SM_3BAND_8BIT_PACKED = new ImageSampleModel( 3, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_INT, false);
   /**
    * Each floating-point model has one band: SAMPLE_FLOAT4 goes with BUFFER_FLOAT, and
    * SAMPLE_FLOAT8 goes with BUFFER_DOUBLE.
    */
   public static final ImageSampleModel SM_RASTER_FLOAT = new ImageSampleModel( 1, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_FLOAT4, ImageSampleModel.BUFFER_FLOAT, false);
   public static final ImageSampleModel SM_RASTER_DOUBLE = new ImageSampleModel( 1, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_FLOAT8, ImageSampleModel.BUFFER_DOUBLE, false);
 
   /**
    * The eight color models differ only in their band names and the order of those names. For
    * example, CM_RGB lists Red first, while CM_BGR lists Blue first. The remaining arguments are
    * the same for all eight.
    */
   public static final ImageColorModel CM_GRAY = new ImageColorModel( new String[]{"Gray"}, null, null, null, false);
   public static final ImageColorModel CM_INDEXED = new ImageColorModel( new String[]{"ColorIndex"}, null, null, null, false);
   public static final ImageColorModel CM_RGB = new ImageColorModel( new String[]{"Red", "Green", "Blue"}, null, null, null, false);
   public static final ImageColorModel CM_BGR = new ImageColorModel( new String[]{"Blue", "Green", "Red"}, null, null, null, false);
   /**
    * In the four-band models, Alpha comes first in CM_ARGB and CM_ABGR and last in CM_RGBA and
    * CM_BGRA. The array order is the band sequence a caller gets.
    */
   public static final ImageColorModel CM_ARGB = new ImageColorModel( new String[]{"Alpha", "Red", "Green", "Blue"}, null, null, null, false);
   public static final ImageColorModel CM_RGBA = new ImageColorModel( new String[]{"Red", "Green", "Blue", "Alpha"}, null, null, null, false);
   public static final ImageColorModel CM_ABGR = new ImageColorModel( new String[]{"Alpha", "Blue", "Green", "Red"}, null, null, null, false);
   public static final ImageColorModel CM_BGRA = new ImageColorModel( new String[]{"Blue", "Green", "Red", "Alpha"}, null, null, null, false);

   // ------------------------------------------------------------------------
   //
   // C O N S T R U C T O R
   //
   // ------------------------------------------------------------------------

   /** Constructor. */
   private StandardModels() { super(); } // end of constructor

} // end of class
