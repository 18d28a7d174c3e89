/*
 * Stores output in a file at the given path, which also serves as the description. Appends go
 * through one long-lived buffered stream opened at construction, while each open call makes its
 * own random-access handle on the same file.
 */
package com.torvibex.tool.itemio;

import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.io.TrackedRandomAccessFile;
import com.torvibex.tool.stream.CountedOutputStream;
import com.torvibex.tool.stream.RandomAccessFileInputStream;
import com.torvibex.tool.stream.RandomAccessFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileOutputFile extends FileOutput
{
	private String path;
	private CountedOutputStream appendStream;
	//=====================================================================
	public FileOutputFile(String Path) throws Exception
	{
		super(Path);
		path = Path;
		// A 512 KiB (1 << 19) buffer sits in front of the file, so appended bytes may not reach
		// disk, or show in length(), until the stream is flushed or closed.
		appendStream = new CountedOutputStream(new BufferedOutputStream(FileSystem.openOutputStream(Path), 1 << 19));
	}
	//=====================================================================
	public final void delete()
	{
		new File(path).delete();
	}
	//=====================================================================
	public final long length()
	{
		// File.length returns 0 when the file does not exist.
		return new File(path).length();
	}
	//=====================================================================
	public final CountedOutputStream getAppendStream()
	{
		return appendStream;
	}
	//=====================================================================
	public final OutputStream openOutputStream(long Position) throws Exception
	{
		TrackedRandomAccessFile Stream = new TrackedRandomAccessFile(path, "rw");
		// Writes start at Position and overwrite the bytes already there rather than appending.
		Stream.seek(Position);
		return new RandomAccessFileOutputStream(Stream, true);
	}
	//=====================================================================
	public final InputStream openInputStream(long Position) throws Exception
	{
		TrackedRandomAccessFile Stream = new TrackedRandomAccessFile(path, "r");
		Stream.seek(Position);
		return new RandomAccessFileInputStream(Stream, true);
	}
	//=====================================================================
	public final RandomItemInput openRandomInput() throws Exception
	{
		return new RandomAccessFileInput(path);
	}
	//=====================================================================
	public final FileOutput openFileOutput(String Name) throws Exception
	{
		// Name is concatenated directly, e.g. path out.bin with Name .idx gives out.bin.idx.
		return new FileOutputFile(path + Name);
	}
}
