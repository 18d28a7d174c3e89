package com.torvibex.tool.image.util;

/**
 * Watermark settings of the image tools.
 */
public final class Watermark
{
	/**
	 * True when the batch image tool runs.
	 */
	private static boolean tool = false ;

	/**
	 * Mark whether the batch image tool runs.
	 */
	public static void setTool(boolean tool)
	{
		Watermark.tool = tool ;
	}
}
