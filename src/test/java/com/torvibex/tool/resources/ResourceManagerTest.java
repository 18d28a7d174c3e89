/*
 * Checks resource loading two ways. A child JVM started on a temporary system path with one module
 * jar reports whether the core module and its image loaded, and what language text and setting
 * came from the jar. In this JVM, images and text files are read from bare paths, file: locations
 * and zip locations with an entry after #.
 */
package com.torvibex.tool.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.start.Start;

/** Module resources (this library's own and a module's jar), languages, images and texts by location. */
class ResourceManagerTest
	{
	@TempDir Path dir;
	
	/** Starts an application in a fresh JVM, since the resources are read once, and prints what it found. */
	public static void main (String [] args)
		{
		Start.init (args);
		System.out.println ("MODULE=" + ResourceManager.findLoadedModule ("core_tool"));
		System.out.println ("IMAGE=" + (Resources.getImage ("vertex_handle.png") != null));
		System.out.println ("TITLE=" + ResourceManager.getGlobalLProperty ("demo.title", null));
		System.out.println ("SETTING=" + ResourceManager.getGlobalProperty ("demo.setting", null));
		Start.exit (0);
		}
	
	@Test
	void loadsOwnAndModuleResources () throws Exception
		{
		// The jar goes where a module release is looked for. Its files sit under
		// resources_<module>, and file_list.txt names each one to load.
		Path jar = Files.createDirectories (dir.resolve ("software/host/1.0_0001/jar")).resolve ("host.jar");
		try (ZipOutputStream out = new ZipOutputStream (Files.newOutputStream (jar)))
			{
			put (out, "resources_host/file_list.txt", "settings.ini\nlanguage/english.ini\nlanguage/french.ini\n");
			put (out, "resources_host/settings.ini", "demo.setting=on\n");
			put (out, "resources_host/language/english.ini", "demo.title=Demo\n");
			put (out, "resources_host/language/french.ini", "demo.title=Demo FR\n");
			}
		// With -language:french, the French file supplies demo.title, so TITLE shows the French
		// text.
		ChildJvm run = ChildJvm.run (dir.toFile (), ResourceManagerTest.class.getName (),
			"-automated", "-systempath:" + dir, "-language:french");
		assertEquals (0, run.exitCode, run.output);
		assertTrue (run.output.contains ("MODULE=[ModuleDescription:name='core_tool'"), run.output);
		assertTrue (run.output.contains ("IMAGE=true"), run.output);
		assertTrue (run.output.contains ("TITLE=Demo FR"), run.output);
		assertTrue (run.output.contains ("SETTING=on"), run.output);
		}
	
	@Test
	void readsImageAndTextByFileAndZipLocation () throws Exception
		{
		Path image = dir.resolve ("a.png");
		// The image is copied from this library's own resources to a plain file, so it can be read
		// by path and also stored in the zip.
		Files.copy (getClass ().getResourceAsStream ("/resources_core_tool/image/vertex_handle.png"), image);
		Path zip = dir.resolve ("a.zip");
		try (ZipOutputStream out = new ZipOutputStream (Files.newOutputStream (zip)))
			{
			put (out, "text/a.txt", "zipped text\n");
			out.putNextEntry (new ZipEntry ("a.png"));
			out.write (Files.readAllBytes (image));
			}
		assertEquals (16, Resources.getImage (image.toString ()).getWidth (null));
		assertNotNull (Resources.getImage ("zip:" + zip + "#a.png"));
		// The prefix is matched regardless of case, and the entry name may begin with a slash.
		try (BufferedReader in = Resources.openTextFile ("ZIP:" + zip + "#/text/a.txt"))
			{
			assertEquals ("zipped text", in.readLine ());
			}
		Files.writeString (dir.resolve ("b.txt"), "file text\n");
		try (BufferedReader in = Resources.openTextFile ("file:" + dir.resolve ("b.txt")))
			{
			assertEquals ("file text", in.readLine ());
			}
		}
	
	private static void put (ZipOutputStream out, String name, String text) throws Exception
		{
		out.putNextEntry (new ZipEntry (name));
		// For these ASCII texts, ISO-8859-1 gives one byte per character.
		out.write (text.getBytes (StandardCharsets.ISO_8859_1));
		}
	}
