/*
 * Runs ImageConvertor as a separate program through ChildJvm, with the temp folder as its working
 * folder. Before each test, a 4 x 3 PNG is written there in which pixel i has red 10*i, green 100
 * and blue 200. convert puts the fixed options first and the test's own arguments after them. The
 * tests check a band-mapping operation file, a copy cropped by write options that also writes a
 * world file, and a missing source that must end with exit code 1 and write no target.
 */
package com.torvibex.tool.image.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;

/**
 * The convertor program, started as its users start it, on the system path that the build lays
 * out with the stand-in module "host", whose extension registers the ImageIO reader and writer.
 */
class ImageConvertorTest
	{
	@TempDir Path dir;

	@BeforeEach
	void source () throws Exception
		{
		BufferedImage img = new BufferedImage (4, 3, BufferedImage.TYPE_INT_ARGB);
		// Pixel i sits at (i % 4, i / 4), so (3, 0) has red 30 and (1, 1) has red 50.
		for (int i = 0; i < 12; i++)
			img.setRGB (i % 4, i / 4, 0xff000000 | (10 * i) << 16 | 100 << 8 | 200);
		ImageIO.write (img, "png", dir.resolve ("in.png").toFile ());
		}

	private ChildJvm convert (String... args) throws Exception
		{
		String [] all = new String [args.length + 2];
		all [0] = "-automated";
		// The system path is made absolute here, because the child resolves relative paths against
		// the temp folder.
		all [1] = "-systempath:" + Path.of ("target/system").toAbsolutePath ();
		System.arraycopy (args, 0, all, 2, args.length);
		return ChildJvm.run (dir.toFile (), ImageConvertor.class.getName (), all);
		}

	@Test
	void convertsWithOperationFile () throws Exception
		{
		// Source bands are alpha, red, green, blue; the written bands red, green, blue. Red and
		// blue swap places, and green becomes the mean of red and green.
		Files.writeString (dir.resolve ("op.xml"), "<Root><RasterOperation><Name>SampleFunctionOperation</Name>"
			+ "<BandCount>3</BandCount><Band0>[Image0:3]</Band0><Band1>([Image0:1]+[Image0:2])/2</Band1>"
			+ "<Band2>[Image0:1]</Band2></RasterOperation></Root>");
		ChildJvm run = convert ("-source:in.png", "-target:out.png", "-operation:op.xml");
		assertEquals (0, run.exitCode, run.output);
		BufferedImage out = ImageIO.read (dir.resolve ("out.png").toFile ());
		assertEquals (4, out.getWidth ());
		// At (3, 0) the source is red 30, green 100, blue 200. Band0 = blue 200 = 0xc8, Band1 =
		// (30 + 100) / 2 = 65 = 0x41, and Band2 = red 30 = 0x1e.
		assertEquals (0xffc8411e, out.getRGB (3, 0));
		// Without write options, no world file is written beside the target.
		assertFalse (Files.exists (dir.resolve ("out.pgw")));
		}

	@Test
	void cropsAndWritesWorldFile () throws Exception
		{
		Files.writeString (dir.resolve ("copy.xml"), "<Root><RasterOperation><Name>CopyOperation</Name></RasterOperation></Root>");
		// Width and height set a 2 x 2 crop. x0, y0, dx and dy give the georeference that is
		// written to the world file.
		ChildJvm run = convert ("-source:in.png", "-target:crop.png", "-operation:copy.xml",
			"-writeoptions:width=2;height=2;x0=1000;y0=500;dx=2;dy=-2");
		assertEquals (0, run.exitCode, run.output);
		BufferedImage out = ImageIO.read (dir.resolve ("crop.png").toFile ());
		assertEquals (2, out.getWidth ());
		assertEquals (2, out.getHeight ());
		// At (1, 1) the result holds red 0x32 = 50, which is source pixel i = 5 at (1, 1). So the
		// crop starts at the source's origin and the copy keeps every band.
		assertEquals (0xff3264c8, out.getRGB (1, 1));
		// The world file names the first pixel's centre, half a pixel in from the corner: 1000 +
		// 2/2 and 500 - 2/2.
		assertEquals (List.of ("2.0", "0.0", "0.0", "-2.0", "1001.0", "499.0"), Files.readAllLines (dir.resolve ("crop.pgw")));
		}

	@Test
	void missingSourceEndsWithError () throws Exception
		{
		ChildJvm run = convert ("-source:none.png", "-target:out.png");
		// A source that does not exist makes the program print its error text and exit with 1.
		assertEquals (1, run.exitCode, run.output);
		assertTrue (run.output.contains ("Error while running the image convertor"), run.output);
		assertFalse (Files.exists (dir.resolve ("out.png")));
		}
	}
