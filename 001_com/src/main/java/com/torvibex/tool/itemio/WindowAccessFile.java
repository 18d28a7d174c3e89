package com.torvibex.tool.itemio;

import java.io.InputStream;

/**
 * A WindowAccessFile encapsulates a PageCachedFile and reads, seeks and
 * buffers at its pointer.
 */
public final class WindowAccessFile implements RandomItemInput {

	private PageCachedFile pageFile;
	private boolean clearOnClose;
	
	/**
	 * Constructor.
	 */
	public WindowAccessFile(PageCachedFile pageFile, boolean clearOnClose, long pointer) {
		if (pageFile == null) {
			throw new IllegalArgumentException("WindowAccessFile : File cannot be null");
		}
		this.pageFile = pageFile;
		this.clearOnClose = clearOnClose;
		
		// Initial window position. copy() passes its own pointer here, so a copy starts where the
		// original stands.
		pageFile.seek(pointer);
	} // WindowAccessFile()
		
	/**
	 * Return the current file description.
	 */
	public final String getDescription() {
		return pageFile.getDescription();
	} // getDescription()
	
	/**
	 * Read an undefined integer.
	 */
	public final int read()
	throws Exception {
		return pageFile.read();
	} // read()
	
	/**
	 * Skip an undefined integer.
	 */
	public final void skip()
	throws Exception {
		pageFile.skip();
	} // skip()
	
	/**
	 * Read a byte.
	 */
	public final byte readByte()
	throws Exception {
		return pageFile.readByte();
	} // readByte()
	
	
	/**
	 * Skip a byte.
	 */
	public final void skipByte()
	throws Exception {
		pageFile.skipByte();
	} // skipByte()

	/**
	 * Read a short.
	 */
	public final short readShort()
	throws Exception {
		return pageFile.readShort();
	} // readShort()
	
	/**
	 * Skip a short.
	 */
	public final void skipShort()
	throws Exception {
		pageFile.skipShort();
	} // skipShort()
	
	/**
	 * Read an int.
	 */
	public final int readInt()
	throws Exception {
		return pageFile.readInt();
	} // readInt()
	
	/**
	 * Skip an int.
	 */
	public final void skipInt()
	throws Exception {
		pageFile.skipInt();
	} // skipInt()
	
	/**
	 * Read a long.
	 */
	public final long readLong()
	throws Exception {
		return pageFile.readLong();
	} // readLong()
	
	/**
	 * Skip a long.
	 */
	public final void skipLong()
	throws Exception {
		pageFile.skipLong();
	} // skipLong()
	
	/**
	 * Read a float.
	 */
	public final float readFloat()
	throws Exception {
		return pageFile.readFloat();
	} // readFloat()
	
	/**
	 * Skip a float.
	 */
	public final void skipFloat()
	throws Exception {
		pageFile.skipFloat();
	} // skipFloat()
	
	/**
	 * Read a double.
	 */
	public final double readDouble()
	throws Exception {
		return pageFile.readDouble();
	} // readDouble()
	
	/**
	 * Skip a double.
	 */
	public final void skipDouble()
	throws Exception {
		pageFile.skipDouble();
	} // skipDouble()
	
	/**
	 * Read a char.
	 */
	public final char readChar()
	throws Exception {
		return pageFile.readChar();
	} // readChar()
	
	/**
	 * Skip a char.
	 */
	public final void skipChar()
	throws Exception {
		pageFile.skipChar();
	} // skipChar()
	
	/**
	 * Read a string.
	 */
	public final String readString()
	throws Exception {
		return pageFile.readString();
	} // readString()
	
	/**
	 * Skip a string.
	 */
	public final void skipString()
	throws Exception {
		pageFile.skipString();
	} // skipString()
	
	/**
	 * Read an UTF string.
	 */
	public final String readStringUTF()
	throws Exception {
		return pageFile.readStringUTF();
	} // readStringUTF()
	
	/**
	 * Skip an UTF string.
	 */
	public final void skipStringUTF()
	throws Exception {
		pageFile.skipStringUTF();
	} // skipStringUTF()
	
	/**
	 * Read a series of bytes.
	 */
	public final void readBytes(byte[] bytes, int begin, int number)
	throws Exception {
		pageFile.readBytes(bytes, begin, number);
	} // readBytes()
	
	/**
	 * Skip a series of bytes.
	 */
	public final void skipBytes(int number)
	throws Exception {
		pageFile.skipBytes(number);
	} // skipBytes()
	
	/**
	 * Get the length of the file.
	 */
	public final long getLength()
	throws Exception {
		return pageFile.getLength();
	} // getLength()
	
	/**
	 * Move to the specified position in the file.
	 */
	public final void seek(long position)
	throws Exception {
		pageFile.seek(position);
	} // seek()
	
	/**
	 * Return the pointer to the current position in the file.
	 */
	public final long getInputPointer()
	throws Exception {
		return pageFile.getInputPointer();
	} // getInputPointer()
	
	/**
	 * Return the path to file if it exists, null else.
	 */
	public final String hasFile() {
		return pageFile.hasFile();
	} // hasFile()
	
	/**
	 * Return an InputStream which will read the data from the given file.
	 */
	public final InputStream getInputStream()
	throws Exception {
		return pageFile.getInputStream();
	} // getInputStream()
	
	/**
	 * Return a buffered data stream whose size is given in parameter.
	 */
	public final ByteArrayInput buffer(int length)
	throws Exception {
		ByteArrayInput buffered;
		// Reads at the window pointer, then advances it: a pointer of 40 with length 8 leaves the
		// pointer at 48.
		buffered = pageFile.readPart(pageFile.getInputPointer(), length, null);
		pageFile.skipBytes(length);
		return buffered;
	} // buffer()
	
	/**
	 * Read some data from the file and return it in an internal memory buffer.
	 * This functions avoids to have to create an intermediate data stream
	 * object and seek back to the initial position.
	 */
	public final ByteArrayInput readPart(long offset, int length, String description)
	throws Exception {
		// Absolute read that ignores the window pointer and leaves it unchanged.
		return pageFile.readPart(offset, length, description);
	} // readPart()
	
	/**
	 * Nothing to open.
	 */
	public final void open()
	throws Exception {
	} // open()
	
	/**
	 * Close the file, clearing the encapsulated file if requested at
	 * construction.
	 */
	public final void close()
	throws Exception {
		// The page file itself is never closed here. It is cleared only by a window created with
		// clearOnClose.
		if (clearOnClose) {
			pageFile.clear();
		}
	} // close()
	
	/**
	 * Generate and return a copy of this object (don't copy the file!).
	 */
	public final RandomItemInput copy()
	throws Exception {
		// Copies share the cached pages but not the pointer, and never clear the pages on close.
		return new WindowAccessFile(new PageCachedFile(pageFile), false, pageFile.getInputPointer());
	} // copy()
	
} // class WindowAccessFile
