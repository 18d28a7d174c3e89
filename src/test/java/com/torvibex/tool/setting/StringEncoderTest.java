package com.torvibex.tool.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** StringEncoder's main encodes a string in the stored-value formats and decodes it back. */
class StringEncoderTest
	{
	static String runMain (String... args)
		{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream ();
		System.setOut (new PrintStream (buffer, true, StandardCharsets.UTF_8));
		try
			{  StringEncoder.main (args);  }
		finally
			{  System.setOut (out);  }
		return buffer.toString (StandardCharsets.UTF_8);
		}

	@Test
	void mainEncodesAndDecodesBack ()
		{
		String output = runMain ("secret");
		assertTrue (output.contains ("Plain: 'secret'"), output);
		for (int i = 1; i <= 3; i ++)
			{
			assertTrue (output.contains ("Encoded" + i + ": '[sc" + i + ":"), output);
			assertTrue (output.contains ("Decoded" + i + ": 'secret'"), output);
			}
		// Characters outside the alphabet and non-ASCII text survive the round trip as well.
		String text = "Pass wörd:#1 ;-)";
		assertEquals (text, StringEncoder.decode (StringEncoder.encode (text)));
		}

	@Test
	void encodedOrUnknownValuesAreLeftAsGiven ()
		{
		// main only displays a value that is already encoded.
		String output = runMain ("[sc3:abc]");
		assertEquals ("Encoded: '[sc3:abc]'", output.trim ());
		assertEquals ("plain", StringEncoder.decode ("plain"));
		assertEquals ("[sc3:abc", StringEncoder.decode ("[sc3:abc"));
		assertNull (StringEncoder.decode (null));
		assertNull (StringEncoder.encode (null));
		}
	}
