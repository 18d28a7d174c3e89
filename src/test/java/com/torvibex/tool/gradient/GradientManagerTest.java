/*
 * Builds a temporary symbols/gradients folder with two XML sets, points the global <SYSTEMPATH>
 * and <LIBPATH> meta mappings at it and checks what GradientManager loads. The mappings and the
 * loaded sets are process-wide. So the test saves the old mappings and clears the cache first,
 * which makes the manager rescan the new folder. In finally it restores both mappings and clears
 * again.
 */
package com.torvibex.tool.gradient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.setting.Settings;

/** GradientManager reads the gradient sets of <SYSTEMPATH>/symbols/gradients. */
class GradientManagerTest
	{
	@TempDir Path dir;
	
	@Test
	void readsGradientSets () throws Exception
		{
		Path folder = Files.createDirectories (dir.resolve ("symbols/gradients"));
		Files.writeString (folder.resolve ("heat.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<GradientSet name=\"Heat\">\n"
			+ " <Gradient name=\"Fire\"><Component color=\"#000000\" position=\"0\"/><Component color=\"#FF0000\" position=\"1\"/></Gradient>\n"
			+ " <Gradient><Component color=\"#0000FF\" position=\"0.5\"/><Component color=\"nocolor\" position=\"0\"/></Gradient>\n"
			+ " <Gradient name=\"Empty\"/>\n"
			+ "</GradientSet>\n");
		// This set has no name attribute, so it is found below by its file name without extension.
		Files.writeString (folder.resolve ("cold.xml"), "<GradientSet><Gradient name=\"Ice\"><Component color=\"#FFFFFF\" position=\"0\"/></Gradient></GradientSet>");
		String systemPath = Settings.getMetaMapping ("<SYSTEMPATH>"), libPath = Settings.getMetaMapping ("<LIBPATH>");
		Settings.setMetaMapping ("<SYSTEMPATH>", dir.toString ());
		Settings.setMetaMapping ("<LIBPATH>", dir.toString ());
		GradientManager.clear ();
		try
			{
			GradientSet heat = GradientManager.getSetByName ("Heat");
			// Three gradients are declared, but the one with no components is expected to be
			// dropped.
			assertEquals (2, heat.getGradientCount ());
			Gradient fire = heat.getGradientAt (0);
			assertEquals ("Fire", fire.getName ());
			assertEquals (Color.RED, fire.getColor (1.0));
			// The unnamed gradient is second in the file, hence 2; its component with an
			// unparsable color is dropped, leaving one.
			assertEquals ("Unnamed Gradient 2", heat.getGradientAt (1).getName ());
			assertEquals (1, heat.getGradientAt (1).getColorCount ());
			assertEquals (1, GradientManager.getSetByName ("cold").getGradientCount ());
			// 2 from Heat plus 1 from cold.
			assertEquals (3, GradientManager.getAllGradients ().getGradientCount ());
			}
		finally
			{
			restore ("<SYSTEMPATH>", systemPath);
			restore ("<LIBPATH>", libPath);
			GradientManager.clear ();
			}
		}
	
	static void restore (String key, String value)
		{
		// Null means there was no mapping before, so the key is removed rather than set.
		if (value == null) Settings.clearMetaMapping (key);
		else Settings.setMetaMapping (key, value);
		}
	}
