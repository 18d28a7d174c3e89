package com.torvibex.tool.stream;

import com.torvibex.tool.io.FileSystem;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that reads a file of any file store one page at a time,
 * through FileSystem.readFilePart, and keeps the current page. It can seek
 * anywhere in the file, so it serves files that are slow to reach.
 */
public final class PagedFileInputStream extends InputStream
{
	private final static int DEFAULT_PAGE_SIZE = 1 << 16;

	private String	fileName;
	private long	length;
	private long	pointer;
	private int		pageSize;

	// The page holding the bytes from pageOffset on; null until the first read.
	private byte[]	page;
	private long	pageOffset;

	/**
	 * Builds a new PagedFileInputStream
	 * @param	fileName	the file to read.
	 * @param	length	the length of the file.
	 * @param	pointer	the position of the first byte to read.
	 * @param	pageSize	the number of bytes read at once.
	 */
	public PagedFileInputStream(String fileName, long length, long pointer, int pageSize)
	{
		super();
		this.fileName = fileName;
		this.length = length;
		this.pointer = pointer;
		this.pageSize = pageSize;
	}

	/**
	 * Returns the page size for a file: 64 Kbytes, or the whole file when it is smaller.
	 */
	public static int getDefaultPageSize(String fileName, long length)
	{
		if (length < DEFAULT_PAGE_SIZE) return (int)Math.max(length, 1);
		return DEFAULT_PAGE_SIZE;
	}

	/**
	 * Makes the page hold the byte at the pointer; false at the end of the file.
	 */
	private boolean loadPage() throws IOException
	{
		if (pointer >= length) return false;
		if (page != null && pointer >= pageOffset && pointer < pageOffset + page.length) return true;

		// Pages start at multiples of the page size; the last one stops at the end of the file.
		long offset = pointer - pointer % pageSize;
		int size = (int)Math.min(pageSize, length - offset);
		try
		{
			page = FileSystem.readFilePart(fileName, offset, size);
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException("PagedFileInputStream : Cannot read " + size + " bytes at " + offset + " of file '" + fileName + "'", e);
		}
		pageOffset = offset;
		return true;
	}

	/**
	 * Reads the next byte of the file, -1 at its end.
	 */
	public int read() throws IOException
	{
		if (!loadPage()) return -1;
		return page[(int)(pointer++ - pageOffset)] & 0xff;
	}

	/**
	 * Reads up to len bytes, at most to the end of the current page.
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0) return 0;
		if (!loadPage()) return -1;
		int n = (int)Math.min(len, pageOffset + page.length - pointer);
		System.arraycopy(page, (int)(pointer - pageOffset), b, off, n);
		pointer += n;
		return n;
	}

	/**
	 * Reads exactly len bytes, or throws EOFException.
	 */
	public void readFully(byte[] b, int off, int len) throws IOException
	{
		while (len > 0)
		{
			int n = read(b, off, len);
			if (n < 0) throw new EOFException("PagedFileInputStream : Unexpected end of file '" + fileName + "'");
			off += n;
			len -= n;
		}
	}

	/**
	 * Skips n bytes, at most to the end of the file.
	 */
	public long skip(long n) throws IOException
	{
		if (n <= 0) return 0;
		n = Math.min(n, Math.max(length - pointer, 0));
		pointer += n;
		return n;
	}

	/**
	 * Returns the number of bytes left in the file.
	 */
	public int available() throws IOException
	{
		return (int)Math.min(Math.max(length - pointer, 0), Integer.MAX_VALUE);
	}

	public long getLength()
	{
		return length;
	}

	public void seek(long position)
	{
		pointer = position;
	}

	public long getFilePointer()
	{
		return pointer;
	}

	public String getFileName()
	{
		return fileName;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	/**
	 * Closes this stream and drops its page.
	 */
	public void close() throws IOException
	{
		page = null;
	}
}
