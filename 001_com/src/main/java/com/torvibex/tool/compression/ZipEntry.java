/*
 * Holds one ZIP entry's metadata and data. fileTime and fileDays are packed DOS fields that the
 * getters unpack: hours 5 bits, minutes 6 and seconds 5 from fileTime; day 5 bits, month 4 and
 * years since 1980 7 from fileDays.
 */
package com.torvibex.tool.compression;

import java.util.ArrayList;

public final class ZipEntry
{
	public String fileName = null;
	public int fileSize = 0;
	public int fileTime = 0;
	public int fileDays = 0;
	public boolean compressed = false;
	public int dataSize = 0;
	public byte[] data = null;
	public int crc32 = 0;
	public boolean dataDescriptor = false;
	public ArrayList<ZipExtraField> extraFields = null;

	public final int getDateSeconds()
	{
		return fileTime & 31;
	}

	public final int getDateMinutes()
	{
		return (fileTime >> 5) & 63;
	}

	public final int getDateHours()
	{
		return (fileTime >> 11) & 31;
	}

	public final int getDateDays()
	{
		return fileDays & 31;
	}

	public final int getDateMonths()
	{
		return (fileDays >> 5) & 15;
	}

	public final int getDateYear()
	{
		return 1980 + ((fileDays >> 9) & 127);
	}
}
