package com.torvibex.tool.stream;

import com.torvibex.tool.io.TrackedRandomAccessFile;
import com.torvibex.tool.message.Message;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements standard java.io.InputStream abstract methods 
 * using random access (RandomAccessFile).
 */
public final class RandomAccessFileInputStream extends InputStream
{
	private final static String MODULE = "RandomAccessFileInputStream";

	private TrackedRandomAccessFile	file;
	private long					mark;
	private boolean					closeFile;

	/**
	 * Builds a new RandomAccessFileInputStream
	 * @param	file	the file to internaly use.
	 */
	public RandomAccessFileInputStream(TrackedRandomAccessFile file)
	{
		super();
		this.file = file;
	}

	/**
	 * Builds a new RandomAccessFileInputStream
	 * @param	file	the file to internaly use.
	 * @param	closeFile	true to close the file when this stream is closed.
	 */
	public RandomAccessFileInputStream(TrackedRandomAccessFile file, boolean closeFile)
	{
		this(file);
		this.closeFile = closeFile;
	}

	/**
	 * Gets the internaly used RandomAccessFile.
	 */
	public TrackedRandomAccessFile getFile()
	{
		return file;
	}

	/**
	 * Returns the number of bytes that can be
	 * read or skipped without blocking by the
	 * next caller of a method for this input stream.
	 */
	public int available() throws IOException
	{
		// Bytes left from the current pointer to the end of the file. The count is clamped because
		// available() returns an int: a 3,000,000,000 byte file read from 0 reports
		// Integer.MAX_VALUE.
		long n = file.length() - file.getFilePointer();
		if (n > Integer.MAX_VALUE)
		{
			return Integer.MAX_VALUE;
		}
		else
		{
			return (int)n;
		}
	}

	/**
	 * Closes this input stream.
	 */
	public void close() throws IOException
	{
		// The file is closed only when the stream was built to own it.
		if (closeFile) file.close();
	}

	/**
	 * Tests if this input stream supports the mark and reset methods.
	 */
	public boolean markSupported()
	{
		return true;
	}

	/**
	 * Marks the current position in this input stream.
	 * The readlimit is not used here.
	 */
	public void mark(int readlimit)
	{
		try
		{
			// Only the file pointer is recorded, so reset can go back any distance. Before the
			// first mark, mark is 0 and reset seeks to the start.
			mark = file.getFilePointer();
		}
		catch(Exception e)
		{
			// mark cannot throw IOException, so a failure is only reported and the previous mark
			// is kept.
			Message.printError(MODULE,e,"Error while marking file position");
		}
	}

	/**
	 * Repositions this stream to the position at the time the 
	 * mark method was last called on this input stream.
	 */
	public void reset() throws IOException
	{
		file.seek(mark);
	}

	/**
	 * Reads the next byte of data from the input stream.
	 */
	public int read() throws IOException
	{
		return file.read();
	}

	/**
	 * Reads some number of bytes from the input stream and stores them
	 * into the buffer array.
	 */
	public int read(byte[] b) throws IOException
	{
		return file.read(b);
	}

	/**
	 * Reads up to len bytes of data from the input stream into an array of bytes.
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		return file.read(b,off,len);
	}

	/**
	 * Skips over and discards n bytes of data from this input stream.
	 */
	public long skip(long n) throws IOException
	{
		// Zero or negative counts skip nothing and leave the pointer unchanged.
		if (n <= 0)
		{
			return 0;
		}
		long pos = file.getFilePointer();
		long len = file.length();
		long newpos = pos + n;
		// Skipping stops at the end and returns the distance actually moved: pos 90, len 100, n 50
		// gives 10.
		if (newpos > len)
		{
			newpos = len;
			n = len - pos;
		}
		file.seek(newpos);
		return n;
	}
}
