package com.torvibex.tool.itemio;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.InputStream;

/**
 * RandomItemInput implementation to read from a byte array.
 */
public final class ByteArrayInput implements RandomItemInput
{
	private byte[] buffer;
	private int offset;
	private int size;
	private String description;
	private int position;
	private int limit;
	private long fileOffset;
	//=====================================================================
	/**
	 * ByteArrayInput constructor
	 * @param Buffer The byte array with data to read.
	 * @param Offset The offset to start from.
	 * @param Size The number of bytes.
	 * @param Description The stream description.
	 */
	public ByteArrayInput(byte[] Buffer, int Offset, int Size, String Description)
	{
		buffer = Buffer;
		offset = Offset;
		size = Size;
		description = Description;
		position = offset;
		limit = offset + size;
	}
	//=====================================================================
	/**
	 * Gets a byte array representing the input.
	 * If the buffer contains all the input data, returns the buffer directly. Otherwise, a new buffer is allocated.
	 * The read position is not changed.
	 * @return Buffer containing the data.
	 */
	public final byte[] toByteArray()
	{
		if (offset == 0 && size == buffer.length)
			return buffer; // the offset corresponds to the array start.
		byte[] Result = new byte[size];
		Numbers.byteArrayCopy(buffer, offset, Result, 0, size);
		return Result;
	}
	//=====================================================================
	/**
	 * Gets the data buffer.
	 * @return The stored buffer.
	 */
	public final byte[] getBuffer()
	{
		return buffer;
	}
	//=====================================================================
	/**
	 * Sets the data buffer.
	 * @param value The new value.
	 */
	public final void setBuffer(byte[] value)
	{
		buffer = value;
	}
	//=====================================================================
	/**
	 * Gets the buffer start offset.
	 * @return The stored offset.
	 */
	public final int getOffset()
	{
		return offset;
	}
	//=====================================================================
	/**
	 * Sets the buffer start offset.
	 * @param value The new value.
	 */
	public final void setOffset(int value)
	{
		offset = value;
	}
	//=====================================================================
	/**
	 * Gets the buffer size.
	 * @return The stored size.
	 */
	public final int getSize()
	{
		return size;
	}
	//=====================================================================
	/**
	 * Sets the buffer size.
	 * @param value The new value.
	 */
	public final void setSize(int value)
	{
		size = value;
	}
	//=====================================================================
	/**
	 * Gets the current position in the buffer.
	 * @return The byte position.
	 */
	public final int getPosition()
	{
		return position;
	}
	//=====================================================================
	/**
	 * Sets the current position in the buffer.
	 * @param value The byte position.
	 */
	public final void setPosition(int value)
	{
		position = value;
	}
	//=====================================================================
	/**
	 * Gets the stored offset in the file being read.
	 * @return The byte position.
	 */
	public final long getFileOffset()
	{
		return fileOffset;
	}
	//=====================================================================
	/**
	 * Sets the stored offset in the file being read.
	 * @param value The byte position.
	 */
	public final void setFileOffset(long value)
	{
		fileOffset = value;
	}
	//=====================================================================
	/**
	 * Gets the stream description.
	 * @return The stored value.
	 */
	public final String getDescription()
	{
		return description;
	}
	//=====================================================================
	/**
	 * Reads the next input byte.
	 * @return An unsigned byte, -1 on EOF.
	 * @throws Exception If a problem arise.
	 */
	public final int read() throws Exception
	{
		if (position >= limit)
			return -1;
		return Numbers.getArrayByteAsInt(buffer, position++);
	}
	//=====================================================================
	/**
	 * Skips one input byte.
	 * If no next byte, does nothing.
	 * @throws Exception If a problem arise.
	 */
	public final void skip() throws Exception
	{
		if (position >= limit)
			return;
		position++;
	}
	//=====================================================================
	/**
	 * Throws an exception if the number of bytes given is not available.
	 * @param NumberOfBytes The requested size.
	 * @throws EOFException If EOF happens in the middle of an attempt to read an object.
	 */
	private void checkAvailable(int NumberOfBytes) throws EOFException
	{
		if (NumberOfBytes > limit - position)
			throw new EOFException("ByteArrayInput : Cannot read " + NumberOfBytes + " bytes at position " + position);
	}
	//=====================================================================
	/**
	 * Reads a signed byte.
	 * @return A Byte.
	 * @throws Exception If a problem arise.
	 */
	public final byte readByte() throws Exception
	{
		checkAvailable(1);
		return Numbers.getArrayByte(buffer, position++);
	}
	//=====================================================================
	/**
	 * Skips a signed byte.
	 * @throws Exception If a problem arise.
	 */
	public final void skipByte() throws Exception
	{
		checkAvailable(1);
		position++;
	}
	//=====================================================================
	/**
	 * Reads a signed short.
	 * @return A Short.
	 * @throws Exception If a problem arise.
	 */
	public final short readShort() throws Exception
	{
		checkAvailable(2);
		return (short)((Numbers.getArrayByteAsInt(buffer, position++) << 8) | Numbers.getArrayByteAsInt(buffer, position++));
	}
	//=====================================================================
	/**
	 * Skips a signed short.
	 * @throws Exception If a problem arise.
	 */
	public final void skipShort() throws Exception
	{
		checkAvailable(2);
		position += 2;
	}
	//=====================================================================
	/**
	 * Reads a signed int.
	 * @return An Integer.
	 * @throws Exception If a problem arise.
	 */
	public final int readInt() throws Exception
	{
		checkAvailable(4);
		return (Numbers.getArrayByteAsInt(buffer, position++) << 24) | (Numbers.getArrayByteAsInt(buffer, position++) << 16) |
			(Numbers.getArrayByteAsInt(buffer, position++) << 8) | Numbers.getArrayByteAsInt(buffer, position++);
	}
	//=====================================================================
	/**
	 * Skips a signed int.
	 * @throws Exception If a problem arise.
	 */
	public final void skipInt() throws Exception
	{
		checkAvailable(4);
		position += 4;
	}
	//=====================================================================
	/**
	 * Reads a signed long.
	 * @return A Long.
	 * @throws Exception If a problem arise.
	 */
	public final long readLong() throws Exception
	{
		checkAvailable(8);
		return Numbers.createLong(readInt(), readInt());
	}
	//=====================================================================
	/**
	 * Skips a signed long.
	 * @throws Exception If a problem arise.
	 */
	public final void skipLong() throws Exception
	{
		checkAvailable(8);
		position += 8;
	}
	//=====================================================================
	/**
	 * Reads a float.
	 * @return A Float.
	 * @throws Exception If a problem arise.
	 */
	public final float readFloat() throws Exception
	{
		return Numbers.intBitsToFloat(readInt());
	}
	//=====================================================================
	/**
	 * Skips a float.
	 * @throws Exception If a problem arise.
	 */
	public final void skipFloat() throws Exception
	{
		skipInt();
	}
	//=====================================================================
	/**
	 * Reads a double.
	 * @return A Double.
	 * @throws Exception If a problem arise.
	 */
	public final double readDouble() throws Exception
	{
		return Numbers.longBitsToDouble(readLong());
	}
	//=====================================================================
	/**
	 * Skips a double.
	 * @throws Exception If a problem arise.
	 */
	public final void skipDouble() throws Exception
	{
		skipLong();
	}
	//=====================================================================
	/**
	 * Reads a char.
	 * @return A char.
	 * @throws Exception If a problem arise.
	 */
	public final char readChar() throws Exception
	{
		checkAvailable(2);
		return (char)((Numbers.getArrayByteAsInt(buffer, position++) << 8) | Numbers.getArrayByteAsInt(buffer, position++));
	}
	//=====================================================================
	/**
	 * Skips a char.
	 * @throws Exception If a problem arise.
	 */
	public final void skipChar() throws Exception
	{
		checkAvailable(2);
		position += 2;
	}
	//=====================================================================
	/**
	 * Reads a char string with an int number of characters at its start.
	 * @return A String, or null if the stored length is -1.
	 * @throws Exception If a problem arise.
	 */
	public final String readString() throws Exception
	{
		int N;
		if ((N = readInt()) == -1)
			return null;
		checkAvailable((int)Math.min(2L * N, Integer.MAX_VALUE));
		char[] Result = new char[N];
		for (int I = 0; I < N; I++)
			Result[I] = readChar();
		return Strings.createStringFromChars(Result, 0, N);
	}
	//=====================================================================
	/**
	 * Skips a char string with an int number of characters at its start.
	 * @throws Exception If a problem arise.
	 */
	public final void skipString() throws Exception
	{
		int N;
		if ((N = readInt()) == -1)
			return;
		checkAvailable(2 * N);
		position += (N << 1);
	}
	//=====================================================================
	/**
	 * Reads a byte string in UTF format, with 2 bytes for its length.
	 * @return A UTF string.
	 * @throws Exception If a problem arise.
	 */
	public final String readStringUTF() throws Exception
	{
		checkAvailable(2);
		int N = (Numbers.getArrayByteAsInt(buffer, position++) << 8) | Numbers.getArrayByteAsInt(buffer, position++);
		checkAvailable(N);
		String Result = Strings.parseUTF(buffer, position, N);
		position += N;
		return Result;
	}
	//=====================================================================
	/**
	 * Skips a byte string in UTF format, with 2 bytes for its length.
	 * @throws Exception If a problem arise.
	 */
	public final void skipStringUTF() throws Exception
	{
		checkAvailable(2);
		int N = (Numbers.getArrayByteAsInt(buffer, position++) << 8) | Numbers.getArrayByteAsInt(buffer, position++);
		checkAvailable(N);
		position += N;
	}
	//=====================================================================
	/**
	 * Reads a sequence of bytes.
	 * @param Buffer The buffer filled with the input values.
	 * @param Offset The offset of the first byte to fill.
	 * @param Size The number of bytes to read.
	 * @throws Exception If a problem arise.
	 */
	public final void readBytes(byte[] Buffer, int Offset, int Size) throws Exception
	{
		checkAvailable(Size);
		Numbers.byteArrayCopy(buffer, position, Buffer, Offset, Size);
		position += Size;
	}
	//=====================================================================
	/**
	 * Skips a sequence of bytes.
	 * @param Size The number of bytes to skip.
	 * @throws Exception If a problem arise.
	 */
	public final void skipBytes(int Size) throws Exception
	{
		checkAvailable(Size);
		position += Size;
	}
	//=====================================================================
	/**
	 * Gets the file length.
	 * @return The input length in bytes.
	 * @throws Exception If an exception occurs
	 */
	public final long getLength() throws Exception
	{
		return Numbers.intToLong(size);
	}
	//=====================================================================
	/**
	 * Positions the input pointer in the file.
	 * @param FilePosition The position in bytes, starting from 0.
	 * @throws Exception If an exception occurs
	 */
	public final void seek(long FilePosition) throws Exception
	{
		position = offset + Numbers.longToInt(FilePosition);
	}
	//=====================================================================
	/**
	 * Gets the position in the byte input.
	 * @return The input position in bytes, starting from 0.
	 * @throws Exception If an exception occurs
	 */
	public final long getInputPointer() throws Exception
	{
		return Numbers.intToLong(position - offset);
	}
	//=====================================================================
	/**
	 * Gets the path of the underlying file, if any.
	 * @return The file path, or null if no such file.
	 */
	public final String hasFile()
	{
		return null;
	}
	//=====================================================================
	/**
	 * Opens a stream to read the input.
	 * Starts from the current position.
	 * @return An InputStream on the input.
	 * @throws Exception If an exception occurs.
	 */
	public final InputStream getInputStream() throws Exception
	{
		return new ByteArrayInputStream(buffer, position, offset + size - position);
	}
	//=====================================================================
	/**
	 * Creates a new ByteArrayInput which is a copy of this instance.
	 * The copy starts at the beginning of its data.
	 * @throws Exception If an exception occurs
	 * @return A copy of this RandomItemInput.
	 */
	public final RandomItemInput copy() throws Exception
	{
		return new ByteArrayInput(buffer, offset, size, description);
	}
	//=====================================================================
	/**
	 * Attempts to buffer the input, to optimize random reading of multiple bytes.
	 * @param Size The maximum size of the buffer
	 * @throws Exception If an exception occurs.
	 * @return The ByteArrayInput containing from the current input pointer, for the requested length.
	 */
	public final ByteArrayInput buffer(int Size) throws Exception
	{
		long StartPosition = getInputPointer();
		ByteArrayInput Result = readPart(StartPosition, Size, null);
		seek(Numbers.addLong(StartPosition, Numbers.intToLong(Size)));
		return Result;
	}
	//=====================================================================
	/**
	 * Creates a new RandomItemInput which is a part of this instance.
	 * Leaves the current RandomItemInput unchanged.
	 * @param Offset The offset of the part to produce.
	 * @param Size The size of the part to produce.
	 * @param PartName The description for the resulting part, or null.
	 * @return An ByteArrayInput instance.
	 * @throws Exception If an exception occurs.
	 */
	public final ByteArrayInput readPart(long Offset, int Size, String PartName) throws Exception
	{
		return new ByteArrayInput(buffer, offset + Numbers.longToInt(Offset), Size, PartName);
	}
	//=====================================================================
	/**
	 * Opens this input for read access.
	 * Reset the reading position to the start of the data.
	 * @throws Exception If an exception occurs
	 */
	public final void open() throws Exception
	{
		position = offset;
	}
	//=====================================================================
	/**
	 * Closes and releases any associated resource.
	 * Does nothing for a byte array.
	 * @throws Exception If an exception occurs
	 */
	public final void close() throws Exception
	{
	}
}
