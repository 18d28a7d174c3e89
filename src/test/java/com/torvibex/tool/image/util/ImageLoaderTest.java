/*
 * Tests the image loaders on bytes built in memory and served over HTTP. encode produces a
 * single-colour image in the given format, and padded embeds those bytes at an offset, so every
 * loader is called with an offset and a length. ktx builds a minimal KTX file holding one 4 x 4
 * S3TC block, and the KTX tests set its colours and index bytes by hand. A ViewUpdateProvider
 * lambda records the source each loader reports, and loadsFromUrl serves a PNG from a local
 * HttpServer on a free port.
 */
package com.torvibex.tool.image.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.torvibex.tool.update.ViewUpdateProvider;

/** The loaders decode image bytes (PNG, JPG, KTX, raw, and from a URL). */
class ImageLoaderTest
	{
	static byte [] encode (String format, int rgb, int w, int h) throws Exception
		{
		BufferedImage img = new BufferedImage (w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			{
			for (int x = 0; x < w; x++)
				img.setRGB (x, y, rgb);
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		ImageIO.write (img, format, out);
		return out.toByteArray ();
		}

	/** The bytes at an offset inside a larger array, as the loaders take them. */
	private static byte [] padded (byte [] data)
		{
		// The array gets 3 bytes before the data and 4 after, so a loader that ignores the offset
		// or reads past the length will not decode correctly.
		byte [] out = new byte [data.length + 7];
		System.arraycopy (data, 0, out, 3, data.length);
		return out;
		}

	@Test
	void decodesPngAndJpgAndTellsTheView () throws Exception
		{
		List <Object> loaded = new ArrayList <> ();
		// The lambda keeps only the source argument, so the list shows which loaders reported and
		// in what order.
		ViewUpdateProvider view = (reason, source) -> loaded.add (source);
		byte [] png = encode ("png", 0x00ff00, 5, 3);
		// The loader constructor fills this rectangle with the decoded image's bounds.
		Rectangle size = new Rectangle ();
		ImageLoaderPNG p = new ImageLoaderPNG (padded (png), 3, png.length, size, view);
		assertEquals (new Rectangle (0, 0, 5, 3), size);
		assertEquals (0xff00ff00, p.getBufferedImage ().getRGB (4, 2));
		byte [] jpg = encode ("jpg", 0x808080, 16, 8);
		size = new Rectangle ();
		ImageLoaderJPG j = new ImageLoaderJPG (padded (jpg), 3, jpg.length, size, view);
		assertEquals (new Rectangle (0, 0, 16, 8), size);
		// JPEG is lossy, so the blue channel of the grey only has to lie within 4 of 0x80.
		assertTrue (Math.abs ((j.getBufferedImage ().getRGB (8, 4) & 0xff) - 0x80) < 4);
		assertEquals (List.of (p, j), loaded);
		}

	/** A KTX file of one 4x4 S3TC block of the one colour c0 (RGB 565). */
	private static byte [] ktx (int c0)
		{
		// The buffer holds a 64-byte header, a 4-byte image size and one 8-byte block, all
		// little-endian as KTX stores them here.
		ByteBuffer b = ByteBuffer.allocate (64 + 4 + 8).order (ByteOrder.LITTLE_ENDIAN);
		b.put (new byte [] { (byte) 0xAB, 0x4B, 0x54, 0x58, 0x20, 0x31, 0x31, (byte) 0xBB, 0x0D, 0x0A, 0x1A, 0x0A });
		// These are the header fields in KTX order, starting with the endianness marker. They
		// include the internal format 0x83F0 that the test later reads back.
		b.putInt (0x04030201).putInt (0).putInt (1).putInt (0).putInt (0x83F0).putInt (0x1907);
		b.putInt (4).putInt (4).putInt (0).putInt (0).putInt (1).putInt (1).putInt (0);
		// The image size is 8, followed by the block: colour 0 = c0, colour 1 = 0, and index bits
		// of 0, so every pixel takes colour 0.
		b.putInt (8).putShort ((short) c0).putShort ((short) 0).putInt (0);
		return b.array ();
		}

	@Test
	void decodesKtxAndRawAndRefusesBadKtx () throws Exception
		{
		List <Object> loaded = new ArrayList <> ();
		// In RGB 565, 0xF800 sets all five red bits, so the decoded pixel is pure red, 0xff0000.
		byte [] data = ktx (0xF800);
		ImageLoaderKTX k = new ImageLoaderKTX ("red.ktx", data, 0, data.length, new Rectangle (), (r, s) -> loaded.add (s));
		assertEquals (4, k.getWidth ());
		assertEquals (0x83F0, k.getGLInternalFormat ());
		BufferedImage img = k.getBufferedImage ();
		assertEquals (0xff0000, img.getRGB (1, 2) & 0xffffff);
		assertEquals (List.of (k), loaded);
		// Zeroing a byte of the file identifier makes the loader reject the data with an
		// exception.
		data [5] = 0;
		byte [] bad = data;
		assertThrows (RuntimeException.class, () -> new ImageLoaderKTX ("bad.ktx", bad, 0, bad.length, new Rectangle (), null));

		byte [] raw = { 9, 1, 2, 3, 4, 9 };
		// The raw loader reads 4 bytes starting at offset 1 for a 2 x 2 image. getImageDataOffset0
		// hands them back starting at index 0, and no decoded image is made.
		ImageLoaderRaw r = new ImageLoaderRaw (raw, 1, 4, 2, 2, new Rectangle ());
		assertArrayEquals (new byte [] { 1, 2, 3, 4 }, r.getImageDataOffset0 ());
		assertNull (r.getImage ());
		}

	@Test
	void decodesKtxColoursBetweenTheEndpoints () throws Exception
		{
		// Green (63) to black; every pixel takes code 2, one third of the way from green.
		byte [] data = ktx (0x07E0);
		// Bytes 72 to 75 are the block's index bytes (64 + 4 + 2 + 2 = 72). 0xAA sets every 2-bit
		// code to 2, and because c0 > c1 the block uses four colours. Green 63 expands to 255, and
		// 255 * 2 / 3 = 170 = 0xaa.
		for (int i = 72; i < 76; i++)
			data [i] = (byte) 0xAA;
		BufferedImage img = new ImageLoaderKTX ("green.ktx", data, 0, data.length, new Rectangle (), null).getBufferedImage ();
		assertEquals (0x00aa00, img.getRGB (1, 2) & 0xffffff);
		}

	@Test
	void loadsFromUrl () throws Exception
		{
		byte [] png = encode ("png", 0x0000ff, 3, 2);
		// Port 0 lets the system choose a free port, which is read back from getAddress to build
		// the URL.
		HttpServer server = HttpServer.create (new InetSocketAddress ("127.0.0.1", 0), 0);
		server.createContext ("/a.png", ex -> {
			ex.getResponseHeaders ().add ("Content-Type", "image/png");
			ex.sendResponseHeaders (200, png.length);
			ex.getResponseBody ().write (png);
			ex.close ();
			});
		server.start ();
		try
			{
			String url = "http://127.0.0.1:" + server.getAddress ().getPort () + "/a.png";
			ImageLoaderURL u = new ImageLoaderURL (url, new Rectangle (), null);
			BufferedImage img = u.getBufferedImage ();
			assertEquals (3, img.getWidth ());
			assertEquals (0xff0000ff, img.getRGB (2, 1));
			server.stop (0);
			// Once the server has stopped, loading the same URL throws a RuntimeException.
			assertThrows (RuntimeException.class, () -> new ImageLoaderURL (url, new Rectangle (), null));
			}
		finally
			{
			// The finally block stops the server even when an assertion fails first.
			server.stop (0);
			}
		}
	}
