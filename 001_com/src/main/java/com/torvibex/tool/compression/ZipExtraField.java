/*
 * Pairs a numeric extra-field tag with its raw payload bytes.
 */
package com.torvibex.tool.compression;

public final class ZipExtraField
{
	public int tag;
	public byte[] data;

	public ZipExtraField(int tag, byte[] data)
	{
		this.tag = tag;
		this.data = data;
	}
}
