/*
 * Describes how an image's samples are laid out: how many bands a pixel has, how the bands are
 * interleaved, the numeric type of each sample and the Java array type that holds them. The
 * constructor checks every combination once, so the raster factory, the pixel helpers and toString
 * can rely on the fields being consistent. createRaster maps a model to a BitRaster, ByteRaster,
 * IntRaster, IntPackedRaster, FloatRaster or DoubleRaster over the given buffer. Static helpers
 * turn type codes into sizes, value ranges and text names. readFromFile and writeToFile store the
 * five constructor inputs as XML keys using those same names, so a written model reads back into
 * one that isCompatible reports as matching.
 */
package com.torvibex.tool.image;

import com.torvibex.tool.Strings;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.datakey.DataKeyStoreXML;
import com.torvibex.tool.image.raster.BitRaster;
import com.torvibex.tool.image.raster.ByteRaster;
import com.torvibex.tool.image.raster.DoubleRaster;
import com.torvibex.tool.image.raster.FloatRaster;
import com.torvibex.tool.image.raster.IntPackedRaster;
import com.torvibex.tool.image.raster.IntRaster;
import com.torvibex.tool.image.sample.SampleValue;

import java.io.File;

/**
 * Every field is private and assigned only in the constructor, so a model keeps the combination it
 * was checked with for its whole lifetime.
 */
public final class ImageSampleModel
{
	// --- Data types ---
	public static final int SAMPLE_BIT 	   	= 101;
	/**
	 * The sample codes run without gaps from SAMPLE_BIT (101) to SAMPLE_FLOAT8 (109); the
	 * constructor's range check on sampleDataType depends on that run staying unbroken.
	 */
	public static final int SAMPLE_UINT1 		= 102;
	public static final int SAMPLE_SINT1 		= 103;
	public static final int SAMPLE_UINT2 		= 104;
	public static final int SAMPLE_SINT2 		= 105;
	public static final int SAMPLE_UINT4 		= 106;
	public static final int SAMPLE_SINT4 		= 107;
	public static final int SAMPLE_FLOAT4	    = 108;
	public static final int SAMPLE_FLOAT8		= 109;

	/**
	 * The buffer codes are not consecutive (0, 3, 4, 5), so the constructor checks them one by one
	 * instead of by range.
	 */
	public static final int BUFFER_BYTE		    = 0;
	public static final int BUFFER_INT		    = 3;
	public static final int BUFFER_FLOAT		= 4;
	public static final int BUFFER_DOUBLE		= 5;

	public static final int PC_PIXEL_INTERLEAVE 	= 1; // RGB RGB RGB RGB RGB RGB
	public static final int PC_LINE_INTERLEAVE 	= 2; // RR RR RR RR / GG GG GG GG / BB BB BB BB
	public static final int PC_BANK_INTERLEAVE 	= 3; // RRRR RRRR / GGGG GGGG / BBBB BBBB

	private int samplesPerPixel;    // > 0, e.g. 3 for RGB
	/**
	 * Holds one of the PC_* constants; BIT samples and packed int buffers are limited to
	 * PC_PIXEL_INTERLEAVE.
	 */
	private int planarConfiguration;
	private int sampleDataType;     // see above
	private int bufferDataType;     // see above
	/**
	 * May be true only together with BUFFER_BYTE; the constructor rejects it for int, float and
	 * double buffers.
	 */
	private boolean reverseByteOrder;

	/**
	 * Derived from sampleDataType in the constructor, so it always matches the sample type; e.g.
	 * SAMPLE_UINT2 gives 16.
	 */
	private int bitsPerSample;

    // ============================================================
     
	public ImageSampleModel (int samplesPerPixel,
						     int planarConfiguration,
						     int sampleDataType,
						     int bufferDataType,
						     boolean reverseByteOrder)
	{
		this.samplesPerPixel    = samplesPerPixel;
		this.planarConfiguration = planarConfiguration;
		this.sampleDataType      = sampleDataType;
		this.bufferDataType      = bufferDataType;
		this.reverseByteOrder = reverseByteOrder;

		// Runs before the checks below; getBitsPerSampleDataType throws IllegalArgumentException
		// for any code outside 101 to 109, so an unknown sample type fails at this point with that
		// method's message.
		this.bitsPerSample = getBitsPerSampleDataType(sampleDataType);

		if (this.samplesPerPixel <= 0)
			throw new IllegalArgumentException ("ImageSampleModel : Invalid number of samples per pixel: " + this.samplesPerPixel);

		// Only the three PC_* values are accepted; there is no default layout.
		if (this.planarConfiguration != PC_PIXEL_INTERLEAVE &&
            this.planarConfiguration != PC_LINE_INTERLEAVE &&
            this.planarConfiguration != PC_BANK_INTERLEAVE)
		{
			throw new IllegalArgumentException ("ImageSampleModel : Invalid 'PlanarConfiguration' value: " + this.planarConfiguration);
		}

		if (this.sampleDataType < SAMPLE_BIT || this.sampleDataType > SAMPLE_FLOAT8)
			throw new IllegalArgumentException ("ImageSampleModel : Invalid 'SampleDataType' value: " + this.sampleDataType);

		// A BIT model must have exactly one band. Because the int, float and double checks below
		// each demand other sample types, BUFFER_BYTE is the only buffer a BIT model can have.
		if (this.sampleDataType == SAMPLE_BIT && this.samplesPerPixel != 1)
			throw new IllegalArgumentException ("ImageSampleModel : Images with samples of type BIT should have a single band, not " + this.samplesPerPixel);

		if (this.sampleDataType == SAMPLE_BIT && this.planarConfiguration != PC_PIXEL_INTERLEAVE)
			throw new IllegalArgumentException ("ImageSampleModel : Images with samples of type BIT should have pixel interleave");

		if (this.bufferDataType != BUFFER_BYTE && this.bufferDataType != BUFFER_INT &&
		    this.bufferDataType != BUFFER_FLOAT && this.bufferDataType != BUFFER_DOUBLE)
		{
			throw new IllegalArgumentException ("ImageSampleModel : Invalid 'BufferDataType' value: " + this.bufferDataType);
		}

		// An int buffer holds either one 32-bit sample per element or one whole packed pixel.
		// Three or four UINT1 samples of 8 bits fit in one 32-bit int; e.g. RGBA is 4 × 8 = 32
		// bits. Any other sample type with BUFFER_INT, such as UINT2 or a 2-band UINT1 model, is
		// rejected.
		if (this.bufferDataType == BUFFER_INT &&
		    this.sampleDataType != SAMPLE_UINT4 &&
		    this.sampleDataType != SAMPLE_SINT4)
		{
			// Packed BUFFER_INT with 3 or 4 UINT1 samples per int
			boolean packed = this.samplesPerPixel >= 3 && this.samplesPerPixel <= 4 &&
							 this.sampleDataType == SAMPLE_UINT1;

			if (! packed)
				throw new IllegalArgumentException ("ImageSampleModel : Packed 'BufferDataType' INT needs (UINT1,UINT1,UINT1,UINT1) samples");

			// A packed int holds every band of one pixel, so line and bank interleave cannot be
			// expressed with it.
			if (this.planarConfiguration != PC_PIXEL_INTERLEAVE)
				throw new IllegalArgumentException ("ImageSampleModel : Packed 4-byte INT buffer needs planar configuration PIXEL_INTERLEAVE");
		}

		// Float and double buffers each accept only their matching floating-point sample type, one
		// sample per array element.
		if (this.bufferDataType == BUFFER_FLOAT && this.sampleDataType != SAMPLE_FLOAT4)
			throw new IllegalArgumentException ("ImageSampleModel : 'BufferDataType' FLOAT needs FLOAT4 samples");

		if (this.bufferDataType == BUFFER_DOUBLE && this.sampleDataType != SAMPLE_FLOAT8)
			throw new IllegalArgumentException ("ImageSampleModel : 'BufferDataType' DOUBLE needs FLOAT8 samples");

		// Reversing byte order applies only to byte buffers; setting it with any typed array fails
		// here.
		if (this.reverseByteOrder && this.bufferDataType != BUFFER_BYTE)
			throw new IllegalArgumentException ("ImageSampleModel : 'ReverseByteOrder' needs 'BufferDataType' BYTE");
	}
	
	public final int getSamplesPerPixel() { return this.samplesPerPixel; }
    public final int getBandCount() { return getSamplesPerPixel(); }

	public final int getPlanarConfiguration() { return this.planarConfiguration; }
	public final boolean isPixelInterleaved() { return this.planarConfiguration == PC_PIXEL_INTERLEAVE; }
	public final boolean isLineInterleaved() { return this.planarConfiguration == PC_LINE_INTERLEAVE; }
	public final boolean isBankInterleaved() { return this.planarConfiguration == PC_BANK_INTERLEAVE; }

	public final int getSampleDataType() { return this.sampleDataType; }
	public final String getSampleDataTypeDescription() { return getSampleTypeDescription(getSampleDataType()); }
	public final int getBitsPerSample() { return this.bitsPerSample; }
	/**
	 * E.g. 3 bands of UINT1 give 3 × 8 = 24 bits; a BIT model, which always has one band, gives 1.
	 */
	public final int getBitsPerPixel() { return getSamplesPerPixel() * getBitsPerSample(); }
	public final boolean hasUnsignedSamples()
	{
		// FLOAT4 and FLOAT8 are not in this list, so hasSignedSamples reports both float types as
		// signed.
		return this.sampleDataType == SAMPLE_BIT || this.sampleDataType == SAMPLE_UINT1 ||
			   this.sampleDataType == SAMPLE_UINT2 || this.sampleDataType == SAMPLE_UINT4;
	}
	public final boolean hasSignedSamples() { return ! hasUnsignedSamples(); }

	public final int getBufferDataType() { return this.bufferDataType; }

	public final boolean isReverseByteOrder() { return this.reverseByteOrder; }

	// ============================================================
    // --- Model creation ---
    // ============================================================
    
    public final SampleValue createWhiteSample()
	{
		// Gives the full-intensity value for the sample type. For BIT, the 1- and 2-byte integer
		// types and both float types it equals getMaxSampleValue; e.g. UINT1 gives 255.0.
		switch (this.sampleDataType)
		{
			case SAMPLE_BIT: return SampleValue.create(1.0);
			case SAMPLE_UINT1: return SampleValue.create(255.0);
			case SAMPLE_SINT1: return SampleValue.create(127.0);
			case SAMPLE_UINT2: return SampleValue.create(65535.0);
			case SAMPLE_SINT2: return SampleValue.create(32767.0);
			case SAMPLE_UINT4: return SampleValue.create(255.0);
			case SAMPLE_SINT4: return SampleValue.create(255.0);
			case SAMPLE_FLOAT4: return SampleValue.create(1.0);
			case SAMPLE_FLOAT8: return SampleValue.create(1.0);

			default : throw new IllegalArgumentException ("ImageSampleModel : Invalid sample data type " + this.sampleDataType);
		}
	}

    // ============================================================
    // --- Buffer checks ---
    // ============================================================

    public final boolean isCompatible (ImageSampleModel sampleModel)
	{
		// Compares the five constructor inputs; bitsPerSample is left out because it follows from
		// sampleDataType. A null argument throws NullPointerException at the first field access.
		if (sampleModel == this)
			return true;

		if (sampleModel.samplesPerPixel != this.samplesPerPixel)
			return false;

		if (sampleModel.planarConfiguration != this.planarConfiguration)
			return false;

		if (sampleModel.sampleDataType != this.sampleDataType)
			return false;

		if (sampleModel.bufferDataType != this.bufferDataType)
			return false;

		if (sampleModel.reverseByteOrder != this.reverseByteOrder)
			return false;

		return true;
	}

	public final void checkForCompatibleBuffer (Object buffer)
		throws RuntimeException
	{
		// Only the check that matches this model's buffer type can fire. A null buffer fails
		// instanceof, so it is rejected whatever the buffer type; the message prints the object
		// that was passed.
		if (this.bufferDataType == BUFFER_BYTE && ! (buffer instanceof byte[]))
			throw new RuntimeException ("ImageSampleModel : Buffer should be byte[], not " + buffer);

		if (this.bufferDataType == BUFFER_INT && ! (buffer instanceof int[]))
			throw new RuntimeException ("ImageSampleModel : Buffer should be int[], not " + buffer);

		if (this.bufferDataType == BUFFER_FLOAT && ! (buffer instanceof float[]))
			throw new RuntimeException ("ImageSampleModel : Buffer should be float[], not " + buffer);

		if (this.bufferDataType == BUFFER_DOUBLE && ! (buffer instanceof double[]))
			throw new RuntimeException ("ImageSampleModel : Buffer should be double[], not " + buffer);
	}

	// ============================================================
    // --- Raster creation ---
    // ============================================================

    public final ImageSampleRaster createRaster(int width, int height, ImageColorModel model, Object buffer)
	{
		// Only the size is checked. The buffer is not, so an array of the wrong type surfaces as a
		// ClassCastException at one of the casts below, while null passes every cast unchanged
		// into the raster constructor.
		if (width <= 0)
			throw new IllegalArgumentException ("ImageSampleModel : Invalid width " + width);

		if (height <= 0)
			throw new IllegalArgumentException ("ImageSampleModel : Invalid height " + height);

		ImageSampleRaster raster = null;

		// BIT samples in a byte buffer go to BitRaster and every other byte-buffer type goes to
		// ByteRaster; 4-byte integer samples in an int buffer go to IntRaster, packed UINT1 pixels
		// in an int buffer go to IntPackedRaster, and float and double buffers go to FloatRaster
		// and DoubleRaster.
		if (this.bufferDataType == BUFFER_BYTE)
		{
			if (this.sampleDataType == SAMPLE_BIT)
				raster = new BitRaster(this, model, width, height, (byte[]) buffer);
			else
				raster = new ByteRaster(this, model, width, height, (byte[]) buffer);
		}
		else if (this.bufferDataType == BUFFER_INT)
		{
			if (this.sampleDataType == SAMPLE_UINT4 || this.sampleDataType == SAMPLE_SINT4)
			{
				// Integer samples
				raster = new IntRaster(this, model, width, height, (int[]) buffer);
			}
			else
			{
				// Packed 4-byte buffers with three or four UINT1 samples per int
				boolean packed = (this.samplesPerPixel >= 3 && this.samplesPerPixel <= 4) && (this.sampleDataType == SAMPLE_UINT1);
				if (! packed)
					throw new IllegalArgumentException ("ImageSampleModel : Packed 'BufferDataType' INT needs (UINT1,UINT1,UINT1,UINT1) samples");
		
				// Reached only for 3 or 4 UINT1 samples per pixel, the layout the constructor also
				// requires for a non-32-bit int buffer.
				raster = new IntPackedRaster(this, model, width, height, (int[]) buffer);
			}
		}
		else if (this.bufferDataType == BUFFER_FLOAT)
		{
			raster = new FloatRaster(this, model, width, height, (float[]) buffer);
		}
		else if (this.bufferDataType == BUFFER_DOUBLE)
		{
			raster = new DoubleRaster(this, model, width, height, (double[]) buffer);
		}
		else
			throw new RuntimeException ("ImageSampleModel : Invalid buffer data type " + this.bufferDataType);

		return raster;
	}
	
	/**
	 * Passes null as the buffer to the four-argument form, which forwards it unchanged to the
	 * chosen raster constructor.
	 */
	public final ImageSampleRaster createRaster(int width, int height, ImageColorModel model)
	{
		return createRaster(width, height, model, null);
	}

	public final ImageSampleRaster reuseRaster(ImageSampleRaster raster, int width, int height, ImageColorModel model)
	{
		// Both branches build a new raster through createRaster with a null buffer; the given
		// raster is only tested for null and is not passed on.
		if (raster == null)
			return createRaster(width, height, model);
		else
			return createRaster(width, height, model, null);
	}

	// ============================================================
    // --- Pixel creation ---
    // ============================================================

    public final SampleValue[] createPixel(double value)
	{
		// The array length follows getSamplesPerPixel, e.g. 3 for RGB, and every band gets the
		// same value.
		SampleValue[] pixel = new SampleValue[getSamplesPerPixel()];

		for(int c = 0; c < pixel.length; c++)
			pixel[c] = SampleValue.create(value);

		return pixel;
	}

	public final SampleValue[] createBlackPixel()
	{
		// Black is 0.0 in every band for every sample type, including the signed types whose
		// minimum lies below zero.
		return createPixel(0.0);
	}

	public final SampleValue[] createWhitePixel()
	{
		// E.g. a 3-band UINT1 model yields three samples of 255.0; a FLOAT4 model yields samples
		// of 1.0.
		return createPixel(createWhiteSample().getValue());
	}

	// ============================================================
	// --- Serialization ---
	// ============================================================

	@Override
	public final String toString()
	{
		// The description helpers throw on unknown codes, but the constructor has already limited
		// every field to known codes.
		return
		 "[ImageSampleModel:" +
		 "samplesPerPixel=" + this.samplesPerPixel +
		 ",planarConfiguration=" + getPlanarConfigurationDescription(this.planarConfiguration) +
		 ",sampleDataType=" + getSampleTypeDescription(this.sampleDataType) +
		 ",bitsPerSample=" + this.bitsPerSample +
		 ",bufferDataType=" + getBufferTypeDescription(this.bufferDataType) +
		 ",reverseByteOrder=" + this.reverseByteOrder +
		 "]";
	}

	// ============================================================
    // --- Static methods ---
    // ============================================================
    
    public static int getBitsPerSampleDataType (int sampleDataType)
	{
		// Sizes in bits; FLOAT4 and both 4-byte integer types all take 32, and FLOAT8 takes 64.
		switch (sampleDataType)
		{
			case SAMPLE_BIT : return 1;
			case SAMPLE_UINT1 : return 8;
			case SAMPLE_SINT1 : return 8;
			case SAMPLE_UINT2 : return 16;
			case SAMPLE_SINT2 : return 16;
			case SAMPLE_UINT4 : return 32;
			case SAMPLE_SINT4 : return 32;
			case SAMPLE_FLOAT4 : return 32;
			case SAMPLE_FLOAT8 : return 64;

			default : throw new IllegalArgumentException ("ImageSampleModel : Invalid sample data type " + sampleDataType);
		}
	}

	public static int getBytesPerSampleDataType (int sampleDataType)
	{
		switch (sampleDataType)
		{
			// A bit sample has no whole-byte size, so BIT throws here; code that may meet BIT
			// samples has to use getBitsPerSampleDataType.
			case SAMPLE_BIT : throw new RuntimeException ("ImageSampleModel : Cannot get byte count for bit sample type");
			case SAMPLE_UINT1 : return 1;
			case SAMPLE_SINT1 : return 1;
			case SAMPLE_UINT2 : return 2;
			case SAMPLE_SINT2 : return 2;
			case SAMPLE_UINT4 : return 4;
			case SAMPLE_SINT4 : return 4;
			case SAMPLE_FLOAT4 : return 4;
			case SAMPLE_FLOAT8 : return 8;

			default : throw new IllegalArgumentException ("ImageSampleModel : Invalid sample data type " + sampleDataType);
		}
	}

	// ============================================================

	public static String getPlanarConfigurationDescription (int planarConfig)
	{
		switch (planarConfig)
		{
			case PC_PIXEL_INTERLEAVE : return "PixelInterleave";
			case PC_LINE_INTERLEAVE  : return "LineInterleave";
			case PC_BANK_INTERLEAVE  : return "BankInterleave";

			default : throw new IllegalArgumentException ("ImageSampleModel : Invalid planar configuration type " + planarConfig);
		}
	}

	/**
	 * Accepts the three names getPlanarConfigurationDescription returns, matched through
	 * Strings.equalsIgnoreCase; any other text throws IllegalArgumentException.
	 */
	public static int parsePlanarConfigurationDescription (String planarConfig)
	{
		if (Strings.equalsIgnoreCase(planarConfig, "PixelInterleave")) return PC_PIXEL_INTERLEAVE;
		if (Strings.equalsIgnoreCase(planarConfig, "LineInterleave")) return PC_LINE_INTERLEAVE;
		if (Strings.equalsIgnoreCase(planarConfig, "BankInterleave")) return PC_BANK_INTERLEAVE;

		throw new IllegalArgumentException ("ImageSampleModel : Invalid planar configuration description '" + planarConfig + "'");
	}

	public static String getSampleTypeDescription (int sampleDataType)
	{
		switch (sampleDataType)
		{
			case SAMPLE_BIT   : return "Bit";
			case SAMPLE_UINT1 : return "UnsignedInt1";
			case SAMPLE_SINT1 : return "SignedInt1";
			case SAMPLE_UINT2 : return "UnsignedInt2";
			case SAMPLE_SINT2 : return "SignedInt2";
			case SAMPLE_UINT4 : return "UnsignedInt4";
			case SAMPLE_SINT4 : return "SignedInt4";
			case SAMPLE_FLOAT4 : return "Float4";
			case SAMPLE_FLOAT8 : return "Float8";

			default : throw new IllegalArgumentException ("ImageSampleModel : Invalid sample data type " + sampleDataType);
		}
	}

	public static int parseSampleTypeDescription (String sampleType)
	{
		// Besides every name getSampleTypeDescription returns, Byte, Short and Int are read as the
		// signed 1-, 2- and 4-byte types; the unsigned types have no such alias, and writing
		// always uses the long names.
		if (Strings.equalsIgnoreCase(sampleType, "Bit")) return SAMPLE_BIT;
	    if (Strings.equalsIgnoreCase(sampleType, "UnsignedInt1")) return SAMPLE_UINT1;
	    if (Strings.equalsIgnoreCase(sampleType, "SignedInt1")) return SAMPLE_SINT1;
	    if (Strings.equalsIgnoreCase(sampleType, "Byte")) return SAMPLE_SINT1;
	    if (Strings.equalsIgnoreCase(sampleType, "UnsignedInt2")) return SAMPLE_UINT2;
	    if (Strings.equalsIgnoreCase(sampleType, "SignedInt2")) return SAMPLE_SINT2;
	    if (Strings.equalsIgnoreCase(sampleType, "Short")) return SAMPLE_SINT2;
	    if (Strings.equalsIgnoreCase(sampleType, "UnsignedInt4")) return SAMPLE_UINT4;
	    if (Strings.equalsIgnoreCase(sampleType, "SignedInt4")) return SAMPLE_SINT4;
	    if (Strings.equalsIgnoreCase(sampleType, "Int")) return SAMPLE_SINT4;
	    if (Strings.equalsIgnoreCase(sampleType, "Float4")) return SAMPLE_FLOAT4;
	    if (Strings.equalsIgnoreCase(sampleType, "Float8")) return SAMPLE_FLOAT8;

		throw new IllegalArgumentException ("ImageSampleModel : Invalid sample data type description '" + sampleType + "'");
	}

	public static String getBufferTypeDescription (int bufferDataType)
	{
		switch (bufferDataType)
		{
			// Buffer names describe element size: BUFFER_BYTE is written as Int1 and BUFFER_INT as
			// Int4, and parseBufferTypeDescription maps the same four names back.
			case BUFFER_BYTE   : return "Int1";
			case BUFFER_INT   : return "Int4";
			case BUFFER_FLOAT : return "Float4";
			case BUFFER_DOUBLE : return "Float8";

			default : throw new IllegalArgumentException ("ImageSampleModel : Invalid buffer data type " + bufferDataType);
		}
	}

	public static int parseBufferTypeDescription (String bufferType)
	{
		if (Strings.equalsIgnoreCase(bufferType, "Int1")) return BUFFER_BYTE;
	    if (Strings.equalsIgnoreCase(bufferType, "Int4")) return BUFFER_INT;
	    if (Strings.equalsIgnoreCase(bufferType, "Float4")) return BUFFER_FLOAT;
	    if (Strings.equalsIgnoreCase(bufferType, "Float8")) return BUFFER_DOUBLE;

		throw new IllegalArgumentException ("ImageSampleModel : Invalid data data type description '" + bufferType + "'");
	}

	// ============================================================

	public static int getRecommendedBufferType (int sampleDataType)
	{
		// 4-byte integer and float types get their own array type, while BIT and the 1- and 2-byte
		// types fall through to BUFFER_BYTE. For each valid sample type the pair passes the
		// constructor's buffer checks; an unknown code also returns BUFFER_BYTE and is rejected
		// later by the constructor.
		if (sampleDataType == SAMPLE_UINT4) return BUFFER_INT;
		if (sampleDataType == SAMPLE_SINT4) return BUFFER_INT;

		if (sampleDataType == SAMPLE_FLOAT4) return BUFFER_FLOAT;
		if (sampleDataType == SAMPLE_FLOAT8) return BUFFER_DOUBLE;

		return BUFFER_BYTE;
	}

	// ============================================================

	public static double getMinSampleValue (int sampleDataType)
	{
		// Integer minima are the two's-complement bounds, e.g. SINT2 runs from -32768 to 32767;
		// both float types use the 0.0 to 1.0 range.
		switch (sampleDataType)
		{
			case SAMPLE_BIT : return 0.0;

			case SAMPLE_UINT1 : return 0.0;
			case SAMPLE_SINT1 : return -128.0;

			case SAMPLE_UINT2 : return 0.0;
			case SAMPLE_SINT2 : return -32768.0;

			case SAMPLE_UINT4 : return 0.0;
			case SAMPLE_SINT4 : return -2147483648.0;

			case SAMPLE_FLOAT4 : return 0.0;
			case SAMPLE_FLOAT8 : return 0.0;

			default : throw new RuntimeException ("ImageSampleModel : Invalid sample data type " + sampleDataType);
		}
	}

	public static double getMaxSampleValue (int sampleDataType)
	{
		switch (sampleDataType)
		{
			case SAMPLE_BIT : return 1.0;

			case SAMPLE_UINT1 : return 255.0;
			case SAMPLE_SINT1 : return 127.0;

			case SAMPLE_UINT2 : return 65535.0;
			case SAMPLE_SINT2 : return 32767.0;

			// 4294967295 is 2^32 − 1, the largest unsigned 32-bit value, which a double holds
			// exactly.
			case SAMPLE_UINT4 : return 4294967295.0;
			case SAMPLE_SINT4 : return 2147483647.0;

			case SAMPLE_FLOAT4 : return 1.0;
			case SAMPLE_FLOAT8 : return 1.0;

			default : throw new RuntimeException ("ImageSampleModel : Invalid sample data type " + sampleDataType);
		}
	}

	// ============================================================
	// --- File format ---
	// ============================================================

	public static ImageSampleModel readFromFile (File file)
		throws Exception
	{
		// Keys read from the file are added as children of a local root so that getChild can find
		// the ImageSampleModel node among them.
		DataKey summaryKey = new DataKey("root", "");
		summaryKey.addChildren(new DataKeyStoreXML().readFromFile (file.getPath(), "ImageSampleModel"));
		
		DataKey sampleModelKey = summaryKey.getChild("ImageSampleModel");

		if (sampleModelKey == null)
			throw new RuntimeException ("ImageSampleModel : Node 'ImageSampleModel' (" + summaryKey + ") not found in sample model file '" + file + "'");

		// Integer.parseInt throws NumberFormatException on non-numeric text, and
		// Boolean.parseBoolean gives false for any text other than true (ignoring case), so a
		// malformed ReverseByteOrder reads as false.
		int samplesPerPixel      = Integer.parseInt (sampleModelKey.getChild("SamplesPerPixel").getValue());
		int planarConfiguration  = parsePlanarConfigurationDescription (sampleModelKey.getChild("PlanarConfiguration").getValue());
		int sampleDataType       = parseSampleTypeDescription (sampleModelKey.getChild("SampleDataType").getValue());
		int bufferDataType       = parseBufferTypeDescription (sampleModelKey.getChild("BufferDataType").getValue());
		boolean reverseByteOrder = Boolean.parseBoolean (sampleModelKey.getChild("ReverseByteOrder").getValue());

		// The constructor checks the parsed values again, so a file holding an invalid combination
		// fails here.
		return new ImageSampleModel (samplesPerPixel, planarConfiguration, sampleDataType, bufferDataType, reverseByteOrder);
	}
    
	public static void writeToFile (ImageSampleModel sampleModel, File file)
		throws Exception
	{
		// Uses the same key names and description strings that readFromFile parses; bitsPerSample
		// is not stored because the constructor derives it again on reading.
		DataKey sampleModelKey = new DataKey("ImageSampleModel","");
		sampleModelKey.addChild(new DataKey("SamplesPerPixel", "" + sampleModel.samplesPerPixel));
		sampleModelKey.addChild(new DataKey("PlanarConfiguration", getPlanarConfigurationDescription (sampleModel.planarConfiguration)));
		sampleModelKey.addChild(new DataKey("SampleDataType", getSampleTypeDescription (sampleModel.sampleDataType)));
		sampleModelKey.addChild(new DataKey("BufferDataType", getBufferTypeDescription (sampleModel.bufferDataType)));
		sampleModelKey.addChild(new DataKey("ReverseByteOrder", "" + sampleModel.reverseByteOrder));

		new DataKeyStoreXML().writeToFile(file.getPath(), "ImageSampleModel", new DataKey[] { sampleModelKey });
	}
}
