/*
 * Checks parsing of '#' hex colours in long and short forms, and the fallback when a digit is not
 * hex.
 */
package com.torvibex.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/** Colours parsed from text: the '#' forms, long and short. */
class ColorsTest
	{
	@Test
	void parsesHexForms ()
		{
		assertEquals (new Color (0x12, 0x34, 0x56), Colors.parseColor ("#123456", Color.BLACK));
		assertEquals (new Color (0xaa, 0xbb, 0xcc), Colors.parseColor ("#abc", Color.BLACK));
		// With four digits, the first (a) becomes alpha and the other three the colour.
		assertEquals (new Color (0xbb, 0xcc, 0xdd, 0xaa), Colors.parseColor ("#abcd", Color.BLACK));
		assertEquals (Color.BLACK, Colors.parseColor ("#abx", Color.BLACK));
		}
	}
