package com.torvibex.tool.itemio;

import com.torvibex.tool.Strings;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.PagedFileInputStream;

import java.io.EOFException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A file of any file store read in pages that are kept once read, until
 * clear(). Values are read big-endian from its own pointer, as
 * RandomAccessFileInput reads them; readPart() reads anywhere without moving
 * it. A WindowAccessFile and its copies share the cached pages, each with a
 * pointer of its own.
 */
public final class PageCachedFile {
	
	private String fileName;
	private long length;
	private int pageSize;
	private long pointer;
	
	// Pages by index: page i holds the bytes from i * pageSize on. Copies share them.
	private Map<Long, byte[]> pages = Collections.synchronizedMap(new HashMap<Long, byte[]>());
	
	// Holds the bytes of one value while it is decoded.
	private byte[] value = new byte[8];
	
	/**
	 * The constructor reads the length of the file; pages are read when needed.
	 */
	public PageCachedFile(String fileName)
	throws Exception {
		if (fileName == null) {
			throw new IllegalArgumentException("PageCachedFile : Filename cannot be null");
		}
		this.fileName = fileName;
		this.length = FileSystem.getFileLength(fileName);
		this.pageSize = PagedFileInputStream.getDefaultPageSize(fileName, length);
	} // PageCachedFile()
	
	/**
	 * A copy that shares the file's pages, with its pointer at 0.
	 */
	PageCachedFile(PageCachedFile file) {
		this.fileName = file.fileName;
		this.length = file.length;
		this.pageSize = file.pageSize;
		this.pages = file.pages;
	} // PageCachedFile()
	
	/**
	 * Return the current file description.
	 */
	public final String getDescription() {
		return fileName;
	} // getDescription()
	
	/**
	 * Return the page of the given index, reading it if it is not cached.
	 */
	private byte[] getPage(long index)
	throws Exception {
		byte[] page = pages.get(index);
		if (page == null) {
			long offset = index * pageSize;
			page = FileSystem.readFilePart(fileName, offset, (int)Math.min(pageSize, length - offset));
			pages.put(index, page);
		}
		return page;
	} // getPage()
	
	/**
	 * Copy bytes of the file from the given position.
	 */
	private synchronized void readAt(long position, byte[] bytes, int begin, int number)
	throws Exception {
		if (position < 0 || position + number > length) {
			throw new EOFException("PageCachedFile : Cannot read " + number + " bytes at " + position + " of file '" + fileName + "'");
		}
		while (number > 0) {
			byte[] page = getPage(position / pageSize);
			int start = (int)(position % pageSize);
			int n = Math.min(number, page.length - start);
			System.arraycopy(page, start, bytes, begin, n);
			position += n;
			begin += n;
			number -= n;
		}
	} // readAt()
	
	/**
	 * Read the bytes of a value at the pointer into the value buffer.
	 */
	private byte[] readValue(int number)
	throws Exception {
		readBytes(value, 0, number);
		return value;
	} // readValue()
	
	/**
	 * Read an undefined integer, -1 at the end of the file.
	 */
	public final int read()
	throws Exception {
		if (pointer >= length) {
			return -1;
		}
		return EndianReader.BIG.readBufferByte(readValue(1), 0);
	} // read()
	
	/**
	 * Skip an undefined integer.
	 */
	public final void skip()
	throws Exception {
		skipBytes(1);
	} // skip()
	
	public final byte readByte()
	throws Exception {
		return (byte)EndianReader.BIG.readBufferByte(readValue(1), 0);
	} // readByte()
	
	public final void skipByte()
	throws Exception {
		skipBytes(1);
	} // skipByte()
	
	public final short readShort()
	throws Exception {
		return (short)EndianReader.BIG.readBufferShort(readValue(2), 0);
	} // readShort()
	
	public final void skipShort()
	throws Exception {
		skipBytes(2);
	} // skipShort()
	
	public final int readInt()
	throws Exception {
		return EndianReader.BIG.readBufferInt(readValue(4), 0);
	} // readInt()
	
	public final void skipInt()
	throws Exception {
		skipBytes(4);
	} // skipInt()
	
	public final long readLong()
	throws Exception {
		return EndianReader.BIG.readBufferLong(readValue(8), 0);
	} // readLong()
	
	public final void skipLong()
	throws Exception {
		skipBytes(8);
	} // skipLong()
	
	public final float readFloat()
	throws Exception {
		return EndianReader.BIG.readBufferFloat(readValue(4), 0);
	} // readFloat()
	
	public final void skipFloat()
	throws Exception {
		skipBytes(4);
	} // skipFloat()
	
	public final double readDouble()
	throws Exception {
		return EndianReader.BIG.readBufferDouble(readValue(8), 0);
	} // readDouble()
	
	public final void skipDouble()
	throws Exception {
		skipBytes(8);
	} // skipDouble()
	
	public final char readChar()
	throws Exception {
		return (char)EndianReader.BIG.readBufferShort(readValue(2), 0);
	} // readChar()
	
	public final void skipChar()
	throws Exception {
		skipBytes(2);
	} // skipChar()
	
	/**
	 * Read a string: an int count of chars (-1 for null), then two bytes a char.
	 */
	public final String readString()
	throws Exception {
		int count = readInt();
		if (count == -1) {
			return null;
		}
		if (count < 0) {
			throw new RuntimeException("PageCachedFile : Corrupted stream in file '" + fileName + "', offset " + pointer + " : string length would be " + count);
		}
		StringBuffer buffer = new StringBuffer();
		for (int k = 0; k < count; k++) {
			buffer.append(readChar());
		}
		return buffer.toString();
	} // readString()
	
	public final void skipString()
	throws Exception {
		int count = readInt();
		if (count == -1) {
			return;
		}
		if (count < 0) {
			throw new RuntimeException("PageCachedFile : Corrupted stream in file '" + fileName + "', offset " + pointer + " : string length would be " + count);
		}
		skipBytes(count << 1);
	} // skipString()
	
	/**
	 * Read an UTF string: two bytes of length, then the UTF bytes.
	 */
	public final String readStringUTF()
	throws Exception {
		int count = EndianReader.BIG.readBufferShort(readValue(2), 0);
		byte[] bytes = new byte[count];
		readBytes(bytes, 0, count);
		return Strings.parseUTF(bytes, 0, count);
	} // readStringUTF()
	
	public final void skipStringUTF()
	throws Exception {
		skipBytes(EndianReader.BIG.readBufferShort(readValue(2), 0));
	} // skipStringUTF()
	
	/**
	 * Read a series of bytes at the pointer.
	 */
	public final void readBytes(byte[] bytes, int begin, int number)
	throws Exception {
		readAt(pointer, bytes, begin, number);
		pointer += number;
	} // readBytes()
	
	public final void skipBytes(int number)
	throws Exception {
		pointer += number;
	} // skipBytes()
	
	public final long getLength()
	throws Exception {
		return length;
	} // getLength()
	
	public final void seek(long position) {
		pointer = position;
	} // seek()
	
	public final long getInputPointer() {
		return pointer;
	} // getInputPointer()
	
	public final String hasFile() {
		return fileName;
	} // hasFile()
	
	/**
	 * Return a stream over the same file, from the pointer on.
	 */
	public final InputStream getInputStream()
	throws Exception {
		return new PagedFileInputStream(fileName, length, pointer, pageSize);
	} // getInputStream()
	
	/**
	 * Read some data from the file at the given offset, leaving the pointer
	 * where it is.
	 */
	public final ByteArrayInput readPart(long offset, int number, String description)
	throws Exception {
		byte[] bytes = new byte[number];
		readAt(offset, bytes, 0, number);
		return new ByteArrayInput(bytes, 0, number, description);
	} // readPart()
	
	/**
	 * Drop the cached pages; they are read again when needed.
	 */
	public final synchronized void clear() {
		pages.clear();
	} // clear()
	
} // class PageCachedFile
