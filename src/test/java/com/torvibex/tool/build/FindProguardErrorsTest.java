/*
 * Writes Java sources into a temporary tree and runs FindProguardErrors in a child JVM with that
 * folder as working directory. It then compares proguard_problems.txt, one level above the
 * sources, with the expected text.
 */
package com.torvibex.tool.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;

/** FindProguardErrors reports a call to another class's private method, from the folder where its path resolves. */
class FindProguardErrorsTest
	{
	@TempDir Path dir;
	
	@Test
	void findsCallToPrivateMethodOfAnotherClass () throws Exception
		{
		// resolve keeps this relative path under dir, while the expected report quotes it from D:
		// on.
		Path modules = Files.createDirectories (dir.resolve ("D:/repos/project/main/modules/a"));
		Files.writeString (modules.resolve ("Outer.java"), String.join ("\n",
			"public class Outer {",
			"    private int own() { return 1; }",
			"    public int call() { return Inner.secret() + own(); }",
			"    static class Inner {",
			"        private static int secret() { return 2; }",
			"    }",
			"}", ""));
		Files.writeString (modules.resolve ("Single.java"), "public class Single {\n    private void a() { }\n    void b() { a(); }\n}\n");
		ChildJvm run = ChildJvm.run (dir.toFile (), FindProguardErrors.class.getName ());
		assertEquals (0, run.exitCode, run.output);
		// Only Inner.secret is reported. The call to Outer's own private own() is not, and Single
		// calls a() within its own class, so Single.java adds nothing.
		assertEquals ("File: D:/repos/project/main/modules/a/Outer.java\n"
			+ "Line 3: method 'Outer.call' calls private method 'Inner.secret' line 5\n"
			+ "> public int call() { return Inner.secret() + own(); }\n",
			Files.readString (modules.getParent ().resolve ("proguard_problems.txt")));
		}
	
	@Test
	void ownDeclarationIsNoCall () throws Exception
		{
		Path modules = Files.createDirectories (dir.resolve ("D:/repos/project/main/modules/a"));
		Files.writeString (modules.resolve ("Outer.java"), String.join ("\n",
			"public class Outer {",
			"    public int secret() { return 1; }",
			"    static class Inner {",
			"        private static int secret() { return 2; }",
			"    }",
			"}", ""));
		ChildJvm run = ChildJvm.run (dir.toFile (), FindProguardErrors.class.getName ());
		assertEquals (0, run.exitCode, run.output);
		// The report is empty: Outer.secret is public and Inner.secret is only declared, so one
		// name in two classes is no call.
		assertEquals ("", Files.readString (modules.getParent ().resolve ("proguard_problems.txt")));
		}
	}
