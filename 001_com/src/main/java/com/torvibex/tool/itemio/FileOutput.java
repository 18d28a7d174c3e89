/*
 * Abstract sink for output data that can be appended to, reread or overwritten from any byte
 * position, copied into another stream and deleted. Subclasses decide where the bytes live, and
 * openFileOutput makes a named sibling output of the same kind.
 */
package com.torvibex.tool.itemio;

import com.torvibex.tool.stream.CountedOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileOutput
{
	private String description;
	//=====================================================================
	public FileOutput(String Description)
	{
		description = Description;
	}
	//=====================================================================
	public String getDescription()
	{
		return description;
	}
	//=====================================================================
	public abstract void delete();
	//=====================================================================
	public abstract long length();
	//=====================================================================
	public abstract CountedOutputStream getAppendStream();
	//=====================================================================
	public abstract OutputStream openOutputStream(long Position) throws Exception;
	//=====================================================================
	public abstract InputStream openInputStream(long Position) throws Exception;
	//=====================================================================
	/**
	 * Opens an input allowing to read any part of the data.
	 * @return A RandomItemInput supporting seek() and readPart().
	 * @throws Exception If an IO error occurs.
	 */
	public abstract RandomItemInput openRandomInput() throws Exception;
	//=====================================================================
	public void appendTo(OutputStream Stream, boolean Delete) throws Exception
	{
		InputStream SubStream = openInputStream(0);
		// Copies in 1 MiB chunks (1 << 20 = 1048576 bytes); the loop ends as soon as read returns
		// 0 or -1.
		byte[] Buffer = new byte[1 << 20];
		int Count;
		while ((Count = SubStream.read(Buffer)) > 0)
			Stream.write(Buffer, 0, Count);
		SubStream.close();
		// Deletion comes only after the whole content is copied and the input closed, so the
		// source survives if the copy throws.
		if (Delete)
			this.delete();
	}
	//=====================================================================
	public abstract FileOutput openFileOutput(String Name) throws Exception;
}
