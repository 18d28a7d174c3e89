/*
 * Covers meta-mappings, keys in angle brackets replaced by their values, as they meet command-line
 * arguments and property lines. Mappings may nest, and a child set falls back on its parent. A
 * cleared key is left as plain text, bad arguments are refused, and a value that holds its own key
 * is replaced once without looping.
 */
package com.torvibex.tool.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.argument.Arguments;

/** Command lines and settings with <KEY> meta-mappings. */
class SettingsTest
	{
	@Test
	void commandLineValuesResolveMetaKeys ()
		{
		Settings.setMetaMapping ("<APPROOT>", "/opt/app");
		// One mapping refers to another: <APPDATA> expands to <APPROOT>/data and then to
		// /opt/app/data.
		Settings.setMetaMapping ("<APPDATA>", "<APPROOT>/data");
		try
			{
			// Option names are matched regardless of case, and an option with no colon has the
			// empty string as its value. A word with no dash is not an option.
			Arguments arguments = new Arguments (new String [] { "-Out:<APPDATA>/C:x.txt", "-Verbose", "plain", null, "" });
			assertTrue (arguments.has ("OUT"));
			// Only the text before the first colon names the option, so the C: inside the value is
			// kept.
			assertEquals ("/opt/app/data/C:x.txt", Settings.replaceMetaMappings (arguments.getValue ("out")));
			assertEquals ("", arguments.getValue ("verbose"));
			assertFalse (arguments.has ("plain"));
			assertEquals ("none", arguments.getValue ("missing", "none"));

			// A property line: quotes keep separators, a bare name gets an empty value.
			Properties properties = Arguments.getProperties ("dir=<APPDATA>;name=\"a;b\",flag");
			assertEquals ("/opt/app/data", Settings.replaceMetaMappings (properties.getProperty ("dir")));
			assertEquals ("a;b", properties.getProperty ("name"));
			assertEquals ("", properties.getProperty ("flag"));
			// Listing the properties and parsing that list again gives equal properties.
			assertEquals (properties, Arguments.getProperties (Arguments.listProperties (properties)));

			// A child set of mappings falls back on its parent.
			MetaMappings child = new MetaMappings (Settings.getMetaMappings ());
			child.set ("<USER>", "<APPDATA>/bob");
			assertEquals ("/opt/app/data/bob/x", child.process ("<USER>/x"));
			}
		finally
			{
			Settings.clearMetaMapping ("<APPROOT>");
			Settings.clearMetaMapping ("<APPDATA>");
			}
		assertEquals ("<APPDATA>", Settings.replaceMetaMappings ("<APPDATA>"));
		assertNull (Settings.getMetaMapping ("<APPDATA>"));
		}

	@Test
	void invalidMappingsAreRefused ()
		{
		MetaMappings mappings = new MetaMappings (null);
		assertThrows (IllegalArgumentException.class, () -> mappings.set (null, "x"));
		assertThrows (IllegalArgumentException.class, () -> mappings.set ("<K>", null));
		assertThrows (IllegalArgumentException.class, () -> mappings.process (null));
		assertThrows (IllegalArgumentException.class, () -> MetaMappings.replace ("abc", "", "x"));
		assertNull (Settings.replaceMetaMappings (null));
		}

	@Test
	void valueMayHoldItsOwnKey ()
		{
		MetaMappings mappings = new MetaMappings (null);
		mappings.set ("tmp", "/tmp");
		// The timeout fails the test instead of letting it hang if tmp kept being expanded inside
		// /tmp.
		assertEquals ("/tmp/x", assertTimeoutPreemptively (Duration.ofSeconds (10), () -> mappings.process ("tmp/x")));
		}
	}
