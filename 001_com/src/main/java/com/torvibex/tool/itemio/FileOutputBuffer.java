/*
 * Keeps output in an in-memory buffer: the append stream counts and writes into it, the open
 * methods read or overwrite its backing array, and saveToFile copies the written bytes to disk.
 */
package com.torvibex.tool.itemio;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.stream.BufferOutputStream;
import com.torvibex.tool.stream.CountedOutputStream;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileOutputBuffer extends FileOutput
{
	private BufferOutputStream buffer;
	private CountedOutputStream appendStream;
	//=====================================================================
	public FileOutputBuffer(int InitialCapacity, String Description) throws Exception
	{
		super(Description);
		buffer = new BufferOutputStream(InitialCapacity);
		// Both fields refer to the same buffer, so bytes appended through the counted stream are
		// what length and the input methods see.
		appendStream = new CountedOutputStream(buffer);
	}
	//=====================================================================
	public final void saveToFile(String FilePath, boolean ClearMemory) throws Exception
	{
		Message.print("FileOutputBuffer", "Writing output buffer (size " + buffer.getSize() + ") to file '" + FilePath + "'");
		FileOutputStream Stream = new FileOutputStream(FilePath);
		try
		{
			// Only the first getSize() bytes of the backing array are written.
			Stream.write(buffer.getBuffer(), 0, buffer.getSize());
		}
		finally
		{
			Stream.close();
		}
		// After clearing, length and the open methods throw NullPointerException because they
		// dereference buffer.
		if (ClearMemory)
		{
			buffer = null;
			appendStream = null;
		}
	}
	//=====================================================================
	public final BufferOutputStream getBuffer()
	{
		return buffer;
	}
	//=====================================================================
	public final void delete()
	{
		// Only the buffer reference is dropped; the append stream still holds its own reference.
		buffer = null;
	}
	//=====================================================================
	public final long length()
	{
		return buffer.getSize();
	}
	//=====================================================================
	public final CountedOutputStream getAppendStream()
	{
		return appendStream;
	}
	//=====================================================================
	public final OutputStream openOutputStream(long Position) throws Exception
	{
		return new BufferOutputStream(buffer.getBuffer(), (int)Position);
	}
	//=====================================================================
	public final InputStream openInputStream(long Position) throws Exception
	{
		// Readable length is size minus Position, e.g. size 100 at position 40 gives 60 bytes.
		return new ByteArrayInputStream(buffer.getBuffer(), (int)Position, buffer.getSize() - (int)Position);
	}
	//=====================================================================
	public final RandomItemInput openRandomInput() throws Exception
	{
		return new ByteArrayInput(buffer.getBuffer(), 0, buffer.getSize(), this.getDescription());
	}
	//=====================================================================
	public final FileOutput openFileOutput(String Name) throws Exception
	{
		// New siblings start at 256 KiB (1 << 18 = 262144 bytes), and their description is this
		// one with Name appended.
		return new FileOutputBuffer(1 << 18, this.getDescription() + Name);
	}
}
