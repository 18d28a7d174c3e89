package com.torvibex.tool.image;

/**
 * Factory creating new I_ImageWriter instances.
 */
public interface I_ImageWriterFactory
{
  /**
   * The file name, image and options go to the returned writer's methods.
   */
  public I_ImageWriter newInstance();
}
