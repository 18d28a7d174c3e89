/*
 * Keeps one BufferedImage until close; ImageIO decodes any format it has a reader for, not just
 * PNG, and an undecodable stream leaves it null, so getImageCount gives 0.
 */
package host;

import com.torvibex.tool.image.I_ImageReader;
import com.torvibex.tool.image.ImageFormat;
import com.torvibex.tool.image.ImageInfo;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.images.WrapperBufferedImage;
import com.torvibex.tool.itemio.RandomItemInput;
import com.torvibex.tool.mutable.MDouble;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** Stand-in for an image file format of the larger program's modules: a PNG reader over javax.imageio. */
public final class ImageIOReader implements I_ImageReader
	{
	private BufferedImage image;

	public String getDescription ()
		{  return "ImageIO PNG reader (stand-in)";  }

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
