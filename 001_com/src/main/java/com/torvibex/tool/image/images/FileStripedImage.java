/*
 * Presents a set of horizontal strip files, named from the source path plus
 * ".strip<N>.<extension>", as one image with the full size of the original file. The constructor
 * can first write the strips through create, then counts consecutive strip files from index 0,
 * reads the full width and height from the original file, opens every strip and checks that the
 * count and each strip's size fit that full size. grab splits a requested rectangle across the
 * strips it overlaps and copies each piece into one output raster. The sample model, color model
 * and geotransform all come from strip 0, and close releases the strips only once.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.ImageWriteManager;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.WriteStatus;
import com.torvibex.tool.image.operation.CopyOperation;
import com.torvibex.tool.image.raster.WindowedRaster;
import com.torvibex.tool.image.util.GeoreferenceFile;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.progress.ProgressMonitor;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Properties;


public final class FileStripedImage
	implements StandardImage
{

  /**
   * Base path of the original image; each strip file name is built by appending ".strip", the
   * index and the extension to it.
   */
  private String  sourcePath;


  private int  stripCount;
  /**
   * Height of strip 0; every strip except the last must have exactly this height.
   */
  private int  stripHeight;


  private int  imageWidth;
  private int  imageHeight;


  /**
   * Open strip images in top-to-bottom order; set to null by close, which makes later close calls
   * do nothing.
   */
  private StandardImage[]  strips;


//----------------------------------------------------------------------
// Constructor. If forceWrite is set the strip files are created first.
//----------------------------------------------------------------------

public FileStripedImage(
  String sourcePath,
  String extension,
  boolean forceWrite
)
  throws Exception
{

  // Save source path.

  this.sourcePath = sourcePath;

  // Create strip files.

  if (forceWrite) {
    // Forced writing opens the original, writes strips of height 1000 with the "quality"
    // compression property, and passes the extension as the file suffix; create keeps any strip
    // file that already exists.
    FileImage image = new FileImage(sourcePath);
    Properties properties = new Properties();
    properties.setProperty("compression","quality");
    try {
      create(image,1000,sourcePath,extension,properties,null);
    } finally {
      // Runs in finally so the original is closed even when a strip write throws.
      image.close(true);
    }
  }

  // Find if there are strip files. If not then fail here.

  stripCount = 0;
  // Counting stops at the first missing index, so any strip file after a gap is ignored.
  while (true) {
    String stripPath = sourcePath+".strip"+stripCount+"."+extension;
    File file = new File(stripPath);
    if (! file.exists())
      break;
    stripCount++;
  }
  Message.print("FileStripedImage","Found "+stripCount+" strip files");

  if (stripCount == 0)
    throw new RuntimeException
        ("FileStripedImage : No strips found for image '"+sourcePath+"'");

  // Get the original image size.

  FileImage image = new FileImage(sourcePath);
  imageWidth = image.getWidth();
  imageHeight = image.getHeight();
  image.close(true);

  // Open all strip files.

  strips = new StandardImage[stripCount];
  for (int si = 0; si < stripCount; ++si) {
    String stripPath = sourcePath+".strip"+si+"."+extension;
    try {
      strips[si] = new FileImage(stripPath);
    } catch (Exception e) {
      // Only the strips opened so far are closed here, because close would reach the null entries
      // that were not opened yet.
      for (int ci = 0; ci < si; ++ci)
        strips[ci].close(true);
      throw e;
    }
  }

  // Check that all strips fit the overall image.

  stripHeight = strips[0].getHeight();
  // This is a ceiling division; for example, an image height of 2500 with a strip height of 1000
  // gives 2499/1000+1 = 3 strips.
  int expectedStripCount = (imageHeight-1)/stripHeight+1;
  if (expectedStripCount != stripCount) {
    close(true);
    throw new RuntimeException
        ("FileStripedImage : Expected "+expectedStripCount+" strips (image height "
           +imageHeight+", strip height "+stripHeight+"), not "+stripCount);
  }

  for (int si = 0; si < stripCount; ++si) {

    StandardImage strip = strips[si];

    int stripY0 = si*stripHeight;
    // The last strip is clipped to the image height; in the 2500-row example, strip 2 spans rows
    // 2000 to 2500, so its expected height is 500.
    int stripY1 = Math.min(imageHeight,stripY0+stripHeight);
    int expectedH = stripY1-stripY0;

    if (strip.getWidth() != imageWidth) {
      int stripWidth = strip.getWidth();
      close(true);
      throw new RuntimeException
          ("FileStripedImage : Expected strip width "+imageWidth+", not "+stripWidth);
    }

    if (strip.getHeight() != expectedH) {
      int stripH = strip.getHeight();
      close(true);
      throw new RuntimeException
          ("FileStripedImage : Expected strip height "+expectedH+", not "+stripH);
    }
  }

  // Print summary info.

  Message.print
     ("FileStripedImage","Opened striped image ("+imageWidth+","+imageHeight+")");
  Message.print
     ("FileStripedImage",stripCount+" strips of height "+stripHeight);
}

//----------------------------------------------------------------------
// Public interface methods
//----------------------------------------------------------------------

public final int getWidth()
{
  return imageWidth;
}

//----------------------------------------------------------------------

public final int getHeight()
{
  return imageHeight;
}

//----------------------------------------------------------------------

public final ImageSampleModel getSampleModel()
{
  return strips[0].getSampleModel();
}

//----------------------------------------------------------------------

public final ImageColorModel getColorModel()
{
  return strips[0].getColorModel();
}

//----------------------------------------------------------------------

public final AffineTransform getGeoTransform()
{
  return strips[0].getGeoTransform();
}

//----------------------------------------------------------------------

public final ImageSampleRaster grab(
  int imageX,
  int imageY,
  int imageW,
  int imageH
)
  throws Exception
{

  // Allocate new raster

  ImageSampleRaster outputRaster =
      getSampleModel().createRaster(imageW,imageH,getColorModel());

  // Get area being grabbed into image coordinates.

  Rectangle grabbedWindow = new Rectangle(imageX,imageY,imageW,imageH);

  // Work through every strip.

  for (int si = 0; si < strips.length; ++si) {

    // Determine the strip area in image coordinates.

    StandardImage strip = strips[si];
    // This uses the same layout as the constructor check, so strip si covers rows si*stripHeight
    // up to the image height.
    int stripY0 = si*stripHeight;
    int stripY1 = Math.min(imageHeight,stripY0+stripHeight);
    int stripH = stripY1-stripY0;
    Rectangle stripWindow = new Rectangle(0,stripY0,imageWidth,stripH);

    // Check if the strip overlaps the grabbed area.

    Rectangle overlapWindow = stripWindow.intersection(grabbedWindow);
    // Strips that lie wholly above or below the requested rectangle are skipped, so a request
    // inside one strip reads only that strip.
    if (overlapWindow.isEmpty())
      continue;

    // Get the overlapping area from the strip.

    int grabX = overlapWindow.x;
    // The row is moved into the strip's own coordinates. For a request at y=900 with height 200
    // and strips of 1000 rows, strip 0 is read from row 900 for 100 rows, and strip 1 from row 0
    // for 100 rows.
    int grabY = overlapWindow.y-stripY0;
    int grabW = overlapWindow.width;
    int grabH = overlapWindow.height;
    ImageSampleRaster stripRaster = strip.grab(grabX,grabY,grabW,grabH);

    // Copy the strip to the corresponding position in the image.

    WindowedRaster outputWindow = new WindowedRaster
        (outputRaster,overlapWindow.x-imageX,overlapWindow.y-imageY,grabW,grabH);
    // The piece is written at its offset within the output; in the example above, strip 1's rows
    // land at output row 100.
    CopyOperation.copy(stripRaster,outputWindow);
    stripRaster.close();
  }

  // Return created raster.

  return outputRaster;
}

//----------------------------------------------------------------------

public final BufferedImage asBufferedImage()
  throws Exception
{
  return BufferedImageFactory.create(this);
}

//----------------------------------------------------------------------

public final void close(
  boolean fullClose
)
{
  if (strips == null)
    return;
  // The field is cleared before the strips are closed, so a repeated call returns early. The
  // constructor's own failure paths also rely on this when they call close.
  StandardImage[] strips = this.strips;
  this.strips = null;
  for (StandardImage strip : strips)
    strip.close(fullClose);
}

//----------------------------------------------------------------------
// Creates a striped image from another image.
//----------------------------------------------------------------------

public static void create(
  StandardImage source,
  int stripHeight,
  String sourcePath,
  String compression,
  Properties properties,
  ProgressMonitor progressMonitor
)
  throws Exception
{

  // Non-positive strip heights and empty sources are rejected before the strip count is computed,
  // because that count divides by the strip height.
  if (stripHeight <= 0)
    throw new RuntimeException
      ("FileStripedImage : Invalid strip height "+stripHeight);

  if (source.getWidth() <= 0)
    throw new RuntimeException
      ("FileStripedImage : Invalid image width "+source.getWidth());
  if (source.getHeight() <= 0)
    throw new RuntimeException
      ("FileStripedImage : Invalid image height "+source.getHeight());

  Message.print
    ("FileStripedImage","Writing striped image (size "
      +source.getWidth()+","+source.getHeight()+")");

  AffineTransform sourceGT = source.getGeoTransform();
  Message.print("FileStripedImage","Image geotransform is "+sourceGT);

  // Write strip files for the source image.

  int stripCount = (source.getHeight()-1)/stripHeight+1;
  Message.print
    ("FileStripedImage","Writing "+stripCount+" strips of height "+stripHeight);
  for (int si = 0; si < stripCount; ++si) {

    // Determine the extent of the current strip in the source image.

    int stripY0 = si*stripHeight;
    int stripY1 = Math.min(source.getHeight(),si*stripHeight+stripHeight);
    int stripH = stripY1-stripY0;

    String stripPath = sourcePath+".strip"+si+"."+compression;

    // Check if the strip already exists. An existing strip is kept as it is.

    File stripFile = new File(stripPath);
    // Skipping existing strips lets an interrupted run be resumed without rewriting the strips
    // that are already finished.
    if (stripFile.exists()) {
      Message.print("FileStripedImage","Strip file "+si+" already exists");
      continue;
    }

    // Update progress monitor.

    if (progressMonitor != null)
      progressMonitor.setMessage("Writing strip "+(si+1)+" of "+stripCount);

    // Write geo-referencing for the strip.

    if (sourceGT != null) {
      // Translating by stripY0 in pixel space makes strip pixel (x,0) map to the same geographic
      // point as source pixel (x,stripY0).
      AffineTransform stripGT = new AffineTransform(sourceGT);
      stripGT.translate(0.0,stripY0);
      GeoreferenceFile.write(stripPath,stripGT);
    }

    // Write to a temporary file.

    String tempPath = stripPath+".tmp."+compression;

    // Write the current strip.

    ClippedImage stripImage = new ClippedImage(source,new Rectangle
           (0,stripY0,source.getWidth(),stripH));
    Message.print
       ("FileStripedImage","Writing strip "+si+" of "+stripCount
         +" (size "+source.getWidth()+","+stripH+")");

    // A null status means the write succeeded; any other status stops the whole run, leaving the
    // earlier strips in place.
    WriteStatus status = ImageWriteManager.write
      (tempPath,stripImage,properties,progressMonitor);
    stripImage.close(false);
    if (status != null)
      throw new RuntimeException
	 ("FileStripedImage : Failed to write strip: error "
          +status.getErrorCode()+", '"+status.getErrorMessage()+"'");

      // Rename the completed strip to its permanent name.

      if (stripFile.exists())
        stripFile.delete();

      File tempFile = new File(tempPath);
      // renameTo reports failure through its return value rather than by throwing, so the result
      // is checked explicitly.
      boolean renameOk = tempFile.renameTo(stripFile);
      if (! renameOk)
        throw new RuntimeException
           ("FileStripedImage : Failed to rename strip '"+tempPath+"' to '"+stripPath+"'");
  }

  // Update progress monitor.

  if (progressMonitor != null)
    progressMonitor.setMessage("Written all "+stripCount+" strips");
  Message.print("FileStripedImage","Written all "+stripCount+" strips");
}

//----------------------------------------------------------------------

}
