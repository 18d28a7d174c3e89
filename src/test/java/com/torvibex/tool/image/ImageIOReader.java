package com.torvibex.tool.image;

import com.torvibex.tool.image.images.WrapperBufferedImage;
import com.torvibex.tool.itemio.RandomItemInput;
import com.torvibex.tool.mutable.MDouble;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Host part of the tests: a PNG reader over ImageIO, registered with ImageReadManager. */
public final class ImageIOReader implements I_ImageReader
	{
	private BufferedImage image;

	public String getDescription ()
		{  return "ImageIO PNG reader (test host)";  }

	public ImageFormat [] getFormats ()
		{  return new ImageFormat [] { new ImageFormat ("PNG", "png", false, false, false) };  }

	public void open (String filename) throws Exception
		{
		image = ImageIO.read (new File (filename));
		if (image == null)
			throw new IllegalArgumentException ("Not a PNG: " + filename);
		}

	public void open (RandomItemInput item) throws Exception
		{
		try (InputStream in = item.getInputStream ())
			{  image = ImageIO.read (in);  }
		}

	public void close ()
		{  image = null;  }

	public int getImageCount ()
		{  return image == null ? 0 : 1;  }

	public ImageInfo getImageInfo (int subImgIndex)
		{  return new ImageInfo (subImgIndex, image.getWidth (), image.getHeight (), null, StandardModels.SM_4BAND_8BIT_PACKED, StandardModels.CM_ARGB, null);  }

	public StandardImage getImage (int qualityLevel)
		{  return new WrapperBufferedImage (image);  }

	public StandardImage getImage (int subImageIndex, int x, int y, int width, int height, MDouble middleX)
		{  return new WrapperBufferedImage (image, x, y, width, height);  }
	}
