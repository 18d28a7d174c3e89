package com.torvibex.tool.image.transfer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Tiled compression of images and float rasters, and back. */
class TransferTest
	{
	private static final int W = 200, H = 150;

	/** A gradient over more than one tile, with the given alpha (negative: alpha varies by row). */
	private static int [] image (int alpha)
		{
		int [] argb = new int [W * H];
		for (int y = 0; y < H; y++)
			{
			for (int x = 0; x < W; x++)
				argb [y * W + x] = (alpha < 0 ? y : alpha) << 24 | x << 16 | y << 8 | (x + y) / 2;
			}
		return argb;
		}

	private static int [] roundTrip (int [] argb, float quality) throws Exception
		{
		TiledImage tiled = Transfer.code (argb, W, H, quality);
		int [] out = new int [W * H];
		Transfer.decode (tiled, out, W, H, 0, 0);
		return out;
		}

	@Test
	void losslessAndLossyRoundTrips () throws Exception
		{
		int [] opaque = image (0xff);
		assertArrayEquals (opaque, roundTrip (opaque, 1f));
		int [] lossy = roundTrip (opaque, 0.8f);
		for (int i = 0; i < lossy.length; i++)
			{
			assertEquals (0xff, lossy [i] >>> 24);
			for (int shift = 0; shift < 24; shift += 8)
				assertTrue (Math.abs ((lossy [i] >> shift & 0xff) - (opaque [i] >> shift & 0xff)) < 24, "pixel " + i);
			}
		// JPEG carries no alpha, so tiles whose alpha varies stay lossless.
		int [] alpha = image (-1);
		assertArrayEquals (alpha, roundTrip (alpha, 1f));
		assertArrayEquals (alpha, roundTrip (alpha, 0.5f));
		// At an offset into a larger buffer, pixels outside the image keep their alpha.
		int [] larger = new int [(W + 3) * (H + 2)];
		java.util.Arrays.fill (larger, 0x00112233);
		Transfer.decode (Transfer.code (opaque, W, H, 1f), larger, W + 3, H + 2, 2, 1);
		assertEquals (0x00112233, larger [0]);
		assertEquals (opaque [W * H - 1], larger [(H + 1) * (W + 3) - 2]);
		}

	@Test
	void floatRasterRoundTrip () throws Exception
		{
		float [] raster = new float [W * H];
		for (int i = 0; i < raster.length; i++)
			raster [i] = i % 7 == 0 ? Float.NaN : (float) Math.sin (i) * 1000f;
		TiledImage tiled = Transfer.codeRaster (raster, W, H);
		float [] out = new float [W * H];
		Transfer.decodeRaster (tiled, out, W, H, 0, 0);
		assertArrayEquals (raster, out);
		}

	@Test
	void refusesBadArguments ()
		{
		assertThrows (IllegalArgumentException.class, () -> Transfer.code (new int [10], W, H, 1f));
		assertThrows (IllegalArgumentException.class, () -> Transfer.code (new int [W * H], W, H, 2f));
		}
	}
