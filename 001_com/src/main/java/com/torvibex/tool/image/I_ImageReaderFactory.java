package com.torvibex.tool.image;

/**
 * Factory creating new I_ImageReader instances.
 */
public interface I_ImageReaderFactory
{
  /**
   * The caller owns each returned reader and closes it after opening.
   */
  public I_ImageReader newInstance();
}
