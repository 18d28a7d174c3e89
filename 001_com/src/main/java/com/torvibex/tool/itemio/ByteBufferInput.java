package com.torvibex.tool.itemio;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;

import java.io.EOFException;
import java.nio.ByteBuffer;

/**
 * ItemInput implementation to read from a NIO ByteBuffer.
 **/
public final class ByteBufferInput implements ItemInput
{
	private ByteBuffer buffer;
	private int offset;
	private int size;
	private String description;
	private int position;
	private int limit;
	//=====================================================================
	/**
	 * ByteBufferInput constructor
	 * @param Buffer The byte buffer with data to read.
	 * @param ArrayOffset The offset to start from.
	 * @param Size The number of bytes.
	 * @param Description The stream description.
	 */
	public ByteBufferInput(ByteBuffer Buffer, int ArrayOffset, int Size, String Description)
	{
		buffer = Buffer;
		offset = ArrayOffset;
		size = Size;
		description = Description;
		position = offset;
		limit = offset + size;
	}
	//=====================================================================
	/**
	 * Gets the data buffer.
	 * @return The stored buffer.
	 */
	public final ByteBuffer getBuffer()
	{
		return buffer;
	}
	//=====================================================================
	/**
	 * Sets the data buffer.
	 * @param value The new value.
	 */
	public final void setBuffer(ByteBuffer value)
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
	 * Gets the stream description.
	 * @return The stored value.
	 */
	public final String getDescription()
	{
		return description;
	}
	//=====================================================================
	/**
	 * Reads an unsigned byte into an integer.
	 * @param Buffer The buffer to read.
	 * @param Position The byte position to read.
	 * @return an int value.
	 */
	private static int readUnsignedByte(ByteBuffer Buffer, int Position)
	{
		return Buffer.get(Position) & 255;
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
		return readUnsignedByte(buffer, position++);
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
			throw new EOFException("ByteBufferInput : Cannot read " + NumberOfBytes + " bytes at position " + position);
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
		return (byte)readUnsignedByte(buffer, position++);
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
		return (short)((readUnsignedByte(buffer, position++) << 8) | readUnsignedByte(buffer, position++));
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
		return (readUnsignedByte(buffer, position++) << 24) | (readUnsignedByte(buffer, position++) << 16) |
			(readUnsignedByte(buffer, position++) << 8) | readUnsignedByte(buffer, position++);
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
		return (char)((readUnsignedByte(buffer, position++) << 8) | readUnsignedByte(buffer, position++));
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
		int N = (readUnsignedByte(buffer, position++) << 8) | readUnsignedByte(buffer, position++);
		checkAvailable(N);
		byte[] Data = new byte[N];
		for (int I = 0; I < N; I++)
			Numbers.setArrayByteAsInt(Data, I, readUnsignedByte(buffer, position + I));
		String Result = Strings.parseUTF(Data, 0, N);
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
		int N = (readUnsignedByte(buffer, position++) << 8) | readUnsignedByte(buffer, position++);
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
		int OldPosition = buffer.position();
		buffer.position(position);
		buffer.get(Buffer, Offset, Size);
		buffer.position(OldPosition);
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
}
