package com.torvibex.tool.image.util;

import com.torvibex.tool.promise.APromise;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Class ImageLoader represents the interface that must
 * be used to create a loadable image
 */
public abstract class ImageLoader
{
	protected Rectangle bounds; //The bounds of the image.
	protected int state; //The state of the image.



	public ImageLoader(Rectangle bounds)
	{
		this.bounds=bounds;
		// This class only stores and returns state, which starts at 0.
		state = 0;
	}

	//Return the bounds of the image.
	public Rectangle getBounds()
	{
		return bounds;
	}

	//Check if the image is loaded.
	public abstract boolean isLoaded();

	//Load the image and return a promise on it.
	public abstract APromise<ImageLoader> load();

	//Get the image.
	public abstract Object getImage();

	//Get directly the image as a BufferedImage. If the image can't be returned as a
	//BufferedImage, a null object is returned.
	public BufferedImage getBufferedImage()
	{
		// The default is null. Subclasses that hold a BufferedImage override it.
		return null;
	}

	public abstract void close();

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state=state;
	}
}
