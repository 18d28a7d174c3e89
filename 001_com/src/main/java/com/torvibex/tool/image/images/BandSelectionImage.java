package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * An image wrapper that only exposes certain image bands. This could be used
 *  on a source that has x bands to just make a copy with a new set of y bands.
 *
 */
public final class BandSelectionImage implements StandardImage
{
  private StandardImage image;
  private int bandIndexes[];
  private ImageSampleModel sampleModel;
  private ImageColorModel colorModel;

  /**
   * Creates a new band selection image for the specified source image. It will
   *  only expose the set of band indexes given.
   * @param sourceImage the source image to get band data from.
   * @param bandIndexes which bands should be exposed (the first band is index
   *  0). The order this array is in will be the order the bands are exposed.
   */
  public BandSelectionImage(StandardImage sourceImage,int bandIndexes[])
  {
    // The source is required; width, height and grab all go through it.
    super();
    if (sourceImage == null)
      throw new IllegalArgumentException("BandSelectionImage : The image cannot be null");
    if (bandIndexes == null)
      throw new IllegalArgumentException("BandSelectionImage : The band indexes cannot be null");
    if (bandIndexes.length == 0)
      throw new IllegalArgumentException("BandSelectionImage : The band indexes cannot be empty");
    this.image = sourceImage;
    // The array is kept by reference; the band names below are read from it once, here.
    this.bandIndexes = bandIndexes;

    // Create the sample model
    ImageSampleModel ism = this.image.getSampleModel();
    int nb = this.bandIndexes.length;
    int bdt = ism.getBufferDataType();
    // A source matching the 4-band 8-bit packed model does not pass its buffer data type on; 0 is
    // used instead.
    if (ism.isCompatible(StandardModels.SM_4BAND_8BIT_PACKED))
      bdt = ImageSampleModel.BUFFER_BYTE;
    this.sampleModel = new ImageSampleModel(nb,ism.getPlanarConfiguration(),
      ism.getSampleDataType(),bdt,ism.isReverseByteOrder());

    // Create the color model
    ImageColorModel icm = this.image.getColorModel();
    String band_names[] = new String[nb];
    for (int bi = 0; bi < nb; bi++)
      band_names[bi] = icm.getBandName(this.bandIndexes[bi]);
    // Color table, background, missing value and thematic flag come unchanged from the source
    // color model.
    this.colorModel = new ImageColorModel(band_names,icm.getColorTable(),
      icm.getBackground(),icm.getMissingValue(),icm.hasThematicSamples());
  }

  /**
   * Returns the width of the source image.
   */
  @Override
  public final int getWidth()
  {
    return this.image.getWidth();
  }

  /**
   * Returns the height of the source image.
   */
  @Override
  public final int getHeight()
  {
    return this.image.getHeight();
  }

  /**
   * Returns the sample model.
   * @return the sample model.
   */
  @Override
  public final ImageSampleModel getSampleModel()
  {
    return this.sampleModel;
  }

  /**
   * Returns the color model.
   * @return the color model.
   */
  @Override
  public final ImageColorModel getColorModel()
  {
    return this.colorModel;
  }

  /**
   * Returns the source image's geo-transform.
   */
  @Override
  public final AffineTransform getGeoTransform()
  {
    return this.image.getGeoTransform();
  }

  /**
   * Retrieves a subimage of the image. Bands are pulled from the source image.
   * @param x the x-origin of the subimage
   * @param y the y-origin of the subimage
   * @param width the width of the subimage
   * @param height the height of the subimage
   * @return the subimage
   * @exception Exception thrown from the source image grab method
   */
  @Override
  public final ImageSampleRaster grab(int x,int y,int width,int height)
    throws Exception
  {
    // Allocate result
    ImageSampleRaster values = this.getSampleModel().createRaster(width,height,this.getColorModel());

    // Grab subimage from source
    ImageSampleRaster sourceSiv = this.image.grab(x,y,width,height);

    // Fill up the raster
    SpecialSamples sss = this.getColorModel().getSpecialSamples();
    // One value holder is reused for every sample; the source raster covers the same rectangle as
    // the result.
    SampleValue sv = SampleValue.create(0.0);
    RasterCursor src_rc = sourceSiv.createCursor();
    RasterCursor rc = values.createCursor();
    // The source raster holds all source bands; only the selected ones are copied, and it is
    // closed after the loop.
    for (int py = 0; py < height; py++)
    {
      // Move both cursors to the start of the row
      src_rc.setPosition(0,py);
      // Both cursors are set to column 0 of each row, so the rows stay aligned however next()
      // moves at a row end.
      rc.setPosition(0,py);
      for (int px = 0; px < width; px++)
      {
        for (int bi = 0; bi < this.bandIndexes.length; bi++)
        {
          // Source band bandIndexes[bi] is written to result band bi; the same special samples
          // apply to both.
          sourceSiv.getSample(src_rc,this.bandIndexes[bi],sv,sss);
          values.setSample(rc,bi,sv,sss);
        }

        // Next pixel in source and result
        src_rc.next();
        rc.next();
      }
    }

    // Close the source subimage
    sourceSiv.close();

    // Return sub-image
    return values;
  }

  /**
   * Returns a buffered image version of the image.
   * @return the buffered image.
   * @exception Exception when an error occurs.
   */
  @Override
  public final BufferedImage asBufferedImage() throws Exception
  {
    return BufferedImageFactory.create(this);
  }

  /**
   * Closes the image, possibly also its source.
   * @param closeSource when <CODE>true</CODE> the source is also closed.
   */
  @Override
  public final void close(boolean closeSource)
  {
    if (this.image == null) return;

    // See if the image should be closed too
    if (closeSource)
      this.image.close(closeSource);
    // Nulling the image makes a second close return at the check above.
    this.image = null;
    this.bandIndexes = null;
    this.sampleModel = null;
    this.colorModel = null;
  }

}
