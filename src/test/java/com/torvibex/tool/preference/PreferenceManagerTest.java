/*
 * Fills one package with values of several types and reads each back with a default, then flushes.
 * The flush callback copies the package's properties into a Properties object, so the stored text
 * form can be checked.
 */
package com.torvibex.tool.preference;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** PreferenceManager stores typed values in packages, reads them back, and hands them to its backing store. */
class PreferenceManagerTest
	{
	@Test
	void storesAndReadsTypedValues () throws Exception
		{
		Properties flushed = new Properties ();
		// The callback runs on flush and receives the manager; it copies only the Header package.
		PreferenceManager pm = new PreferenceManager (m -> m.getPackage ("Header").getProperties (flushed));
		pm.setApplicationPackage ("Authentication");
		PreferencePackage pp = pm.getPackage ("Header");
		pp.put ("FontName", "Helvetica");
		pp.put ("FontSize", 10);
		pp.put ("Scale", 1.5);
		pp.put ("Bold", true);
		pp.put ("FontColor", Color.YELLOW);
		pp.put ("Data", new byte [] { 'a', 'b' });
		// A default is read back like a set value and is written out on flush as well.
		pp.putDefault ("Margin", 4);
		
		assertEquals ("Helvetica", pp.getValue ("FontName", "Serif"));
		assertEquals (10, pp.getInt ("FontSize", 0));
		assertEquals (1.5, pp.getDouble ("Scale", 0));
		assertTrue (pp.getBoolean ("Bold", false));
		assertEquals (Color.YELLOW, pp.getColor ("FontColor", Color.BLACK));
		assertArrayEquals (new byte [] { 'a', 'b' }, pp.getByteArray ("Data", null));
		assertEquals (4, pp.getInt ("Margin", 0));
		assertEquals (7, pp.getInt ("Missing", 7));
		assertTrue (pm.packageExists ("Header"));
		// The package name is listed with the application package set above as its prefix.
		assertArrayEquals (new String [] { "Authentication.Header" }, pm.getPackageNames ());
		
		pm.flush ();
		assertEquals ("10", flushed.getProperty ("FontSize"));
		assertEquals ("4", flushed.getProperty ("Margin"));
		}
	}
