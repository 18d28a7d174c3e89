/*
 * Writes one palette-set XML and a stray text file into symbols/palettes of a temporary folder,
 * points the SYSTEMPATH and LIBPATH mappings there, and reads the set back through PaletteManager.
 * Colours that fail to parse are dropped, a palette left with no colours is dropped, and the text
 * file yields no set.
 */
package com.torvibex.tool.palette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.setting.Settings;

/** PaletteManager reads the palette sets of <SYSTEMPATH>/symbols/palettes. */
class PaletteManagerTest
	{
	@TempDir Path dir;
	
	@Test
	void readsPaletteSets () throws Exception
		{
		Path folder = Files.createDirectories (dir.resolve ("symbols/palettes"));
		// Whitespace around a colour value is ignored, so the first colour reads as pure red.
		Files.writeString (folder.resolve ("basic.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<PaletteSet name=\"Basic\">\n"
			+ " <Palette name=\"Default\">\n  <Color>\n   #FF0000\n  </Color>\n  <Color>#00FF00</Color>\n  <Color>bad</Color>\n </Palette>\n"
			+ " <Palette name=\"None\"><Color>bad</Color></Palette>\n"
			+ "</PaletteSet>\n");
		Files.writeString (folder.resolve ("notes.txt"), "not a palette");
		// The previous mappings are saved and restored in finally, and the cache is cleared before
		// and after. Other tests then see neither this folder nor its sets.
		String systemPath = Settings.getMetaMapping ("<SYSTEMPATH>"), libPath = Settings.getMetaMapping ("<LIBPATH>");
		Settings.setMetaMapping ("<SYSTEMPATH>", dir.toString ());
		Settings.setMetaMapping ("<LIBPATH>", dir.toString ());
		PaletteManager.clear ();
		try
			{
			PaletteSet set = PaletteManager.find ("Basic");
			assertEquals (1, set.getPaletteCount ());
			Palette palette = set.find ("Default");
			assertEquals (2, palette.getColorCount ());
			assertEquals (Color.RED, palette.getColorAt (0));
			assertEquals (Color.GREEN, palette.getColorAt (1));
			assertNull (set.find ("None"));
			assertEquals (1, PaletteManager.getSetNames ().length);
			}
		finally
			{
			restore ("<SYSTEMPATH>", systemPath);
			restore ("<LIBPATH>", libPath);
			PaletteManager.clear ();
			}
		}
	
	/**
	 * A mapping that was absent before is cleared rather than set to null.
	 */
	static void restore (String key, String value)
		{
		if (value == null) Settings.clearMetaMapping (key);
		else Settings.setMetaMapping (key, value);
		}
	}
