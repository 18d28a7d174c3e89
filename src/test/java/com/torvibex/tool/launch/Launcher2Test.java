/*
 * Runs Launcher2 in a child JVM with the temp folder as its system path. The first test packs the
 * compiled Hello class into software/demo/1.0_0001/jar/demo.jar. It runs Hello with a class
 * folder, then deletes the class file so that only the jar can supply it, and then runs an unknown
 * class. The second test puts a real native library named for "demo" into the module's platform
 * bin folder. It then compiles a class that loads that library and prints a marker.
 */
package com.torvibex.tool.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.jna.Native;
import com.torvibex.tool.ChildJvm;
import com.torvibex.tool.Platform;

/** Launcher2 starts a main class from a class folder and from a module jar of software/<module>/<release>/jar. */
class Launcher2Test
	{
	@TempDir Path dir;
	
	@Test
	void startsMainClassFromClassesAndFromModuleJar () throws Exception
		{
		// compileHello from LauncherTest compiles Hello into dir/classes.
		Path classes = LauncherTest.compileHello (dir);
		Path jar = Files.createDirectories (dir.resolve ("software/demo/1.0_0001/jar")).resolve ("demo.jar");
		try (JarOutputStream out = new JarOutputStream (Files.newOutputStream (jar)))
			{
			// The entry sits at the jar's root because Hello has no package.
			out.putNextEntry (new JarEntry ("Hello.class"));
			out.write (Files.readAllBytes (classes.resolve ("Hello.class")));
			}
		ChildJvm run = ChildJvm.run (dir.toFile (), Launcher2.class.getName (),
			"-main:Hello", "-classes:" + classes, "-systempath:" + dir);
		assertEquals (0, run.exitCode, run.output);
		// Hello prints every argument it receives, so the launcher's own options reach the main
		// class.
		assertTrue (run.output.contains ("HELLO -main:Hello"), run.output);
		
		// With the class file deleted, Hello can only come from the module jar.
		Files.delete (classes.resolve ("Hello.class"));
		run = ChildJvm.run (dir.toFile (), Launcher2.class.getName (), "-main:Hello", "-systempath:" + dir);
		assertEquals (0, run.exitCode, run.output);
		assertTrue (run.output.contains ("HELLO -main:Hello,-systempath:"), run.output);
		
		run = ChildJvm.run (dir.toFile (), Launcher2.class.getName (), "-main:NoSuchClass", "-systempath:" + dir);
		// The mask keeps the comparison right where only the low byte of the exit status reaches
		// the parent.
		assertEquals (Launcher2.EXIT_CLASS_NOT_FOUND & 0xff, run.exitCode, run.output);
		}
	
	@Test
	void mainClassLoadsNativeLibraryFromModuleBinFolder () throws Exception
		{
		// The folder name is "bin_" followed by this platform's name, inside the module release
		// folder.
		Path bin = Files.createDirectories (dir.resolve ("software/demo/1.0_0001/bin_" + Platform.getPlatformName ()));
		// JNA's bundled dispatch library for this platform is copied under the file name that
		// System.mapLibraryName gives for "demo".
		Files.copy (Native.class.getResourceAsStream ("/com/sun/jna/" + com.sun.jna.Platform.RESOURCE_PREFIX
			+ "/" + System.mapLibraryName ("jnidispatch")), bin.resolve (System.mapLibraryName ("demo")));
		Path src = Files.writeString (dir.resolve ("Load.java"), "public class Load { public static void main (String [] a) {"
			+ " System.loadLibrary (\"demo\"); System.out.println (\"LOADED\"); } }");
		Path classes = Files.createDirectories (dir.resolve ("classes"));
		// The system compiler returns 0 when compilation succeeds.
		assertEquals (0, ToolProvider.getSystemJavaCompiler ().run (null, null, null, "-d", classes.toString (), src.toString ()));
		ChildJvm run = ChildJvm.run (dir.toFile (), Launcher2.class.getName (), "-main:Load", "-classes:" + classes, "-systempath:" + dir);
		// LOADED is printed only after System.loadLibrary has returned.
		assertTrue (run.output.contains ("LOADED"), run.output);
		}
	}
