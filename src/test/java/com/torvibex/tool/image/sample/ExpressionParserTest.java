/*
 * Parses band arithmetic from text into function objects and runs them over a two-pixel image
 * through a RasterOperationImage with a SampleFunctionOperation. It checks both the computed bands
 * and the tree that ExpressionParser.toString prints. [Image0:n] reads band n of the first source
 * image.
 */
package com.torvibex.tool.image.sample;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.images.RasterOperationImage;
import com.torvibex.tool.image.images.WrapperBufferedImage;
import com.torvibex.tool.image.operation.SampleFunctionOperation;
import com.torvibex.tool.image.raster.RasterCursor;

/** Band arithmetic parsed from text and run over an image (bands 0-3 are alpha, red, green, blue). */
class ExpressionParserTest
	{
	/** The bands that the expressions compute for the pixels (red 10, green 6) and (red 40, green 20). */
	private static int [][] compute (String... expressions) throws Exception
		{
		BufferedImage img = new BufferedImage (2, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB (0, 0, 0xff0a0600);
		img.setRGB (1, 0, 0xff281400);
		Object [] functions = new Object [expressions.length];
		for (int i = 0; i < functions.length; i++)
			functions [i] = ExpressionParser.parse (expressions [i]);
		// Each parsed expression produces one output band, in order.
		StandardImage op = new RasterOperationImage (2, 1, new StandardImage [] { new WrapperBufferedImage (img) },
			new SampleFunctionOperation (functions), StandardModels.SM_1BAND_8BIT, StandardModels.CM_GRAY, null);
		ImageSampleRaster raster = op.grab (0, 0, 2, 1);
		RasterCursor c = raster.createCursor ();
		int [][] out = new int [2][expressions.length];
		for (int x = 0; x < 2; x++)
			{
			for (int b = 0; b < expressions.length; b++)
				out [x][b] = raster.getInt1 (c.setPosition (x, 0), b);
			}
		return out;
		}

	@Test
	void computesBandArithmeticOverAnImage () throws Exception
		{
		int [][] v = compute ("([Image0:1]+[Image0:2])/2", "([Image0:1]+1)*([Image0:2]-1)", "(1)+(2)", "Max([Image0:1],30)");
		// (10 + 6) / 2 = 8 and (40 + 20) / 2 = 30.
		assertEquals (8, v [0][0]);
		assertEquals (30, v [1][0]);
		// (10 + 1) * (6 - 1) = 11 * 5 = 55.
		assertEquals (55, v [0][1]);
		assertEquals (3, v [0][2]);
		// Max(10, 30) = 30 and Max(40, 30) = 40.
		assertEquals (30, v [0][3]);
		assertEquals (40, v [1][3]);
		}

	@Test
	void operatorsBindAndParenthesesGroup () throws Exception
		{
		// Multiplication binds tighter than addition, and the tree prints as nested function
		// calls.
		assertEquals ("Add(1,Multiply(2,3))", ExpressionParser.toString (ExpressionParser.parse ("1+2*3")));
		// Redundant parentheses add no node.
		assertEquals ("Multiply(Add(1,2),3)", ExpressionParser.toString (ExpressionParser.parse ("((1+2))*3")));
		assertEquals ("Add(1,2)", ExpressionParser.toString (ExpressionParser.parse ("(1)+(2)")));
		}

	@Test
	void readsSignsBeforeGroups () throws Exception
		{
		// A minus before a group becomes Subtract(0, group), even right after another operator.
		assertEquals ("Subtract(0,Add(1,2))", ExpressionParser.toString (ExpressionParser.parse ("-(1+2)")));
		assertEquals ("Multiply(2,Subtract(0,Add(1,2)))", ExpressionParser.toString (ExpressionParser.parse ("2*-(1+2)")));
		}

	@Test
	void refusesUnknownFunctionsAndEmptyText ()
		{
		assertThrows (RuntimeException.class, () -> ExpressionParser.parse ("Foo(1)"));
		// Empty parentheses are refused, just like an unknown function name.
		assertThrows (RuntimeException.class, () -> ExpressionParser.parse ("()"));
		}
	}
