/*
 * Wraps an image sample raster as a java.awt BufferedImage. Where the layout allows, it hands the
 * raster's sample array to a DataBuffer; otherwise it first rebuilds the raster as an 8-bit byte
 * raster. create checks the size and builds bit and packed-int rasters itself. It sends byte
 * rasters with 8-bit samples, and int, float and double rasters, to toBufferedImage, and passes
 * deeper byte samples through one of four reducers before calling itself again on the result.
 * toBufferedImage picks a DataBuffer by raster class, builds a WritableRaster for the pixel, line
 * or bank planar layout, and reorders band offsets with remapBands so the color model's red, green
 * and blue bands land in the first three slots.
 */
package com.torvibex.tool.image.raster;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.message.Message;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 *  Utility class for creation of <code>BufferedImage</code> instances.
 */
public final class BufferedImages {

    // Disable creation of this class

    private BufferedImages() {
    }

    // Rearrange the samples of an output pixel to be used with a particular color model

    private static void remapBands(int[] outputBandMap, ImageColorModel cm) {

        // Leave gray-scale images as they are

        if (outputBandMap.length < 3) {
            // With one or two offsets there are no three color slots to fill, so the array is left
            // exactly as passed.
            return;
        }


        // Get indexes of RGB and alpha bands

        int redI   = cm.getBandIndex("Red",   0);
        int greenI = cm.getBandIndex("Green", 1);
        int blueI  = cm.getBandIndex("Blue",  2);
        int alphaI = cm.getBandIndex("Alpha", -1);


        // Arrange output bands according to specified index

        int[] bandMap = outputBandMap.clone();

        // Reads come from the copy so that a slot already overwritten is never read again as a
        // source. Example: offsets {0,1,2} with red at index 2 and blue at index 0 become {2,1,0},
        // so slot 0 takes the sample stored third in each pixel.
        outputBandMap[0] = bandMap[redI];
        outputBandMap[1] = bandMap[greenI];
        outputBandMap[2] = bandMap[blueI];

        // Slot 3 is only rewritten when there are at least four offsets and the color model
        // reported an alpha band; otherwise it keeps its own offset.
        if ((outputBandMap.length > 3) && (alphaI >= 0)) {
            outputBandMap[3] = bandMap[alphaI];
        }
    }

    // Create a Buffered Image from a raster


    private static BufferedImage toBufferedImage(ImageSampleRaster raster, boolean copy) {
        // Get raster parameters

        int width  = raster.getWidth();
        int height = raster.getHeight();

        ImageSampleModel sm                   = raster.getSampleModel();
        int              samplesPerPixel      = sm.getSamplesPerPixel();
        int              planarConfiguration  = sm.getPlanarConfiguration(  );

        // size counts samples, not bytes: a 10 x 5 raster with 3 samples per pixel gives 150, and
        // that becomes the DataBuffer size for byte and int arrays alike.
        int size = width * height * samplesPerPixel;

        DataBuffer db = null;
        ImageColorModel colorModel = raster.getColorModel();
        // The Java color model starts from the raster's own color and sample model; the float and
        // double branches replace it with an 8-bit gray model because they turn the samples into
        // bytes.
        java.awt.image.ColorModel jcm = colorModel.getJavaColorModel(raster.getSampleModel());

        // Create data buffer according to underlying raster

        if (raster instanceof ByteRaster) {
            // The byte and int branches wrap the raster's own array unless copy is set, so without
            // a copy, pixel writes through the returned image change the raster.
            byte[] data = (byte[]) raster.getBuffer();

            if (copy)  {   // Create safe byte array copy
                data = data.clone();
            }

            db = new DataBufferByte(data, size);
        } else if (raster instanceof IntRaster) {
            int[] data = (int []) raster.getBuffer();

            if (copy)  {   // Create safe int array copy
                data = data.clone( );
            }

            db = new DataBufferInt(data, size);
        } else if (raster instanceof FloatRaster) {

            // Only single-band float rasters can be converted to a gray-scale image


            if (samplesPerPixel != 1)
                throw new RuntimeException(
                        "BufferedImages : Cannot create BufferedImage for float raster " +
                                "with multiple bands: " + sm);

            // Each float is narrowed by the Java cast rules, first to int by truncation, then to
            // its low eight bits: 200.7f becomes 200, stored as byte -56 and read back as 200 by
            // the unsigned byte buffer, while 300f becomes 44. The array is always new, so copy
            // has no effect in this branch.
            float[] data    = (float[]) raster.getBuffer();
            byte[] byteData = new byte[data.length];

            for (int i = 0; i < data.length; i++)
                byteData[i] = (byte) data[i];

            db = new DataBufferByte(byteData, size);

            jcm = StandardModels.CM_GRAY.getJavaColorModel
                    (StandardModels.SM_1BAND_8BIT);
        } else if (raster instanceof DoubleRaster) {
            // Only single-band double rasters can be converted to a gray-scale image

            if (samplesPerPixel != 1)
                throw new RuntimeException(
                        "BufferedImages : Cannot create BufferedImage for float raster " +
                                "with multiple bands: " + sm);

            // The same narrowing as in the float branch is applied to double samples, again always
            // into a fresh array.
            double[] data    = (double[]) raster.getBuffer();
            byte[]   byteData = new byte[data.length];

            for (int i = 0; i < data.length; i++)
                byteData[i] = (byte) data[i];

            db = new DataBufferByte(byteData, size);

            jcm = StandardModels.CM_GRAY.getJavaColorModel(StandardModels.SM_1BAND_8BIT);
        } else {
            throw new RuntimeException(
                    "BufferedImages : Invalid raster class: " + raster.getClass().getName());
        }

        // Create output raster according to internal sample model

        int numBands = jcm.getNumComponents();
        WritableRaster wr = null;

        if (numBands > samplesPerPixel) {
            numBands = samplesPerPixel;
        }

        if (planarConfiguration == ImageSampleModel.PC_PIXEL_INTERLEAVE) {           // Pixel interleaved
            // Samples sit side by side within each pixel: for 4 samples and width 10 the scanline
            // stride is 40 elements, the pixel stride 4 and the starting offsets {0,1,2,3} before
            // remapping.
            int scanline  = samplesPerPixel * width;
            int pixelstra = samplesPerPixel;
            int[] bandOffsets = new int[numBands];

            for (int i = 0; i < bandOffsets.length; i++) {
                bandOffsets[i] = i;
            }

            remapBands(bandOffsets, raster.getColorModel());

            wr = WritableRaster.createInterleavedRaster(
                    db,
                    width,
                    height,
                    scanline,
                    pixelstra,
                    bandOffsets,
                    null);
        } else if (planarConfiguration == ImageSampleModel.PC_LINE_INTERLEAVE) {    // Bands follow each other within a row
            // Each row holds a run of width samples for band 0, then band 1 and so on; the bank
            // indices stay 0, so every band reads from the single array. Width 10 with 3 bands
            // gives offsets {0,10,20} and a scanline stride of 30.
            int scanline  = width * samplesPerPixel;
            int[] bankIndices = new int[numBands];
            int[] bandOffsets = new int[numBands];

            for (int i = 0; i < bandOffsets.length; i++) {
                bandOffsets[i] = (i * width);
            }

            remapBands(bandOffsets, raster.getColorModel());

            wr = Raster.createBandedRaster(
                    db,
                    width,
                    height,
                    scanline,
                    bankIndices,
                    bandOffsets,
                    null);
        } else if (planarConfiguration == ImageSampleModel.PC_BANK_INTERLEAVE) {    // One plane per band
            // Each band fills its own width x height plane in the single bank: width 10, height 5
            // and 3 bands give offsets {0,50,100}, with a scanline stride of just the width.
            int scanline  = width;
            int[] bankIndices = new int[numBands];
            int[] bandOffsets = new int[numBands];

            for (int i = 0; i < bandOffsets.length; i++) {
                bandOffsets[i] = (i * width * height);
            }

            remapBands(bandOffsets, raster.getColorModel());

            wr = Raster.createBandedRaster(
                    db,
                    width,
                    height,
                    scanline,
                    bankIndices,
                    bandOffsets,
                    null);
        } else
            throw new RuntimeException(
                    "BufferedImages : Invalid planar configuration in " + sm);

        // The premultiplied flag is taken from the Java color model, so the raster is declared in
        // the same alpha state as its model.
        return new BufferedImage(jcm, wr, jcm.isAlphaPremultiplied(), null);
    }


    // Reduce precision of 16-bit samples to 8 bits

    private static ImageSampleRaster reduceShortSamples(ByteRaster raster) {

        // Keeps the high byte of each 16-bit sample, so 0xABCD becomes 0xAB. The result is always
        // pixel interleaved with one byte per sample, whatever layout the source used.
        ImageSampleModel sm = raster.getSampleModel();


        // Get raster parameters

        int width  = raster.getWidth();
        int height = raster.getHeight();

        int samplesPerPixel = sm.getSamplesPerPixel();


        // Sample byte array - 8 bits PIXEL_INTERLEAVED

        byte[] data = new byte[width * height * samplesPerPixel];

        int d = 0;
        // The cursor is repositioned at the start of every row because next only adds the pixel
        // stride. In line- or bank-interleaved layouts, stepping past a row's last pixel would
        // land in another band's samples, not in the next row.
        RasterCursor cursor = raster.createCursor();

        for (int y = 0; y < height; y++) {

            // Setup source cursor to start of each new row

            cursor.setPosition(0, y);

            for (int x = 0; x < width; x++) {
                for (int i = 0; i < samplesPerPixel; i++) {
                    // d walks the new array in pixel-interleaved order, matching the sample model
                    // built below.
                    data[d++] = (byte)(raster.getInt2(cursor, i) >> 8);
                }

                cursor.next();
            }
        }


        // Create output raster

        ImageSampleModel rsm = new ImageSampleModel
                (samplesPerPixel,
                        ImageSampleModel.PC_PIXEL_INTERLEAVE,
                        ImageSampleModel.SAMPLE_UINT1,
                        ImageSampleModel.BUFFER_BYTE,
                        false);

        // The source color model is kept, so the meaning of each band is unchanged and only
        // precision drops.
        return new ByteRaster(rsm, raster.getColorModel(), width, height, data);
    }


    // Reduce precision of 32-bit samples to 8 bits

    private static ImageSampleRaster reduceIntSamples(ByteRaster raster) {

        // Uses the same row-by-row walk as reduceShortSamples, but keeps bits 24 to 31 of each
        // sample: 0x12345678 becomes 0x12.
        ImageSampleModel sm = raster.getSampleModel();


        // Get raster parameters

        int width  = raster.getWidth();
        int height = raster.getHeight();

        int samplesPerPixel = sm.getSamplesPerPixel();


        // Sample byte array - 8 bits PIXEL_INTERLEAVED

        byte[] data = new byte[width * height * samplesPerPixel];

        int d = 0;
        RasterCursor cursor = raster.createCursor();

        for (int y = 0; y < height; y++) {

            // Setup source cursor to start of each new row

            cursor.setPosition(0, y);

            for (int x = 0; x < width; x++) {
                for (int i = 0; i < samplesPerPixel; i++) {
                    data[d++] = (byte) (raster.getInt4(cursor, i) >> 24);
                }

                cursor.next();
            }
        }


        // Create output raster

        ImageSampleModel rsm = new ImageSampleModel
                (samplesPerPixel,
                        ImageSampleModel.PC_PIXEL_INTERLEAVE,
                        ImageSampleModel.SAMPLE_UINT1,
                        ImageSampleModel.BUFFER_BYTE,
                        false);

        return new ByteRaster(rsm, raster.getColorModel(), width, height, data);
    }


    // Convert 32-bit float samples to 8-bit

    private static ImageSampleRaster floatSamplesToBytes(ByteRaster raster) {
        // Maps each sample from the range 0 to 1 onto 0 to 255 and truncates, so 0.5f gives 127
        // and 1.0f gives 255.
        ImageSampleModel sm = raster.getSampleModel();


        // Get raster parameters

        int width  = raster.getWidth();
        int height = raster.getHeight();

        int samplesPerPixel = sm.getSamplesPerPixel();


        // Sample byte array - 8 bits PIXEL_INTERLEAVED

        byte[] data = new byte[width * height * samplesPerPixel];

        int             d      = 0;
        RasterCursor    cursor = raster.createCursor();

        for (int y = 0; y < height; y++) {

            // Setup source cursor to start of each new row

            cursor.setPosition(0, y);

            for (int x = 0; x < width; x++) {
                for (int i = 0; i < samplesPerPixel; i++) {
                    float sv = raster.getFloat4(cursor, i);

                    // Negative samples are clamped to 0 and large ones to 1 before scaling.
                    if (sv < 0.0f) {
                        sv = 0.0f;
                    } else if (sv > 1.0f) {
                        sv = 1.0f;
                    }

                    // A NaN passes both tests unchanged and ends up as 0, since Java casts NaN to
                    // the integer 0.
                    data[d++] = (byte) (255.0f * sv);
                }

                cursor.next();
            }
        }


        // Create output raster

        ImageSampleModel rsm = new ImageSampleModel
                (samplesPerPixel,
                        ImageSampleModel.PC_PIXEL_INTERLEAVE,
                        ImageSampleModel.SAMPLE_UINT1,
                        ImageSampleModel.BUFFER_BYTE,
                        false);

        return new ByteRaster(rsm, raster.getColorModel(), width, height, data);
    }


    // Convert 64-bit double samples to 8-bit

    private static ImageSampleRaster doubleSamplesToBytes(ByteRaster raster) {
        // Double-precision counterpart of floatSamplesToBytes, with the same clamping, the same
        // factor of 255 and the same truncation.
        ImageSampleModel sm = raster.getSampleModel();


        // Get raster parameters

        int width  = raster.getWidth();
        int height = raster.getHeight();

        int samplesPerPixel = sm.getSamplesPerPixel();


        // Sample byte array - 8 bits PIXEL_INTERLEAVED

        byte[] data = new byte[width * height * samplesPerPixel];


        int             d      = 0;
        RasterCursor    cursor = raster.createCursor();

        for (int y = 0; y < height; y++) {

            // Setup source cursor to start of each new row

            cursor.setPosition(0, y);

            for (int x = 0; x < width; x++) {
                for (int i = 0; i < samplesPerPixel; i++) {
                    double  sv = raster.getFloat8(cursor, i);

                    if (sv < 0.0) {
                        sv = 0.0;
                    } else if (sv > 1.0) {
                        sv = 1.0;
                    }

                    data[d++] = (byte) (255.0 * sv);
                }

                cursor.next();
            }
        }


        // Create output raster

        ImageSampleModel rsm = new ImageSampleModel
                (samplesPerPixel,
                        ImageSampleModel.PC_PIXEL_INTERLEAVE,
                        ImageSampleModel.SAMPLE_UINT1,
                        ImageSampleModel.BUFFER_BYTE,
                        false);

        return new ByteRaster(rsm, raster.getColorModel(), width, height, data);
    }


    // Create a Buffered Image from a raster - copies the data buffer if requested

    public static BufferedImage create(ImageSampleRaster raster, boolean copy) {

        // First check raster parameters

        int width  = raster.getWidth( );
        int height = raster.getHeight();

        ImageSampleModel sm = raster.getSampleModel();
        // dataType is read before dispatch because the fallback below chooses its reducer from it.
        int dataType = sm.getSampleDataType();

        if (width  <= 0) {
            throw new RuntimeException(
                    "BufferedImages : Illegal width "  + width + " to create buffered image");
        }

        if (height <= 0) {
            throw new RuntimeException(
                    "BufferedImages : Illegal height " + height + " to create buffered image");
        }


        // Dispatch on the raster sub-type

        if (raster instanceof BitRaster) {
            BitRaster bitRaster = (BitRaster) raster;   // Cast raster reference

            // Create output raster
            int w = bitRaster.getWidth();
            int h = bitRaster.getHeight();

            byte[] bb = bitRaster.getByteBuffer();

            if (copy)    // Create safe data buffer
                bb = bb.clone();

            // Each row is packed one bit per pixel and rounded up to whole bytes: width 10 gives
            // 9/8+1 = 2 bytes, width 8 gives 1, and the buffer size is that times the height.
            int scanline = (w - 1) / 8 + 1;
            int size = scanline * h;

            DataBufferByte db = new DataBufferByte(bb, size);
            java.awt.image.ColorModel jcm = bitRaster.getColorModel().getJavaColorModel(bitRaster.getSampleModel());

            // A packed raster with 1 bit per pixel and one band computes the same byte-aligned
            // rows itself.
            WritableRaster wr =
                    Raster.createPackedRaster(db, w, h, 1, null);

            return new BufferedImage(jcm, wr, jcm.isAlphaPremultiplied(), null);
        } else if (raster instanceof IntPackedRaster) {
            IntPackedRaster packedRaster = (IntPackedRaster) raster;   // Cast raster reference

            int w = packedRaster.getWidth();
            int h = packedRaster.getHeight();

            int[] bb = (int[]) packedRaster.getBuffer();

            if (copy)    // Create safe data buffer
                bb = bb.clone();

            // One int holds a whole pixel, so the buffer size is width x height and the scanline
            // stride is the width in ints.
            DataBufferInt db = new DataBufferInt(bb, w * h);
            ColorModel ccm = ColorModel.getRGBdefault();

            // The masks put alpha in bits 24 to 31, red in 16 to 23, green in 8 to 15 and blue in
            // 0 to 7, matching the default RGB color model used here; this branch ignores the
            // raster's own color model.
            WritableRaster wr =
                    Raster.createPackedRaster(
                            db,
                            w,
                            h,
                            w,
                            new int[]{0x00ff0000, 0x0000ff00, 0x000000ff, 0xff000000},
                            null);

            return new BufferedImage(ccm, wr, ccm.isAlphaPremultiplied(), null);
        } else if (raster instanceof DoubleRaster) {
            // BitRaster and IntPackedRaster are tested first; after them, double, float and int
            // rasters, and byte rasters with 8-bit samples, go straight to toBufferedImage.
            return toBufferedImage(raster, copy);
        } else if (raster instanceof FloatRaster) {
            return toBufferedImage(raster, copy);
        } else if (raster instanceof IntRaster) {
            return toBufferedImage(raster, copy);
        } else if ((raster instanceof ByteRaster) &&
                (raster.getSampleModel().getBitsPerSample() == 8)) {
            return toBufferedImage(raster, copy);
        } else {
            Message.print("BufferedImages", "Creating buffered image through intermediate raster");
        }

        // Create a intermediate raster type

        ByteRaster byteRaster = (ByteRaster) raster;   // *** Calls myself recursively! ***

        // Each reducer returns a new pixel-interleaved UINT1 byte raster whose array no one else
        // holds, so the recursive call passes copy as false. Signed and unsigned variants of a
        // width share one reducer.
        if (dataType == ImageSampleModel.SAMPLE_UINT2) {          // 16-bit samples
            return create(reduceShortSamples(byteRaster), false);
        }

        if (dataType == ImageSampleModel.SAMPLE_SINT2) {          // 16-bit samples
            return create(reduceShortSamples(byteRaster), false);
        }

        if (dataType == ImageSampleModel.SAMPLE_UINT4) {          // 32-bit samples
            return create(reduceIntSamples(byteRaster), false);
        }

        if (dataType == ImageSampleModel.SAMPLE_SINT4) {          // 32-bit samples
            return create(reduceIntSamples(byteRaster), false);
        }

        if (dataType == ImageSampleModel.SAMPLE_FLOAT4) {          // 32-bit float samples
            return create(floatSamplesToBytes(byteRaster), false);
        }

        if (dataType == ImageSampleModel.SAMPLE_FLOAT8) {          // 64-bit double samples
            return create(doubleSamplesToBytes(byteRaster), false);
        }

        // Any other sample type has no 8-bit reduction and ends here.
        throw new RuntimeException(
                "BufferedImages : Cannot create intermediate raster to create buffered image, " +
                        raster.getSampleModel());
    }

    // Create a Buffered Image from a raster - shares the raster's data buffer

    public static BufferedImage create(ImageSampleRaster raster) {
        // Float and double samples are converted into a new array anyway, as are rasters that need
        // a reducer, so only the other cases share memory with the raster.
        return create(raster, false);
    }
}
