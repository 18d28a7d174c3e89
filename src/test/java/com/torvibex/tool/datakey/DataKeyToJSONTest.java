/*
 * Runs DataKeyToJSON in a separate JVM on a .key file in a temporary directory. It compares the
 * JSON file it writes, and the text it prints, with one exact expected string.
 */
package com.torvibex.tool.datakey;

import static org.junit.jupiter.api.Assertions.*;

import com.torvibex.tool.ChildJvm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A .key file converted to JSON by the program. */
class DataKeyToJSONTest
	{
	@Test
	void convertsKeyFile (@TempDir File dir) throws Exception
		{
		Files.writeString (new File (dir, "in.key").toPath (), "# a comment\r\nserver=\r\n host=127.0.0.1\r\n port=8080\r\n label=say \"hi\" [-u20ac]\r\nlist=a\r\nlist=b\r\n#<EOF>#\r\nignored=1\r\n", StandardCharsets.UTF_8);
		ChildJvm run = ChildJvm.run (dir, DataKeyToJSON.class.getName (), "in.key", "out.json");
		assertEquals (0, run.exitCode, run.output);
		String expected = "{\"server\":{\"host\":\"127.0.0.1\",\"port\":8080,\"label\":\"say \\\"hi\\\" \\u20AC\"},\"list\":[\"a\",\"b\"]}";
		assertEquals (expected, Files.readString (new File (dir, "out.json").toPath ()));
		assertTrue (run.output.contains (expected), run.output);
		}
	}
