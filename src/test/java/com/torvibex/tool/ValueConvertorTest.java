/*
 * Calls each value helper with sample inputs and compares the result with fixed expectations. One
 * test covers well-formed values. The other covers null, wrongly typed or out-of-range input,
 * which either throws or returns the passed fallback as the very same object. Dates are compared
 * through ymd in the default time zone.
 */
package com.torvibex.tool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Value parsing and formatting (ValueConvertor, Colors, Dates, Versions, Files). */
class ValueConvertorTest
	{
	@TempDir Path dir;

	/**
	 * Reads year, month and day in the default zone; Calendar months start at 0, hence the +1, so
	 * May gives 5.
	 */
	static int [] ymd (Date date)
		{
		Calendar calendar = new GregorianCalendar ();
		calendar.setTime (date);
		return new int [] { calendar.get (Calendar.YEAR), calendar.get (Calendar.MONTH) + 1, calendar.get (Calendar.DAY_OF_MONTH) };
		}

	@Test
	void valuesAreParsedAndFormatted () throws Exception
		{
		assertTrue (ValueConvertor.getBoolean ("Yes"));
		assertTrue (ValueConvertor.getBoolean (5L));
		assertFalse (ValueConvertor.getBoolean ('n'));
		// -2.9 is expected to give -2, so the conversion truncates toward zero rather than
		// flooring.
		assertEquals (-2, ValueConvertor.getInt (-2.9));
		// 300 does not fit a byte: 300 - 256 = 44, the low eight bits.
		assertEquals (44, ValueConvertor.getByte (300));
		assertEquals (12L, ValueConvertor.getLong ("12"));
		assertEquals ("1.5", ValueConvertor.getString (1.5));
		assertEquals ("1", ValueConvertor.getChar (1.5));

		assertEquals (new Color (1, 2, 3, 4), Colors.parseColor ("4.1.2.3", null));
		assertEquals ("255.128.0", Colors.toString (Colors.parseColor (" 255.128.0 ", null).getRGB ()));
		assertEquals ("128.1.2.3", Colors.toString (Colors.fromRGBA (1, 2, 3, 128)));

		assertArrayEquals (new int [] { 2004, 5, 9 }, ymd (Dates.parseDate ("09 May 2004", null)));
		assertArrayEquals (new int [] { 2004, 2, 29 }, ymd (Dates.parseDate ("20040229", null)));
		assertArrayEquals (new int [] { 2004, 1, 9 }, ymd (Dates.parseDate ("2004 Januari 09", null)));
		// GregorianCalendar month 10 is November, matching the 11 in the text.
		assertEquals (new GregorianCalendar (2012, 10, 30, 22, 33, 56).getTime (), Dates.parseDateTime ("2012-11-30 22:33:56", null));
		// The fraction survives: getTime mod 1000 leaves 789 milliseconds.
		assertEquals (789, Dates.parseDateTime ("2012-11-30 22:33:56.789", null).getTime () % 1000);
		assertEquals ("20040109", Dates.toYYYYMMDD (2004, 1, 9));

		assertTrue (Versions.isJava6 () && Versions.isJava7 ());

		assertEquals ("d/a.1.log", Files.replaceExtension ("d/a.log", "1.log"));
		assertArrayEquals (new String [] { "d.v/", "a.b", ".c" }, Files.split3 ("d.v/a.b.c"));
		assertEquals ("", Files.getExtension ("d.v/file"));
		assertEquals ("1 Kbyte", Files.getDisplayFileSize (1999));
		File file = dir.resolve ("t.txt").toFile ();
		Files.writeText (file, "héllo");
		assertEquals ("héllo", Files.readText (file));
		}

	@Test
	void invalidValuesFallBackOrThrow ()
		{
		assertThrows (NullPointerException.class, () -> ValueConvertor.getInt (null));
		assertThrows (IllegalArgumentException.class, () -> ValueConvertor.getDouble (new Object ()));
		assertThrows (NumberFormatException.class, () -> ValueConvertor.getInt ("1.5"));
		assertThrows (NullPointerException.class, () -> ValueConvertor.getChar (""));

		assertSame (Color.RED, Colors.parseColor ("1.2", Color.RED));
		assertSame (Color.RED, Colors.parseColor ("300.0.0", Color.RED));

		Date fallback = new Date (0);
		// 2005 is no leap year, so 29 February is refused and the fallback object itself is
		// returned.
		assertSame (fallback, Dates.parseDate ("20050229", fallback));
		assertSame (fallback, Dates.parseDate ("09 Foo 2004", fallback));
		assertSame (fallback, Dates.parseDate ("1700.01.01", fallback));
		assertSame (fallback, Dates.parseDateTime ("2012-13-30 22:33:56", fallback));
		}
	}
