/*
 * Tests two helpers on small fixed data. GeoreferenceFile writes and reads a world file beside an
 * image, and Histogram counts the samples of one image band.
 */
package com.torvibex.tool.image.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.image.images.WrapperBufferedImage;

/** World files beside images, and sample histograms. */
class GeoreferenceFileTest
	{
	@TempDir Path dir;

	@Test
	void writesAndReadsWorldFile () throws Exception
		{
		String image = dir.resolve ("map.png").toString ();
		// The matrix has a pixel size of 2, with y negated so rows run downward, and (1000, 500)
		// as the corner of the first pixel.
		AffineTransform t = new AffineTransform (2, 0, 0, -2, 1000, 500);
		String world = GeoreferenceFile.write (image, t);
		// The world file replaces the "png" extension with "pgw": the extension's first and last
		// letters followed by "w".
		assertEquals (dir.resolve ("map.pgw").toString (), world);
		// The file names the centre of the first pixel.
		assertEquals (List.of ("2.0", "0.0", "0.0", "-2.0", "1001.0", "499.0"), Files.readAllLines (Path.of (world)));
		// Reading takes off the half pixel again: 1001 - 2/2 = 1000 and 499 - (-2)/2 = 500, so the
		// transform is equal to the one written.
		assertEquals (t, GeoreferenceFile.read (image));
		// The derived name follows the case of the image's extension.
		assertEquals ("A.TFW", GeoreferenceFile.getWorldFileName ("A.TIF"));
		// An image that has no world file gives null.
		assertNull (GeoreferenceFile.read (dir.resolve ("other.png").toString ()));
		}

	@Test
	void histogramCountsSamplesOfABand () throws Exception
		{
		BufferedImage img = new BufferedImage (3, 2, BufferedImage.TYPE_INT_ARGB);
		int [] red = { 5, 5, 7, 5, 200, 7 };
		for (int i = 0; i < red.length; i++)
			img.setRGB (i % 3, i / 3, 0xff000000 | red [i] << 16);
		Histogram h = new Histogram ();
		// Band 1 of an ARGB image is red, because bands run alpha, red, green, blue.
		h.addSamples (new WrapperBufferedImage (img), 1, null);
		assertEquals (3, h.getInstanceCount (5));
		assertEquals (2, h.getInstanceCount (7));
		assertEquals (1, h.getInstanceCount (200));
		// A value that never occurs counts 0.
		assertEquals (0, h.getInstanceCount (6));
		}
	}
