package com.torvibex.tool.image;

import com.torvibex.tool.itemio.FileOutput;
import com.torvibex.tool.progress.ProgressMonitor;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Public interface for writing image
 */
public interface I_ImageWriter
{
  /**
   * @return A human readable description for knowing the I_ImageWriter.
   */
  public String getDescription();

  /**
   * @return info output formats
   */
  public ImageFormat[] getFormats();

  /**
   * @param filename File name info of the opened image.
   * @param width Image width, used if extra size constraints have to be applied
   * for this specific filetype
   * @param height Image height, used if extra size constraints have to be applied
   * for this specific filetype
   */
  public WriteStatus canWrite(String filename, int width, int height);


  /**
   * For the specific image name values
   */
  public void printPropertyInfo(String imgName);

  /**
   * @return the editor of the write options for this image file name
   */
  public WriteOptionsEditor getWriteOptionsEditor(String imageFilename);

  /**
   * Write image
   * @param writeOptions Specific options for writer
   * @param img BufferedImage to write
   */
  public WriteStatus write(String filename, BufferedImage img,
                         Properties writeOptions, ProgressMonitor monitor)
                         throws Exception;

   /**
    * Write image to the file imgFileName.
    * @param writeOptions Specific options for writer
   */
   public WriteStatus write(String imgFileName, StandardImage image,
                            Properties writeOptions, ProgressMonitor monitor)
                            throws Exception;


   /**
    * Write to OutputStream for this img filename.
    * @return true only is we can write to outputstream
    */
   public boolean canWriteStream(String imgFileName);

   /**
    * Write image to the OutputStream.
    * @param writeOptions Specific options for writer
    */
   public WriteStatus writeStream(OutputStream byteStream, StandardImage image,
                                  Properties writeOptions, ProgressMonitor monitor)
                                  throws Exception;


   /**
    * Write to FileOutput for this img filename.
    * @return true only is we can write to FileOutput
    */
   public boolean canWriteFileOutput(String imgFileName);

   /**
    * Write image to the FileOutput.
    * @param writeOptions Specific options for writer
    */
   public WriteStatus writeFileOutput(FileOutput fileOutput, StandardImage image,
                                  Properties writeOptions, ProgressMonitor monitor)
                                  throws Exception;


}
