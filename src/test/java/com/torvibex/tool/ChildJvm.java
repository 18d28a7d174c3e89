package com.torvibex.tool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs a program's main in a child JVM (for programs that end with System.exit). */
public final class ChildJvm
	{
	public final int exitCode;
	public final String output;
	
	private ChildJvm (int exitCode, String output)
		{
		this.exitCode = exitCode;
		this.output = output;
		}
	
	public static ChildJvm run (File dir, String mainClass, String... args) throws Exception
		{
		List <String> cmd = new ArrayList <> ();
		cmd.add (System.getProperty ("java.home") + "/bin/java");
		cmd.add ("-Djava.awt.headless=true");
		cmd.add ("-cp");
		// The tests run patched into the module; the child runs the same classes from the class path.
		String modulePath = System.getProperty ("jdk.module.path");
		cmd.add (System.getProperty ("java.class.path")
			+ (modulePath == null ? "" : File.pathSeparator + modulePath));
		cmd.add (mainClass);
		cmd.addAll (Arrays.asList (args));
		Process p = new ProcessBuilder (cmd).directory (dir).redirectErrorStream (true).start ();
		p.getOutputStream ().close ();
		byte [] out = p.getInputStream ().readAllBytes ();
		if (!p.waitFor (120, TimeUnit.SECONDS))
			{  p.destroyForcibly ();  throw new IllegalStateException ("timeout: " + mainClass);  }
		return new ChildJvm (p.exitValue (), new String (out, StandardCharsets.UTF_8));
		}
	}
