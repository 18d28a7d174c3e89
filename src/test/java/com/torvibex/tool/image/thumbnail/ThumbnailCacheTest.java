/*
 * Checks that ThumbnailCache makes a scaled thumbnail of a PNG in a JUnit temp folder, keeps it in
 * memory, and stores it in a "cache" subfolder. Each test first registers the ImageIO-backed
 * reader and writer factories, then writes a source image and asks a cache rooted in that
 * subfolder for its thumbnail. The first test follows one image through a first request, a
 * repeated request, the stored file, a second cache over the same folder, and a missing source.
 * The second test checks that an image only two pixels high still gets a thumbnail of visible
 * height.
 */
package com.torvibex.tool.image.thumbnail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.image.ImageReadManager;
import com.torvibex.tool.image.ImageWriteManager;

import host.ImageIOReader;
import host.ImageIOWriter;

/** Thumbnails made from an image file through the registered reader and writer. */
class ThumbnailCacheTest
	{
	@TempDir Path dir;

	@Test
	void makesCachesAndStoresThumbnail () throws Exception
		{
		// Each test registers both factories itself, because JUnit does not fix the order in which
		// tests run.
		ImageReadManager.addFactory (ImageIOReader.class.getName ());
		ImageWriteManager.addFactory (ImageIOWriter.class.getName ());
		File image = dir.resolve ("photo.png").toFile ();
		ImageIO.write (new BufferedImage (600, 300, BufferedImage.TYPE_INT_RGB), "png", image);
		ThumbnailCache cache = new ThumbnailCache (dir.resolve ("cache").toFile (), 4);
		// With the argument 4, the 600 x 300 source comes back as 150 x 75, a quarter of each side
		// with the aspect ratio kept.
		BufferedImage thumb = cache.getThumbnail (image.getPath ());
		assertEquals (150, thumb.getWidth ());
		assertEquals (75, thumb.getHeight ());
		// assertSame needs the identical object, so the second request is served from the cache's
		// memory and not decoded again.
		assertSame (thumb, cache.getThumbnail (image.getPath ()));
		// The stored thumbnail takes the source's base name with ".otn.png" and lies directly in
		// the cache folder.
		assertTrue (Files.exists (dir.resolve ("cache/photo.otn.png")));
		// A new cache over the same folder starts with empty memory and still yields the 150-pixel
		// width.
		assertEquals (150, new ThumbnailCache (dir.resolve ("cache").toFile (), 4).getThumbnail (image.getPath ()).getWidth ());
		// A source that does not exist gives null and no exception.
		assertNull (cache.getThumbnail (dir.resolve ("none.png").toString ()));
		}

	@Test
	void keepsOnePixelOfAVeryThinImage () throws Exception
		{
		ImageReadManager.addFactory (ImageIOReader.class.getName ());
		ImageWriteManager.addFactory (ImageIOWriter.class.getName ());
		File image = dir.resolve ("strip.png").toFile ();
		ImageIO.write (new BufferedImage (600, 2, BufferedImage.TYPE_INT_RGB), "png", image);
		BufferedImage thumb = new ThumbnailCache (dir.resolve ("cache").toFile (), 4).getThumbnail (image.getPath ());
		assertEquals (150, thumb.getWidth ());
		// A quarter of 2 rows would be 0.5, yet the height comes back as 1, so a thin strip never
		// collapses to an empty image.
		assertEquals (1, thumb.getHeight ());
		}
	}
