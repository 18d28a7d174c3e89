package com.torvibex.tool.itemio;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.stream.EndianWriter;

/**
 * ItemOutput implementation, to write to a byte array.
 */
public final class ByteArrayOutput implements ItemOutput
{
	private byte[] buffer;
	private String description;
	private int position;
	//=====================================================================
	/**
	 * ByteArrayOutput constructor
	 * @param Buffer The byte array to write to.
	 * @param Description The output description.
	 */
	public ByteArrayOutput(byte[] Buffer, String Description)
	{
		buffer = Buffer;
		description = Description;
		position = 0;
	}
	//=====================================================================
	/**
	 * ByteArrayOutput constructor, with a buffer that grows as it is written.
	 * @param Description The output description.
	 */
	public ByteArrayOutput(String Description)
	{
		this(new byte[4096], Description);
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
	 * Gets a copy of the data buffer containing all bytes written, truncating extra empty space.
	 * @return The written bytes.
	 */
	public final byte[] copyBuffer()
	{
		byte[] Result = new byte[position];
		Numbers.byteArrayCopy(buffer, 0, Result, 0, position);
		return Result;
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
	 * Ensures that enough space remains in the buffer.
	 * @param Capacity The number of bytes to write.
	 */
	private void ensureCapacity(int Capacity)
	{
		if (position + Capacity > buffer.length)
		{
			byte[] OldBuffer = buffer;
			buffer = new byte[position + Capacity + 4096]; // overcommit
			Numbers.byteArrayCopy(OldBuffer, 0, buffer, 0, position);
		}
	}
	//=====================================================================
	/**
	 * Writes the next output byte.
	 * @param Value An unsigned byte to write.
	 * @throws Exception If a problem arise.
	 */
	public final void write(int Value) throws Exception
	{
		ensureCapacity(1);
		EndianWriter.BIG.writeBufferByte(buffer, position, Value);
		position++;
	}
	//=====================================================================
	/**
	 * Writes a signed byte.
	 * @param Value A Byte.
	 * @throws Exception If a problem arise.
	 */
	public final void writeByte(byte Value) throws Exception
	{
		ensureCapacity(1);
		EndianWriter.BIG.writeBufferByte(buffer, position, Value);
		position++;
	}
	//=====================================================================
	/**
	 * Writes a signed short.
	 * @param Value A Short.
	 * @throws Exception If a problem arise.
	 */
	public final void writeShort(short Value) throws Exception
	{
		ensureCapacity(2);
		EndianWriter.BIG.writeBufferShort(buffer, position, Value);
		position += 2;
	}
	//=====================================================================
	/**
	 * Writes a signed int.
	 * @param Value An Integer.
	 * @throws Exception If a problem arise.
	 */
	public final void writeInt(int Value) throws Exception
	{
		ensureCapacity(4);
		EndianWriter.BIG.writeBufferInt(buffer, position, Value);
		position += 4;
	}
	//=====================================================================
	/**
	 * Writes a signed long.
	 * @param Value A Long.
	 * @throws Exception If a problem arise.
	 */
	public final void writeLong(long Value) throws Exception
	{
		ensureCapacity(8);
		EndianWriter.BIG.writeBufferLong(buffer, position, Value);
		position += 8;
	}
	//=====================================================================
	/**
	 * Writes a float.
	 * @param Value A Float.
	 * @throws Exception If a problem arise.
	 */
	public final void writeFloat(float Value) throws Exception
	{
		ensureCapacity(4);
		EndianWriter.BIG.writeBufferFloat(buffer, position, Value);
		position += 4;
	}
	//=====================================================================
	/**
	 * Writes a double.
	 * @param Value A Double.
	 * @throws Exception If a problem arise.
	 */
	public final void writeDouble(double Value) throws Exception
	{
		ensureCapacity(8);
		EndianWriter.BIG.writeBufferDouble(buffer, position, Value);
		position += 8;
	}
	//=====================================================================
	/**
	 * Writes a char.
	 * @param Value A Char.
	 * @throws Exception If a problem arise.
	 */
	public final void writeChar(char Value) throws Exception
	{
		ensureCapacity(2);
		EndianWriter.BIG.writeBufferShort(buffer, position, Value);
		position += 2;
	}
	//=====================================================================
	/**
	 * Writes a char string with an int number of characters at its start.
	 * @param Value A String.
	 * @throws Exception If a problem arise.
	 */
	public final void writeString(String Value) throws Exception
	{
		if (Value == null)
			this.writeInt(-1);
		else
		{
			int N = Strings.getLength(Value);
			this.writeInt(N);
			for (int I = 0; I < N; I++)
				this.writeChar((char)Strings.charCodeAt(Value, I));
		}
	}
	//=====================================================================
	/**
	 * Writes a byte string in UTF format, with 2 bytes for its length.
	 * @param Value A String.
	 * @throws Exception If a problem arise.
	 */
	public final void writeStringUTF(String Value) throws Exception
	{
		ItemIO.writeStringUTF(this, Value);
	}
	//=====================================================================
	/**
	 * Writes a sequence of bytes.
	 * @param Buffer The buffer containing the bytes.
	 * @param Offset The offset of the first byte to fill.
	 * @param Size The number of bytes to write.
	 * @throws Exception If a problem arise.
	 */
	public final void writeBytes(byte[] Buffer, int Offset, int Size) throws Exception
	{
		ensureCapacity(Size);
		Numbers.byteArrayCopy(Buffer, Offset, buffer, position, Size);
		position += Size;
	}
	//=====================================================================
	/**
	 * Gets the position in the file being written.
	 * @return The output position in bytes, starting from 0.
	 */
	public final long getOutputPosition()
	{
		return Numbers.intToLong(position);
	}
}
