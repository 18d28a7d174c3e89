package com.torvibex.tool.clipboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** ClipboardUtil puts a string, an image and a file list on the system clipboard and gets them back (under Xvfb). */
class ClipboardUtilTest
	{
	@Test
	void putsAndGetsStringImageAndFiles ()
		{
		ClipboardUtil.setString ("copied text");
		assertEquals ("copied text", ClipboardUtil.getString ());
		assertNull (ClipboardUtil.getImage ());
		
		BufferedImage image = new BufferedImage (3, 2, BufferedImage.TYPE_INT_RGB);
		ClipboardUtil.setImage (image);
		Image back = ClipboardUtil.getImage ();
		assertEquals (3, back.getWidth (null));
		assertNull (ClipboardUtil.getString ());
		
		List <File> files = List.of (new File ("/tmp/a.txt"), new File ("/tmp/b.png"));
		ClipboardUtil.setFileList (files);
		assertEquals (files, ClipboardUtil.getFileList ());
		}
	}
