/*
 * Builds ScaledImage, RotatedImage and ClippedImage views over a small known image and checks
 * their pixels against values worked out from the source pattern. It also checks a ByteBufferImage
 * round trip.
 */
package com.torvibex.tool.image.images;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.image.buffer.ByteBufferImage;

/** Image views that scale, rotate and clip a source image. */
class ImageViewsTest
	{
	/** A 4x2 image whose pixel (x,y) has red 10*x and green 10*y. */
	private static WrapperBufferedImage source ()
		{
		BufferedImage img = new BufferedImage (4, 2, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 2; y++)
			{
			for (int x = 0; x < 4; x++)
				img.setRGB (x, y, 0xff000000 | (10 * x) << 16 | (10 * y) << 8);
			}
		return new WrapperBufferedImage (img);
		}

	@Test
	void scalesRotatesAndClips () throws Exception
		{
		// Averaging 2x2 blocks turns 4x2 into 2x1; pixel (0,0) averages red 0,10,0,10 and green
		// 0,0,10,10 to 5 and 5.
		BufferedImage avg = new ScaledImage (source (), 2, ScaledImage.METHOD_AVERAGE).asBufferedImage ();
		assertEquals (2, avg.getWidth ());
		assertEquals (1, avg.getHeight ());
		assertEquals (0xff050500, avg.getRGB (0, 0));
		// The block at x 2-3 averages red 20,30,20,30 to 25, which is 0x19.
		assertEquals (0xff190500, avg.getRGB (1, 0));
		BufferedImage sub = new ScaledImage (source (), 2, ScaledImage.METHOD_SUBSAMPLE).asBufferedImage ();
		// Subsampling takes source (2,0) for output (1,0): red 20 (0x14), green 0.
		assertEquals (0xff140000, sub.getRGB (1, 0));

		// A quarter turn counter-clockwise: (x,y) goes to (y, W-1-x).
		BufferedImage rot = new RotatedImage (source (), 90, null).asBufferedImage ();
		assertEquals (2, rot.getWidth ());
		assertEquals (4, rot.getHeight ());
		// (1,3) comes from source (0,1), green 10; (0,0) comes from source (3,0), red 30.
		assertEquals (0xff000a00, rot.getRGB (1, 3));
		assertEquals (0xff1e0000, rot.getRGB (0, 0));
		BufferedImage half = new RotatedImage (source (), 180, null).asBufferedImage ();
		// A half turn maps (0,0) to source (3,1): red 30, green 10.
		assertEquals (0xff1e0a00, half.getRGB (0, 0));

		BufferedImage clip = new ClippedImage (source (), new Rectangle (1, 1, 2, 1)).asBufferedImage ();
		assertEquals (2, clip.getWidth ());
		// The clip origin (1,1) maps output (0,0) to source (1,1) and output (1,0) to source
		// (2,1).
		assertEquals (0xff0a0a00, clip.getRGB (0, 0));
		assertEquals (0xff140a00, clip.getRGB (1, 0));
		}
	
	@Test
	void byteImageShowsItsPixelsAsABufferedImage ()
		{
		// TYPE_ABGR takes 4 bytes a pixel, so 2x1 pixels need 8 bytes.
		ByteBufferImage image = new ByteBufferImage (ByteBufferImage.TYPE_ABGR, new byte [2 * 4], 2, 1);
		image.setPixel (1, 0, 0x80112233);
		// The pixel set with alpha 0x80 reads back unchanged.
		assertEquals (0x80112233, image.asBufferedImage ().getRGB (1, 0));
		}
	}
