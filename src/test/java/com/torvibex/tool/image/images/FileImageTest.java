/*
 * Registers the ImageIO-based reader and writer factories by class name with the static read and
 * write managers. It then checks that formats are chosen by file extension and that FileImage
 * reads through them. Registrations persist across tests; a repeated one is ignored, so either
 * test may run first.
 */
package com.torvibex.tool.image.images;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.image.ImageReadManager;
import com.torvibex.tool.image.ImageWriteManager;
import com.torvibex.tool.image.WriteStatus;

import host.ImageIOReader;
import host.ImageIOWriter;

/** Readers and writers registered by an extension are picked by file name; FileImage reads through them. */
class FileImageTest
	{
	@TempDir Path dir;

	@Test
	void readsAndWritesThroughRegisteredFormats () throws Exception
		{
		ImageReadManager.addFactory (ImageIOReader.class.getName ());
		ImageWriteManager.addFactory (ImageIOWriter.class.getName ());
		int writers = ImageWriteManager.getAllWriters ().length;
		ImageWriteManager.addFactory (ImageIOWriter.class.getName ());
		// Registering the same writer factory again leaves the writer count unchanged.
		assertEquals (writers, ImageWriteManager.getAllWriters ().length);
		String png = dir.resolve ("a.PNG").toString ();
		// The reader is chosen by name alone, before the file exists, and the upper-case .PNG
		// still matches.
		assertInstanceOf (ImageIOReader.class, ImageReadManager.read (png));
		assertInstanceOf (ImageIOWriter.class, ImageWriteManager.createWriter (png));

		BufferedImage img = new BufferedImage (3, 2, BufferedImage.TYPE_INT_ARGB);
		// A half-transparent pixel checks that alpha survives the PNG round trip.
		img.setRGB (2, 1, 0x80123456);
		ImageWriteManager.write (png, img);
		FileImage file = new FileImage (png);
		assertEquals (3, file.getWidth ());
		assertEquals (0x80123456, file.asBufferedImage ().getRGB (2, 1));
		file.close (true);
		// The test expects this constructor to throw when given 1 as its second argument.
		assertThrows (RuntimeException.class, () -> new FileImage (png, 1));
		}

	@Test
	void refusesUnknownFormats () throws Exception
		{
		ImageReadManager.addFactory (ImageIOReader.class.getName ());
		ImageWriteManager.addFactory (ImageIOWriter.class.getName ());
		String tif = dir.resolve ("a.tif").toString ();
		// With only these factories registered, .tif has neither reader nor writer.
		assertNull (ImageReadManager.read (tif));
		assertNull (ImageReadManager.readBufferedImage (tif));
		RuntimeException e = assertThrows (RuntimeException.class, () -> new FileImage (tif));
		assertEquals ("FileImage : No image reader for file '" + tif + "'", e.getMessage ());
		// Writing reports INVALID_TYPE through the returned status instead of throwing.
		assertEquals (WriteStatus.INVALID_TYPE, ImageWriteManager.write (tif, new BufferedImage (1, 1, BufferedImage.TYPE_INT_RGB)).getErrorCode ());
		}
	}
