package com.torvibex.tool.stream;

import com.torvibex.tool.io.TrackedRandomAccessFile;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements standard java.io.OutputStream abstract methods 
 * using random access (RandomAccessFile).
 */
public final class RandomAccessFileOutputStream extends OutputStream
{
	/**
	 * Writes go to the file's current pointer, which is shared with every other user of the same
	 * instance. Closing this stream closes the file only when it was built with closeFile set.
	 */
	private TrackedRandomAccessFile	file;
	private boolean					closeFile;

	/**
	 * Builds a new RandomAccessFileOutputStream
	 * @param	file	the file to internaly use.
	 */
	public RandomAccessFileOutputStream(TrackedRandomAccessFile file)
	{
		super();
		this.file = file;
	}

	/**
	 * Builds a new RandomAccessFileOutputStream
	 * @param	file	the file to internaly use.
	 * @param	closeFile	true to close the file when this stream is closed.
	 */
	public RandomAccessFileOutputStream(TrackedRandomAccessFile file, boolean closeFile)
	{
		this(file);
		this.closeFile = closeFile;
	}

	/**
	 * Closes this stream, and the file if the stream owns it.
	 */
	public void close() throws IOException
	{
		if (closeFile) file.close();
	}

	/**
	 * Gets the internaly used RandomAccessFile.
	 */
	public TrackedRandomAccessFile getFile()
	{
		return file;
	}

	/**
	 * Writes the specified byte to this file output stream.
	 */
	public void write(int b) throws IOException
	{
		file.write(b);	
	}

	/**
	 * Writes the specified bytes to this file output stream.
	 */
	public void write(byte[] b) throws IOException
	{
		file.write(b);	
	}

	/**
	 * Writes len bytes of the array from offset off to this file output stream.
	 */
	public void write(byte[] b, int off, int len) throws IOException
	{
		file.write(b,off,len);	
	}
}
