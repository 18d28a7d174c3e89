/*
 * Both methods throw a RuntimeException on every call without reading their arguments.
 */
package com.torvibex.tool.compression;

public final class ZipDeflate
{
	public static byte[] deflate(byte[] src, int level)
	{
		throw new RuntimeException("Implemented in haxe.");
	}

	public static byte[] inflate(byte[] src)
	{
		throw new RuntimeException("Implemented in haxe.");
	}
}
