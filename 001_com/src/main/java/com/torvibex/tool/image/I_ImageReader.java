package com.torvibex.tool.image;

import com.torvibex.tool.itemio.RandomItemInput;
import com.torvibex.tool.mutable.MDouble;

/**
 * Public interface for reading images with a low level API.
 */
public interface I_ImageReader
{
  /**
   * @return A human readable description for knowing the I_ImageReader.
   */
  public String getDescription();
  
  /**
   * @return the supported image formats
   */
  public ImageFormat[] getFormats();

  /**
   * @param filename File name of the opened image.
   */
  public void open(String filename)throws Exception;

  /**
   * Must be set first before calling to getImage<br>
   */
  public void open(RandomItemInput item)throws Exception;

  /**
   * Close and dealloc resources.<br>
   */
  public void close()throws Exception;

  /**
   * Image sub-image count, if they are some
   */
  public int getImageCount()throws Exception;

  /**
   * Information on the x<sup>th</sup> image of the file
   * @param subImgIndex sub-image index, 0 based.
   */
  public ImageInfo getImageInfo(int subImgIndex)throws Exception;

  /**
   * First image, sub-image 0.
   * Must return a suitable image depending of the firs porpuse of
   * this reading api:
   * <ul>
   *  <li> -1: image used for a quick browse of files.
   *       Read quickly.
   *       Bellow 10-20 Mb. </li>
   *  <li> 0: image used for a high level quick browse of files.
   *       Up to 100 Mb.
   *       May be not optimized, can be reader/writer independant. Direct color.</li>
   *  <li> 1: image little optimized in memory, maybe not really
   * optimized in order to never getImage at the max level</li>
   *  <li> 2: image optimized looking for speed, writer/reader independant<br>
   * Should be optimized in terms of speed for deallocate memory quickly</li>
   *  <li> 3: extra image used in dedicated application</li>
   * </ul>
   */
  public StandardImage getImage(int qualityLevel)throws Exception;

  /**
   * Rectangle read optimized for memory.
   * This specific image must be reuse and read quickly
   *
   * If an ordinate is negative, then this I_ImageReader MUST capped this
   * coordinate to 0 and propagate the value to the value pointed by middleX param.
   * Let say: 
   * value passed for x: -20, width 300. width x = 280 and middleX = -20
   * @param middleX Set x start output to 20 (stand for -20), thus the info
   * that the image will be cut for 20 pixels.
   * Must set middleX to 0 if not needed.
   *
   */
  public StandardImage getImage(int subImageIndex, int x, int y, int width, int height, MDouble middleX)
      throws Exception;
}
