package com.torvibex.tool.image.util;

import com.torvibex.tool.Bits;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Stack;

import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageInputStream;

/**
 * This class is provided as an ImageInputStream without the file overhead.
 * It provides a byte array wrapped to be read as with an ImageInputStream.
 */
public final class BufferImageInputStream implements ImageInputStream 
{
    /**
     * Positions in this class (streamPosition, flushedPosition, dataEnd and the marks) are
     * absolute indices into data, not counts from dataOffset. With offset 10 and length 5, reading
     * runs from index 10 up to, but not including, dataEnd 15.
     */
    private byte[] data;
    private int dataOffset, dataLength;
    private ByteOrder byteOrder;
    private int dataEnd; // dataOffset + dataLength
    private int streamPosition;
    /**
     * Bit position 0..7 inside the byte at streamPosition; 0 means the next bit read starts on a
     * byte boundary. Whole-byte reads neither use nor change it.
     */
    private int bitOffset;
    private int flushedPosition;
    /**
     * Parallel stacks: mark pushes one entry onto each and reset pops one from each, so they
     * always hold the same number of entries.
     */
    private Stack<Integer> markPositions;
    private Stack<Integer> markBitOffsets;

    /**
     * Construct this ImageInputStream to read from a byte[] array.
     * @param d Array that will be used to construct the input stream.
     * @param offset Offset in the array where reading will start from.
     * @param length Number of bytes that will be read.
     */
    public BufferImageInputStream(byte[] d, int offset, int length)
    {
        data = d;
        dataOffset = offset;
        dataLength = length;
        byteOrder = ByteOrder.BIG_ENDIAN;
        dataEnd = dataOffset + dataLength;
        // The stream position starts at the array index dataOffset, not 0, so getStreamPosition
        // and seek work in array indices.
        streamPosition = dataOffset;
        bitOffset = 0;
        flushedPosition = dataOffset;
    }

    /**
     * Construct this ImageInputStream to read from a byte[] array.
     * Reading will start from the first byte of the array.
     * @param d Array that will be used to construct the input stream.
     */
    public BufferImageInputStream(byte[] d)
    {
        this(d, 0, d.length);
    }

    /**
     * Closes this ImageInputStream, releasing the wrapped array and
     * resetting all positions.
     */
    public final void close()
    {
        // After close, dataEnd and streamPosition are both 0, so read returns -1 and the checked
        // reads throw EOFException before the null array is touched.
        data = null;
        dataOffset = 0;
        dataLength = 0;
        byteOrder = null;
        dataEnd = 0;
        streamPosition = 0;
        bitOffset = 0;
        flushedPosition = 0;
        // With the stacks gone a later reset does nothing; a new mark recreates them.
        markPositions = null;
        markBitOffsets = null;
    }

    /**
     * Marks all data earlier than the current stream position as flushed.
     */
    public final void flush()
    {
        flushBefore(streamPosition);
    }

    /**
     * Sets the flushed position to the given 'pos' byte offset in the stream.
     * @param pos Byte offset before which data is considered flushed.
     */
    public final void flushBefore(long pos)
    {
        // Narrowed to int because positions are array indices. No range check is made, and seek
        // and reset never consult the flushed position.
        flushedPosition = (int)pos;
    }

    /**
     * Returns the current bit offset of the stream. For a newly created stream
     * this is 0.
     */
    public final int getBitOffset()
    {
        return bitOffset;
    }

    /**
     * Returns the ByteOrder the ImageInputStream is set to use. If this value
     * has not yet been set, the default value is
     * java.nio.ByteOrder.BIG_ENDIAN.
     */
    public final ByteOrder getByteOrder()
    {
        return byteOrder;
    }

    /**
     * Returns the earliest position in the stream to which it is still
     * possible to seek backwards.
     */
    public final long getFlushedPosition()
    {
        return flushedPosition;
    }

    /**
     * Returns the current byte position in the stream. A bit offset pointing
     * into the byte at the returned position may be obtained using
     * getBitOffset.
     */
    public final long getStreamPosition()
    {
        return streamPosition;
    }

    /**
     * Returns true since caching of the input stream must be performed.
     * @return true since caching of the input stream must be performed.
     */
    public final boolean isCached()
    {
        return true;
    }

    /**
     * Returns false since caching of the input stream is performed in a
     * memory buffer.
     * @return false since caching of the input stream is performed in a
     * memory buffer.
     */
    public final boolean isCachedFile() 
    {
        return false;
    }  

    /**
     * Returns true since caching of the input stream is performed in a
     * memory buffer.
     * @return true since caching of the input stream is performed in a
     * memory buffer.
     */
    public final boolean isCachedMemory()
    {
        return true;
    }

    /**
     * Returns the length of the stream.
     * @return the number of bytes wrapped by this stream.
     */
    public final long length()
    {
        return dataLength;
    }

    /**
     * Marks the current stream position by pushing it onto an internal 
     * stack of previous marks. The mark can be removed by a subsequent call to
     * reset which returns the stream to its previous position.
     */
    public final void mark()
    {
        // The stacks are created on the first mark, so streams that never mark allocate none.
        if(markPositions == null) markPositions = new Stack<Integer>();
        if(markBitOffsets == null) markBitOffsets = new Stack<Integer>();
        markPositions.push(streamPosition);
        markBitOffsets.push(bitOffset);
    }

    /**
     * Returns the next byte value in the stream, throwing an EOFException
     * at the end of the stream.
     * @return An unsigned byte interpreted as an integer.
     */
    private int readByteChecked() throws IOException
    {
        // Throws instead of returning -1 so that multi-byte reads fail rather than folding -1 into
        // the value.
        if(streamPosition >= dataEnd) 
        {
            throw new EOFException();
        }
        // The mask removes sign extension: the byte 0xF0 gives 240, not -16.
        return ((int)data[streamPosition++] & 0xff);
    }

    /**
     * Reads the next byte of data from the input stream.  The
     * value byte is returned as an int in the range
     * 0 to 255. If no byte is available
     * because the end of the stream has been reached, the value
     * -1 is returned.
     * @return Some data if there is still some available, the value -1 otherwise.
     */
    public final int read()
    {
        if(streamPosition >= dataEnd) 
        {
            return -1;
        }
        return (((int)data[streamPosition++]) & 0xff);
    }

    /**
     * Reads some bytes from an ImageInputStream and stores them into a
     * buffer array. The number of bytes actually read is returned.
     * At most buff.length bytes will be read.
     * @param buff Byte array that will be updated with read bytes.
     * @return The actual number of bytes read.
     */
    public final int read(byte[] buff)
    {
        return read(buff,0,buff.length);
    }

    /**
     * Reads up to specified number of bytes, starting at the given offset, from this 
     * ImageInputStream and stores them into a buffer array.
     * @param buff Byte array that will be updated with read bytes.
     * @param off - the start offset of the data
     * @param len - the maximum number of bytes read
     * @return The actual number of bytes read.
     */
    public final int read(byte[] buff, int off, int len) 
    {
        // Clamps len to the bytes left: at position 8 with dataEnd 10, a request for 5 reads 2. At
        // the end of the stream this returns -1.
        if(len > 0 && streamPosition >= dataEnd) return -1;
        if(streamPosition+len > dataEnd) len = dataEnd - streamPosition;
        for(int i=0; i<len; i++)
        {
            buff[off++] = data[streamPosition++];
        }
        return len;
    }

    /**
     * Reads a bit from the stream, returning 1 for a value
     * of 1, 0 for a value of 0.
     * @return 1 for a value of 1, 0 for a value of 0.
     */
    public final int readBit() throws IOException
    {
        // Only the current byte must exist, because a single bit never crosses into the next byte.
        if(streamPosition >= dataEnd) 
        {
            throw new EOFException();
        }
        int bit = Bits.get(data, streamPosition, bitOffset, 1);
        // After bit 7 the reader moves to the next byte and the bit offset wraps to 0.
        if(bitOffset < 7)
        {
            bitOffset++;
        }
        else
        {
            bitOffset = 0;
            streamPosition++;
        }
        return bit;
    }

    /**
     * Read bits from the next bytes of data from the input stream.
     * The bits are stored on returned value, the first bit at position 'numBits'-1 in value.
     * @param numBits Number of bits to get.
     * @return The bits read.
     */
    public final long readBits(int numBits) throws IOException
    {
        // The check covers the last byte the read touches. For bitOffset 6 and numBits 4, lastBit
        // is 9 and lastByte is 1, so the byte after the current one must also exist.
        int lastBit = bitOffset+numBits-1;
        int lastByte = lastBit>>3;
        if(streamPosition+lastByte >= dataEnd) 
        {
            throw new EOFException();
        }       
        int bit = Bits.get(data, streamPosition, bitOffset, numBits);
        // The loop allows reads that span several bytes. For example, 6 + 4 = 10 leaves bitOffset
        // 2 and moves the position on by one byte.
        bitOffset += numBits;
        while(bitOffset > 7)
        {
            bitOffset = bitOffset-8;
            streamPosition++;
        }
        return bit;
    }

    /**
     * Reads a one-byte boolean from the stream.
     * @return True if the byte is not 0, false otherwise.
     */
    public final boolean readBoolean() throws IOException
    {
        if(readByteChecked() != 0) return true;
        return false;
    }

    /**
     * Reads a signed eight-bit value from the stream.
     * @return A signed eight-bit byte.
     */
    public final byte readByte() throws IOException
    {
        return (byte)readByteChecked();
    }

    /**
     * Reads a sequence of bytes from the stream into an IIOByteBuffer.
     * @param buf An IIOByteBuffer to be used to hold the returned data.
     * @param length The maximum number of bytes to read.
     */
    public final void readBytes(IIOByteBuffer buf, int length)
    {
        // The buffer refers to this stream's own array at the current index. No bytes are copied,
        // and the position moves past them at once.
        if(length > dataEnd-streamPosition) length = dataEnd-streamPosition;
        buf.setData(data);
        buf.setOffset(streamPosition);
        buf.setLength(length);
        streamPosition+= length;
    }

    /**
     * Reads a unicode char from the stream.
     * @return A char read from the stream.
     */
    public final char readChar() throws IOException
    {
        // Byte order applies, so a char is read as an unsigned 16-bit value in the current order.
        return (char)readUnsignedShort();
    }

    /**
     * Reads a double from the stream.
     * @return A double read from the stream.
     */
    public final double readDouble() throws IOException
    {
        // The bits come from readLong, so the current byte order applies to the whole 8 bytes.
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads a float from the stream.
     * @return A float read from the stream.
     */
    public final float readFloat() throws IOException
    {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Reads bytes from the stream into b, starting at offset zero.
     * @param b An array of bytes to be written.
     */
    public final void readFully(byte[] b) throws IOException
    {
        readFully(b,0,b.length);
    }

    /**
     * Reads len bytes from the stream, starting at the given offset. 
     * @param b An array of bytes to be written.
     * @param offset The offset into the array at which to start storing
     * byte values.
     * @param len The number of bytes to be read.
     */
    public final void readFully(byte[] b,int offset,int len) throws IOException
    {
        // The whole range is checked before copying, so on EOF nothing is written and the position
        // is unchanged.
        if((streamPosition+len) > dataEnd) throw new EOFException();
        for(int i=0; i<len; i++)
        {
            b[offset++] = data[streamPosition++];
        }
    }

    /**
     * Reads chars from the stream, placing them into the array c. 
     * @param c An array of chars to be written.
     * @param offset The offset into the array at which to start storing
     * character values.
     * @param len The number of chars to be read.
     */
    public final void readFully(char[] c,int offset,int len) throws IOException
    {
        // Each element is checked on its own. On EOF, earlier elements are already written and the
        // position has advanced past them; the same holds for the other typed readFully methods.
        for(int i=0; i<len; i++) c[offset++] = readChar();
    }

    /**
     * Reads doubles from the stream, placing them into the array d. 
     * @param d An array of doubles to be written.
     * @param offset The offset into the array at which to start storing
     * double values.
     * @param len The number of doubles to be read.
     */
    public final void readFully(double[] d,int offset,int len) throws IOException
    {
        for(int i=0; i<len; i++) d[offset++] = readDouble();
    }

    /**
     * Reads floats from the stream, placing them into the array f. 
     * @param f An array of floats to be written.
     * @param offset The offset into the array at which to start storing
     * float values.
     * @param len The number of floats to be read.
     */
    public final void readFully(float[] f,int offset,int len) throws IOException
    {
        for(int i=0; i<len; i++) f[offset++] = readFloat();
    }

    /**
     * Reads ints from the stream, placing them into the array i. 
     * @param i An array of ints to be written.
     * @param offset The offset into the array at which to start storing
     * int values.
     * @param len The number of ints to be read.
     */
    public final void readFully(int[] i,int offset,int len) throws IOException
    {
        for(int j=0; j<len; j++) i[offset++] = readInt();
    }

    /**
     * Reads longs from the stream, placing them into the array l. 
     * @param l An array of longs to be written.
     * @param offset The offset into the array at which to start storing
     * long values.
     * @param len The number of longs to be read.
     */
    public final void readFully(long[] l,int offset,int len) throws IOException
    {
        for(int i=0; i<len; i++) l[offset++] = readLong();
    }

    /**
     * Reads shorts from the stream, placing them into the array s. 
     * @param s An array of shorts to be written.
     * @param offset The offset into the array at which to start storing
     * short values.
     * @param len The number of shorts to be read.
     */
    public final void readFully(short[] s,int offset,int len) throws IOException
    {
        for(int i=0; i<len; i++) s[offset++] = readShort();
    }

    /**
     * Reads a 32-bit integer from the stream.
     * @return A 32-bit int value.
     */
    public final int readInt() throws IOException
    {
        int b1 = readByteChecked();
        int b2 = readByteChecked();
        int b3 = readByteChecked();
        int b4 = readByteChecked();
        // Bytes 12 34 56 78 give 0x12345678 in big-endian order and 0x78563412 otherwise. Any
        // order other than BIG_ENDIAN is read as little-endian.
        if(byteOrder == ByteOrder.BIG_ENDIAN) 
        {
            // A first byte of 128 or more gives a negative int, which is the signed result readInt
            // promises.
            return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
        }
        else 
        {
            return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
        }
    }

    /**
     * Reads the next line of text data from the input stream. A line is
     * represented by zero or more characters followed by '\n', '\r', "\r\n",
     * or the end of the input stream. The line does not
     * contain any line-termination characters, but does include other
     * whitespace.
     * @return A String containing the contents of the line, not including any
     * line-termination characters, or null if the end of the stream has been
     * reached.
     */
    public final String readLine()
    {
        StringBuilder b = null;
        int r;
        while((r = read()) >= 0) 
        {
            // The builder is created on the first byte read, even a terminator. An empty line
            // therefore gives "", and only an exhausted stream gives null.
            if(b==null)
            {
                b = new StringBuilder();
            }
            if(r == '\n') 
            {
                break;
            }
            else if(r == '\r') 
            {
                // Look at the next byte without consuming it
                int s;
                // Peek without advancing, so a lone '\r' leaves the next byte for the following
                // read.
                if(streamPosition >= dataEnd) s = -1;
                else s = (data[streamPosition] & 0xff);

                if(s =='\n')
                {
                    // Consumes the '\n' so "\r\n" counts as one terminator.
                    read();
                }
                break;
            }
            else 
            {
                // Each byte becomes one char in the range 0..255; no charset decoding is done.
                b.append((char)r);
            }
        }
        if(b == null) 
        {
            return null;
        }
        return b.toString();    
    }

    /**
     * Reads a signed 64-bit integer from the stream.
     * @return A 64-bit long value.
     */
    public final long readLong() throws IOException
    {
        // Unsigned halves keep the low half from sign-extending over the high half. For bytes
        // 01..08 in little-endian order, b1 is 0x04030201 and b2 is 0x08070605, giving
        // 0x0807060504030201.
        long b1 = readUnsignedInt();
        long b2 = readUnsignedInt();
        if(byteOrder == ByteOrder.BIG_ENDIAN) 
        {
            return (b1<<32)|b2;
        }
        else 
        {
            return (b2<<32)|b1;
        }
    }

    /**
     * Reads a signed 16-bit value from the stream.
     * @return A signed 16-bit short value.
     */
    public final short readShort() throws IOException
    {
        return (short)readUnsignedShort();
    }

    /**
     * Reads an unsigned eight-bit value from the stream.
     * @return A unsigned eight-bit value.
     */
    public final int readUnsignedByte() throws IOException
    {
        return readByteChecked();
    }

    /**
     * Reads an unsigned 32-bit integer from the stream.
     * @return An unsigned 32-bit int.
     */
    public final long readUnsignedInt() throws IOException
    {
        // For example, an int of -1 becomes 4294967295.
        return readInt()&0xffffffffl;
    }

    /**
     * Reads an unsigned 16-bit value from the stream.
     * @return An unsigned 16-bit short value.
     */
    public final int readUnsignedShort() throws IOException
    {
        int b1 = readByteChecked();
        int b2 = readByteChecked();
        if(byteOrder == ByteOrder.BIG_ENDIAN) 
        {
            return (b1<<8)|b2;
        }
        else 
        {
            return (b2<<8)|b1;
        }
    }

    /**
     * Reads a UTF format String from the stream.
     * @return A String value read from the stream.
     */
    public final String readUTF() throws IOException
    {
        // DataInputStream.readUTF reads its 16-bit length through this stream, and that length is
        // big-endian by format. So the order is forced to big-endian here and restored in finally,
        // even when reading fails.
        bitOffset = 0;
        ByteOrder b = getByteOrder();
        setByteOrder(ByteOrder.BIG_ENDIAN);
        try
        {
            return DataInputStream.readUTF(this);
        }
        finally
        {
            setByteOrder(b);
        }
    }

    /**
     * Resets the stream to the most recent mark. The stream returns to
     * the position and bitOffset at which mark was last called.
     */
    public final void reset()
    {
        // Resetting with no mark is a silent no-op, not an error.
        if(markPositions == null) return;
        if(markPositions.empty()) return;
        streamPosition = markPositions.pop();
        bitOffset = markBitOffsets.pop();
    }

    /**
     * Sets the current stream position to pos. A subsequent read 
     * will read bits starting at that position. The bit offset of the stream
     * is reset to 0.
     */
    public final void seek(long pos)
    {
        // pos is an absolute array index, narrowed to int, and is not checked against the data
        // range.
        streamPosition = (int)pos;
        bitOffset = 0;
    }

    /**
     * Sets the bit offset within the current byte.
     * @param offset Sets the bit access position from the current byte 
     * position pointed by the internal pointer, meaning, setting a bit 
     * bitOffset different from 0 means you are accessing 'inside' the 
     * byte, and not from byte boundaries. 
     */
    public final void setBitOffset(int offset)
    {
        bitOffset = offset;
    }

    /**
     * Specifies the byte order while reading data.
     * @param order Byte order to use for multi-byte values.
     */
    public final void setByteOrder(ByteOrder order)
    {
        byteOrder = order;
    }

    /**
     * Skips over a given number of bytes from this ImageInputStream.
     * @param n The number of bytes to skip. 
     * @return The actual number of bytes skipped, limited by the bytes remaining.
     */
    public final int skipBytes(int n)
    {
        // Clamped to the bytes left, so at the end of the stream this returns 0.
        int remaining = dataEnd-streamPosition;
        if(n > remaining) n = remaining;
        streamPosition+= n;
        return n;
    }

    /**
     * Skips over a given number of bytes from this ImageInputStream.
     * @param n The number of bytes to skip.
     * @return The actual number of bytes skipped, limited by the bytes remaining.
     */
    public final long skipBytes(long n)
    {
        return skipBytes((int)n);
    }

}
