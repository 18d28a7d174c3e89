/*
 * Wraps an already-decoded BufferedImage as an ImageLoader that reports itself loaded from
 * construction on; every load call returns the same promise, built once in the constructor around
 * this loader.
 */
package com.torvibex.tool.image.util;

import com.torvibex.tool.promise.APromise;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Class ImageLoaderBufferedImage represents a loadable
 * BufferedImage.
 */
public class ImageLoaderBufferedImage extends ImageLoader
{
	private BufferedImage image;
	private APromise<ImageLoader> loadPromise;

	public ImageLoaderBufferedImage(BufferedImage image, Rectangle bounds)
	{
		super(bounds);
		this.image=image;
		loadPromise=APromise.promise(this);
	}

	@Override
	public boolean isLoaded()
	{
		return true;
	}

	@Override
	public APromise<ImageLoader> load()
	{
		return loadPromise;
	}

	@Override
	public Object getImage()
	{
		return image;
	}

	@Override
	public BufferedImage getBufferedImage()
	{
		return image;
	}

	@Override
	public void close()
	{
		// After close, getImage and getBufferedImage return null, yet isLoaded still returns true.
		image=null;
	}
}
