package com.torvibex.tool.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;

/** P2: Launcher2 starts a main class from a class folder and from a module jar of software/<module>/<release>/jar. */
class Launcher2Test
	{
	@TempDir Path dir;
	
	@Test
	void startsMainClassFromClassesAndFromModuleJar () throws Exception
		{
		Path classes = LauncherTest.compileHello (dir);
		Path jar = Files.createDirectories (dir.resolve ("software/demo/1.0_0001/jar")).resolve ("demo.jar");
		try (JarOutputStream out = new JarOutputStream (Files.newOutputStream (jar)))
			{
			out.putNextEntry (new JarEntry ("Hello.class"));
			out.write (Files.readAllBytes (classes.resolve ("Hello.class")));
			}
		ChildJvm run = ChildJvm.run (dir.toFile (), Launcher2.class.getName (),
			"-main:Hello", "-classes:" + classes, "-systempath:" + dir);
		assertEquals (0, run.exitCode, run.output);
		assertTrue (run.output.contains ("HELLO -main:Hello"), run.output);
		
		Files.delete (classes.resolve ("Hello.class"));
		run = ChildJvm.run (dir.toFile (), Launcher2.class.getName (), "-main:Hello", "-systempath:" + dir);
		assertEquals (0, run.exitCode, run.output);
		assertTrue (run.output.contains ("HELLO -main:Hello,-systempath:"), run.output);
		}
	}
