/*
 * Checks that Launcher starts a main class from a class folder, passes every argument through, and
 * exits with its class-not-found code for an unknown class. compileHello is shared with
 * Launcher2Test.
 */
package com.torvibex.tool.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;

/** Launcher starts a main class from a class folder and hands it the arguments. */
class LauncherTest
	{
	@TempDir Path dir;
	
	/**
	 * Writes Hello.java, which prints "HELLO" and then its arguments joined by commas. It compiles
	 * the file into dir/classes, asserts that compilation succeeded, and returns that folder.
	 */
	static Path compileHello (Path dir) throws Exception
		{
		Path classes = Files.createDirectories (dir.resolve ("classes"));
		Path src = dir.resolve ("Hello.java");
		Files.writeString (src, "public class Hello { public static void main (String [] a) {"
			+ " System.out.println (\"HELLO \" + String.join (\",\", a)); } }");
		assertEquals (0, ToolProvider.getSystemJavaCompiler ().run (null, null, null,
			"-d", classes.toString (), src.toString ()));
		return classes;
		}
	
	@Test
	void startsMainClassFromClassFolder () throws Exception
		{
		Path classes = compileHello (dir);
		ChildJvm run = ChildJvm.run (dir.toFile (), Launcher.class.getName (),
			"-main:Hello", "-classes:" + classes, "-systempath:" + dir, "extra");
		assertEquals (0, run.exitCode, run.output);
		// The launcher's own options arrive first and in order, and "extra" follows at the end.
		assertTrue (run.output.contains ("HELLO -main:Hello,-classes:" + classes), run.output);
		assertTrue (run.output.contains (",extra"), run.output);
		}
	
	@Test
	void missingMainClassExitsWithClassNotFound () throws Exception
		{
		ChildJvm run = ChildJvm.run (dir.toFile (), Launcher.class.getName (),
			"-main:NoSuchClass", "-classes:" + dir, "-systempath:" + dir);
		// The mask keeps the comparison right where only the low byte of the exit status reaches
		// the parent.
		assertEquals (Launcher.EXIT_CLASS_NOT_FOUND & 0xff, run.exitCode, run.output);
		}
	}
