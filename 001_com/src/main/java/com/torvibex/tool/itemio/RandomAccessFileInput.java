package com.torvibex.tool.itemio;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.io.TrackedRandomAccessFile;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.PagedFileInputStream;
import com.torvibex.tool.stream.RandomAccessFileInputStream;

import java.io.InputStream;

/**
 * This Class reads simple types from a file at random positions.
 * <p>
 * Local files are read with a TrackedRandomAccessFile, other files are paged
 * with PagedFileInputStream. Therefore file paging (for slow streams) and
 * local file accessing are possible in a single object.
 */
public final class RandomAccessFileInput implements RandomItemInput {
	
	// Debugging purposes.
	private static int openCount = 0;
	/**
	 * Both counters are static and shared by every instance; only open() and close() change them,
	 * and getDebugStatus() reports them.
	 */
	private static int closeCount = 0;
	
	// Lock.
	private Object lock = new Object();
	
	private String fileName;
	
	// The boolean tells if the file is local.
	private boolean local;
	
	// Local files use simple RandomAccessFile.
	private TrackedRandomAccessFile randomAccessFile;

	// Non-local files use paged file reading.
	private PagedFileInputStream pagedFile;
	
	/**
	 * The constructor only sets the file name without opening the file.
	 */
	public RandomAccessFileInput (String fileName) throws Exception {
		if (fileName == null) {
			throw new IllegalArgumentException("RandomAccessFileInput : Filename cannot be null");
		}
		
		this.fileName = fileName;
		// Decided once here: every method below branches on this flag, and only the matching
		// handle is ever opened.
		this.local = FileSystem.isLocalFile(fileName);
	} // RandomAccessFileInput()

	/**
	 * Files should be closed before being null-ed. This is a check.
	 */
	protected final void finalize()
	throws Throwable {
		// Runs at garbage collection. Only the local handle is checked, and it is non-null only
		// between open() and close().
		if (randomAccessFile != null) {
			Message.printError("RandomAccessFileInput", "Random-access file '" + fileName + "' has not been closed");				
		}
	} // finalize()
	
	/**
	 * Return the current file description.
	 */
	public final String getDescription() {
		return fileName;
	} // getDescription()
	
	/**
	 * Read an undefined integer.
	 */
	public final int read()
	throws Exception {
		// Before open() both handles are null, so any read, seek or length call on an unopened
		// instance throws NullPointerException.
		if (local) {
			return randomAccessFile.read();
		}
		else {
			return pagedFile.read();			
		}
	} // read()
	
	/**
	 * Skip an undefined integer.
	 */
	public final void skip()
	throws Exception {
		read();
	} // skip()
	
	/**
	 * Read a byte.
	 */
	public final byte readByte()
	throws Exception {
		if (local) {
			return randomAccessFile.readByte();
		}
		else {
			// Paged values are decoded big-endian and narrowed by a cast.
			return (byte)EndianReader.BIG.readStreamByte(pagedFile);
		}
	} // readByte()
	
	
	/**
	 * Skip a byte.
	 */
	public final void skipByte()
	throws Exception {
		// One read() consumes exactly one byte on either backend.
		read();
	} // skipByte()

	/**
	 * Read a short.
	 */
	public final short readShort()
	throws Exception {
		if (local) {
			return randomAccessFile.readShort();
		}
		else {
			return (short)EndianReader.BIG.readStreamShort(pagedFile);
		}
	} // readShort()
	
	/**
	 * Skip a short.
	 */
	public final void skipShort()
	throws Exception {
		read();
		read();
	} // skipShort()
	
	/**
	 * Read an int.
	 */
	public final int readInt()
	throws Exception {
		if (local) {
			return randomAccessFile.readInt();
		}
		else {
			return EndianReader.BIG.readStreamInt(pagedFile);
		}
	} // readInt()
	
	/**
	 * Skip an int.
	 */
	public final void skipInt()
	throws Exception {
		// Fixed-size values are skipped by seeking, without reading their bytes.
		skipBytes(4);
	} // skipInt()
	
	/**
	 * Read a long.
	 */
	public final long readLong()
	throws Exception {
		if (local) {
			return randomAccessFile.readLong();
		}
		else {
			return EndianReader.BIG.readStreamLong(pagedFile);
		}
	} // readLong()
	
	/**
	 * Skip a long.
	 */
	public final void skipLong()
	throws Exception {
		skipBytes(8);
	} // skipLong()
	
	/**
	 * Read a float.
	 */
	public final float readFloat()
	throws Exception {
		if (local) {
			return randomAccessFile.readFloat();
		}
		else {
			return EndianReader.BIG.readStreamFloat(pagedFile);
		}
	} // readFloat()
	
	/**
	 * Skip a float.
	 */
	public final void skipFloat()
	throws Exception {
		skipBytes(4);
	} // skipFloat()
	
	/**
	 * Read a double.
	 */
	public final double readDouble()
	throws Exception {
		if (local) {
			return randomAccessFile.readDouble();
		}
		else {
			return EndianReader.BIG.readStreamDouble(pagedFile);
		}
	} // readDouble()
	
	/**
	 * Skip a double.
	 */
	public final void skipDouble()
	throws Exception {
		skipBytes(8);
	} // skipDouble()
	
	/**
	 * Read a char.
	 */
	public final char readChar()
	throws Exception {
		if (local) {
			return randomAccessFile.readChar();
		}
		else {
			return (char)EndianReader.BIG.readStreamShort(pagedFile);
		}
	} // readChar()
	
	/**
	 * Skip a char.
	 */
	public final void skipChar()
	throws Exception {
		skipBytes(2);
	} // skipChar()
	
	/**
	 * Read a string.
	 */
	public final String readString()
	throws Exception {
		int length;
		// A length of -1 encodes a null string; a length of 0 gives an empty string.
		if ((length = readInt()) == -1) {
			return null;
		}
		// Any other negative length cannot come from a valid stream.
		if (length < 0) {
			throw new RuntimeException("RandomAccessFileInput : Corrupted stream in file '" + fileName + "', offset " + getInputPointer() + " : string length would be " + length);
		}
		StringBuffer buffer = new StringBuffer();
		// The length counts chars, and each char takes two bytes.
		for (int k = 0; k < length; k++) {
			buffer.append(readChar());
		}
		return buffer.toString();
	} // readString()
	
	/**
	 * Skip a string.
	 */
	public final void skipString()
	throws Exception {
		int length;
		if ((length = readInt()) == -1) {
			return;
		}
		if (length < 0) {
			throw new RuntimeException("RandomAccessFileInput : Corrupted stream in file '" + fileName + "', offset " + getInputPointer() + " : string length would be " + length);
		}
		// Two bytes per char: a length of 5 skips 10 bytes.
		skipBytes(length << 1);
	} // skipString()
	
	/**
	 * Read an UTF string.
	 */
	public final String readStringUTF()
	throws Exception {
		// Java evaluates the left read first, so the first byte is the high byte: bytes 0x01 then
		// 0x02 give a length of 258.
		int length = (read() << 8) | read();
		byte[] bytes = new byte[length];
		readBytes(bytes, 0, length);
		return Strings.parseUTF(bytes, 0, length);
	} // readStringUTF()

	/**
	 * Skip an UTF string.
	 */
	public final void skipStringUTF()
	throws Exception {
		skipBytes((read() << 8) | read());
	} // skipStringUTF()
	
	/**
	 * Read a series of bytes.
	 */
	public final void readBytes(byte[] bytes, int begin, int number)
	throws Exception {
		if (local) {
			randomAccessFile.readFully(bytes, begin, number);
		}
		else {
			pagedFile.readFully(bytes, begin, number);			
		}
	} // readBytes()
	
	/**
	 * Skip a series of bytes.
	 */
	public final void skipBytes(int number)
	throws Exception {
		long p;
		long nbr = Numbers.intToLong(number);
		// Skipping is a seek relative to the current pointer: at 100, skipBytes(8) seeks to 108.
		p = getInputPointer();
		p = Numbers.addLong(p, nbr);
		seek(p);
	} // skipBytes()
	
	/**
	 * Get the length of the file.
	 */
	public final long getLength()
	throws Exception {
		if (local) {
			return randomAccessFile.length();
		}
		return pagedFile.getLength();
	} // getLength()
	
	/**
	 * Move to the specified position in the file.
	 */
	public final void seek(long position)
	throws Exception {
		if (local) {
			randomAccessFile.seek(position);
		}
		else {
			pagedFile.seek(position);
		}
	} // seek()
	
	/**
	 * Return the pointer to the current position in the file.
	 */
	public final long getInputPointer()
	throws Exception {
		if (local) {
			return randomAccessFile.getFilePointer();
		}
		else {
			return pagedFile.getFilePointer();
		}
	} // getInputPointer()
	
	/**
	 * Return the path to the file.
	 */
	public final String hasFile() {
		// Never null here, since the constructor rejects a null name.
		return fileName;
	} // hasFile()
	
	/**
	 * Return an InputStream which will read the data from the given file.
	 */
	public final InputStream getInputStream()
	throws Exception {
		if (local) {
			// The local stream wraps this same file handle.
			return new RandomAccessFileInputStream(randomAccessFile);
		}
		else {
			// Paged mode builds a separate stream over the same file, starting at the current
			// position with the same page size, so reading it leaves this object's pointer where
			// it is.
			return new PagedFileInputStream(pagedFile.getFileName(), pagedFile.getLength(), pagedFile.getFilePointer(), pagedFile.getPageSize());			
		}
	} // getInputStream()
	
	/**
	 * Return a buffered data stream whose size is given in parameter. The
	 * returned ByteArrayInput is meant to be read with absolute-position
	 * methods, not streaming methods.
	 */
	public final ByteArrayInput buffer(int length)
	throws Exception {
		long position;
		ByteArrayInput buffered;
		position = getInputPointer();
		// readPart restores the pointer, so it is advanced here: at 100 with length 16 the buffer
		// covers bytes 100 to 115 and the pointer ends at 116.
		buffered = readPart(position, length, null);
		position = Numbers.addLong(position, Numbers.intToLong(length));
		seek(position);
		return buffered;
	} // buffer()
	
	/**
	 * Read some data from the file and return it in an internal memory buffer.
	 * This functions avoids to have to create an intermediate data stream
	 * object and seek back to the initial position.
	 */
	public final ByteArrayInput readPart(long offset, int length, String description)
	throws Exception {
		byte[] bytes;
		long p;
		// The array is allocated outside the lock; a negative length throws
		// NegativeArraySizeException before any seek.
		bytes = new byte[length];
		// Save, seek, read and restore run under one lock so concurrent readPart calls cannot
		// interleave and lose each other's position. The caller's pointer is unchanged afterwards.
		synchronized (lock) {
			p = getInputPointer();
			seek(offset);
			readBytes(bytes, 0, length);
			seek(p);
		}
		return new ByteArrayInput(bytes, 0, length, description);
	} // readPart()
	
	/**
	 * Open the file, make it ready for reading.
	 */
	public final void open()
	throws Exception {
		long nbr;
		if (local) {
			// A second open() only reports the error and keeps the existing handle.
			if (randomAccessFile != null) {
				Message.printError("RandomAccessFileInput", null, "Random-access file '" + fileName + "' already open");
				return;
			}

			randomAccessFile = new TrackedRandomAccessFile(fileName, "r");
			openCount++;
		}
		else {
			if (pagedFile != null) {
				Message.printError("RandomAccessFileInput", null, "Random-access file '" + fileName + "' already open");
				return;
			}
			
			// The length is read once at open and fixes the page size; the paged stream starts at
			// offset 0.
			nbr = FileSystem.getFileLength(fileName);
			pagedFile = new PagedFileInputStream(fileName, nbr, Numbers.intToLong(0), PagedFileInputStream.getDefaultPageSize(fileName, nbr));
			openCount++;
		}
	} // open()
	
	/**
	 * Close the file, its data should not be re-used.
	 */
	public final void close()
	throws Exception {
		TrackedRandomAccessFile myRandomFile;
		PagedFileInputStream myPagedFile;
		if (local) {
			if (randomAccessFile == null) {
				Message.printError("RandomAccessFileInput", null, "Random-access file '" + fileName + "' already closed");
				return;
			}
			
			closeCount++;
			// The field is cleared before closing, so a close that throws still leaves the object
			// closed and finalize() silent. A repeated close() only reports.
			myRandomFile = randomAccessFile;
			randomAccessFile = null;
			myRandomFile.close();
		}
		else {
			if (pagedFile == null) {
				Message.printError("RandomAccessFileInput", null, "Random-access file '" + fileName + "' already closed");
				return;
			}
			
			closeCount++;
			myPagedFile = pagedFile;
			pagedFile = null;
			myPagedFile.close();
		}
	} // close()

	/**
	 * Generate and return a copy of this object.
	 */
	public final RandomItemInput copy()
	throws Exception {
		// The copy shares only the file name: it is unopened, has its own position, and must be
		// opened and closed separately.
		return new RandomAccessFileInput(fileName);
	} // copy()
	
	/**
	 * Used for debugging.
	 */
	public static String getDebugStatus() {
		return openCount + " opens, " + closeCount + " closes";
	} // getDebugStatus()
	
} // class RandomAccessFileInput
