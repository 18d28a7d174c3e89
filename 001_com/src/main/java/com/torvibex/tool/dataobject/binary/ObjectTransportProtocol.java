package com.torvibex.tool.dataobject.binary;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Streams;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.encryption.Encryption;
import com.torvibex.tool.itemio.ByteArrayInput;
import com.torvibex.tool.itemio.ByteBufferInput;
import com.torvibex.tool.itemio.OutputStreamWrapper;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.mutable.MBoolean;
import com.torvibex.tool.mutable.MInteger;
import com.torvibex.tool.stream.BufferOutputStream;
import com.torvibex.tool.stream.CountedOutputStream;
import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.NullOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * <p>This class defines a low-level protocol to encode and decode an I_DataObject
 * for the purpose of transmitting the object between a computer client and server
 * (as in the case of a TCP or serial connection).</p>
 *
 * <p><b>Protocol definition</b>:</p>
 *
 * <p>All packets sent using this protocol have a 16-byte header consisting of four 32-bit, big-endian
 * (most significant byte first) numbers.</p>
 *
 * <p>The four numbers are \"<a href="#MAGIC">magic number</a>, size of packet, type of packet, flags.\"</p>
 *
 * <ul>
 * <li><i>magic number:</i> This is a number to identify the protocol being used.  A packet whose
 * magic number does not match the one given to this protocol is rejected.</li>
 *
 * <li> <i>size of packet:</i> This is the total size of the packet, consisting of the
 * four numbers in the header and the data length.  To obtain the size of the data,
 * this number must be subtracted by 16 (sixteen).</li>
 *
 * <li><i>type of packet:</i> The application-defined type of data being sent.</li>
 *
 * <li><i>flags:</i> This is a bit-map that identifies options associated with the packet currently
 * being processed.</li>
 *
 * </ul>
 *
 * <p>The flags used by this class:</p>
 *
 * <ul>
 * <li><i>1, final message:</i> marks the message as the final one.</li>
 * <li><i>2, reconnect request:</i> marks the message as a request to reconnect.</li>
 * <li><i>4:</i> the data are zlib-compressed.</li>
 * <li><i>8:</i> the data are LZ4-compressed, preceded by the little-endian uncompressed size.</li>
 * </ul>
 *
 * <p>If an encryption is set, the data following the header are encrypted.</p>
 *
 * @see BinaryReader
 * @see BinaryWriter
 * @see I_DataObject
 */

public final class ObjectTransportProtocol
{
    /**
     * This is the magic number used in the first four bytes of any packet written or read
     * using this class.
     */
    public static final int MAGIC = 251730438;

	/**
	 * Compared against the first header word of every decoded packet, and written there by both
	 * encoders.
	 */
	private int protocolId;
	private Encryption encryption;

	/**
	 * Create a low-level transport protocol for packet encoding and decoding.
	 * @param magic magic number written to and expected in the packet header
	 * @param encryption encryption applied to the packet data, or null for none
	 */
	public ObjectTransportProtocol(int magic, Encryption encryption)
	{
		protocolId = magic;
		this.encryption = encryption;
	}

	/**
	 * Get the encryption used by this protocol.
	 * @return The encryption used by this protocol.
	 */
	public final Encryption getEncryption()
	{
		return encryption;
	}

    /**
     * Reads a big-endian int at an offset relative to the buffer's position. Absolute gets leave
     * the position unchanged, so the header can be inspected without consuming it. An index past
     * the limit throws IndexOutOfBoundsException.
     */
    private static int readIntAt ( ByteBuffer buf, int index )
    {
        index += buf.position();
        return ( (buf.get(index) & 0xff ) << 24 ) |
               ( (buf.get(index + 1) & 0xff ) << 16 ) |
               ( (buf.get(index + 2) & 0xff ) << 8 ) |
               ( (buf.get(index + 3) & 0xff ) );
    }

    /**
     * Writes in place with absolute puts, so the caller's position is unchanged. The packet header
     * is never encrypted, so flags can be patched after encoding.
     */
    private static void writeFlags ( ByteBuffer buf, int flagsOffset, int flags )
    {
        flagsOffset += buf.position();
        buf.put ( flagsOffset, ( byte)( flags >> 24 ) );
        buf.put ( flagsOffset + 1, ( byte)( flags >> 16 ) );
        buf.put ( flagsOffset + 2, ( byte)( flags >> 8 ) );
        buf.put ( flagsOffset + 3, ( byte)flags );
    }

    private static int readArrayInt(byte[] b, int i)
    {
        return Numbers.getArrayByteAsInt(b, i) << 24 |
               Numbers.getArrayByteAsInt(b, i + 1) << 16 |
               Numbers.getArrayByteAsInt(b, i + 2) << 8 |
               Numbers.getArrayByteAsInt(b, i + 3);
    }

    /**
     * The four reads must happen in this order because the header is most significant byte first.
     */
    private static int readInt(ByteBufferInput buf)
        throws Exception
    {
        int c1 = buf.read();
        int c2 = buf.read();
        int c3 = buf.read();
        int c4 = buf.read();
        return ( c1 << 24 ) | ( c2 << 16 ) | ( c3 << 8 ) | ( c4 );
    }

    private static int readInt ( InputStream inStream )
            throws Exception
    {
        int c1 = inStream.read();
        int c2 = inStream.read();
        int c3 = inStream.read();
        int c4 = inStream.read();
        return ( c1 << 24 ) | ( c2 << 16 ) | ( c3 << 8 ) | ( c4 );
    }

    /**
     * Every size accepted here is at least the 16-byte header, so size - 16 can never give a
     * negative data length or array size.
     */
    private static void checkPacketSize(int size)
        throws IOException
    {
        if ( size < 16 )
        {
            throw new IOException ( "Invalid packet size " + size );
        }
    }

    /**
     * The first four bytes of LZ4 data hold the little-endian uncompressed size. Anything under
     * four bytes cannot hold that prefix and is rejected.
     */
    private static int readLZ4DataSize(byte[] bytes)
        throws IOException
    {
        if ( bytes.length < 4 )
        {
            throw new IOException ( "LZ4 data too short: " + bytes.length );
        }
        int dataSize = EndianReader.LITTLE.readBufferInt(bytes, 0);
        // An LZ4 block cannot expand by more than a factor of 255.
        if ( dataSize < 0 || (long)dataSize > 255L * bytes.length )
        {
            throw new IOException ( "Invalid LZ4 uncompressed size " + dataSize );
        }
        return dataSize;
    }

    /**
     * Reads exactly length bytes, or fails inside Streams.readFully. A length of 0 returns an
     * empty array without reading.
     */
    private static byte[] readPacketData(InputStream inStream, int length)
        throws Exception
    {
        // Grow the array as data arrive, so the allocation follows the data actually read.
        byte[] bytes = new byte[Math.min(length, 64 * 1024)];
        int filled = 0;
        while ( filled < length )
        {
            if ( filled == bytes.length )
            {
                bytes = Arrays.copyOf(bytes, (int)Math.min((long)length, 2L * bytes.length));
            }
            Streams.readFully ( inStream, bytes, filled, bytes.length - filled );
            // readFully has filled the array up to its current length, so the filled count is that
            // length.
            filled = bytes.length;
        }
        return bytes;
    }

    private static void writeInt(ByteBuffer buf, int n)
    {
        buf.put(( byte)(n >> 24));
        buf.put(( byte)(n >> 16));
        buf.put(( byte)(n >> 8));
        buf.put(( byte)n);
    }

    private static void writeArrayInt(byte[] b, int i, int n)
    {
        Numbers.setArrayByteAsInt(b, i, n >> 24);
        Numbers.setArrayByteAsInt(b, i + 1, n >> 16);
        Numbers.setArrayByteAsInt(b, i + 2, n >> 8);
        Numbers.setArrayByteAsInt(b, i + 3, n);
    }
    
    /**
     * Get the header size for the packet.  It is always 16 (SIXTEEN).
     * @return The size of the packet header, in bytes.
     */
    public final int getHeaderSize()
    {
        return 16;
    }

    /**
     * Get the message size for a fully formed message that is in a byte array.
     * This uses the OFFSET = 4 in the array, and it gets the int word there.
     * @param b packet as a byte array
     * @return The size of the message written in the message.
     */
    public final int getMessageSize ( byte[] b )
    {
        return readArrayInt(b, 4);
    }


    /**
     * This assumes the given byte buffer is loaded with data, and looks at the
     * size and protocol fields to figure out what size packet exists currently
     * in the buffer.
     * @param inBuf Byte buffer to query
     * @return Code indicating the size of the packet currently in the byte buffer.
     * If a positive number is returned, it is the packet size written in the header. The size of the packet
     * includes the 16-byte header along with the data.
     * If -1 is returned, it indicates that not enough data is in the buffer to determine anything.
     * If -2 is returned, it indicates an error with the magic number.
     * @throws Exception If the buffer cannot be read for some reason.
     */
    public final int peekPacketSize(ByteBuffer inBuf )
        throws Exception
    {
        final int avail = inBuf.remaining();

        // Only the magic and size words are needed here, so 8 bytes are enough rather than the
        // full 16-byte header.
        if ( avail < 8 )
        {
            return -1;
        }

        final int magic = readIntAt(inBuf, 0);
        if ( magic == protocolId )
        {
            // Read the size.
            final int size = readIntAt(inBuf, 4);
            // This is the header value as written. It includes the 16-byte header and is not
            // range-checked here.
            return size;
        }
        else
        {
            // Bad magic packet.
            return -2;
        }
    }



    /**
     * Encode the given source object into a byte buffer, and return
     * the buffer.
     * @param packetType Application-defined packet type code
     * @param sourceObject Object to encode
     * @param size Size to set, including the header
     * @param allowCompression If true, allow compression of the data.
     * @return The byte buffer that contains the encoded object.
     * @throws Exception If there is an error.
     */
    public final ByteBuffer encodeToBuffer ( int packetType, I_DataObject sourceObject, MInteger size,
        boolean allowCompression )
        throws Exception
    {
        // First pass: the object is written to a counting sink only to learn its encoded length.
        // The second pass then writes into an array of the right size.
        CountedOutputStream countOutStream = new CountedOutputStream ( new NullOutputStream() );
        OutputStreamWrapper countOutWrap = new OutputStreamWrapper (
            countOutStream, "buffer", (long)0 );

        BinaryWriter out = new BinaryWriter(
            0, countOutWrap );
        out.writeObject(sourceObject);

        // Now write the data to a buffer of the right size.
        int count = Numbers.longToInt(countOutStream.getCount());

        // The array has 16 bytes more than the count. Only getSize() bytes of it are treated as
        // data.
        BufferOutputStream bufOutStream = new BufferOutputStream ( new byte[count + 16], 0 );
        OutputStreamWrapper bufOutWrap = new OutputStreamWrapper (
            bufOutStream, "buffer", (long)0 );

        out = new BinaryWriter(
            0, bufOutWrap );
        out.writeObject(sourceObject);

        // A mismatch means the two passes wrote different lengths. Only rawSize from the second
        // pass is used, so this is logged rather than thrown.
        if ( bufOutStream.getSize() != count )
        {
            Message.printWarning( "ObjectTransportProtocol", "Expected " +
                count + " object size, not " + bufOutStream.getSize() );
        }

        byte[] inputBuf = bufOutStream.getBuffer();
        int rawSize = bufOutStream.getSize();

        // See if we can compress this.
        final int MIN_SIZE = 4 * 1024; // Only allow if at least 4K.
        boolean useCompressed = false;
        // Data under 4 KiB is always sent uncompressed.
        if ( allowCompression && (rawSize >= MIN_SIZE ) )
        {
            Message.print( "ObjectTransportProtocol", "Trying zlib compression of " +
                rawSize + " data bytes" );
            byte[] compressed = Numbers.encodeZLIB ( inputBuf, 0, rawSize, true, false );
            if ( compressed == null )
            {
                Message.print ( "ObjectTransportProtocol", "Compression not possible" );
            }
            else
            {
                Message.print ( "ObjectTransportProtocol", "Compressed data size from " +
                    rawSize + " to " + compressed.length + " (" +
                    (int)((100.0*compressed.length)/rawSize)
                    + " percent)" );
            }
            if ( compressed != null )
            {
                // Compressed data is kept only if it is under three quarters of the raw size. For
                // example, 10,000 raw bytes must compress below 7,500. The 3L product avoids int
                // overflow for large raw sizes.
                if ( compressed.length < Numbers.divInt((int)(3L*rawSize),4) )
                {
                    // Downsizing the output by more than 25 percent, so use the compressed buffer
                    // instead.
                    useCompressed = true;
                }
            }
            if ( useCompressed )
            {
                inputBuf = compressed;
                rawSize = compressed.length;
            }
        }

        int finalSize = 16 + rawSize;
        // size must be non-null here, unlike in encodeToArray. It receives the header plus the
        // possibly compressed data length.
        size.set(finalSize);

        final ByteBuffer outBuf = ByteBuffer.allocate(finalSize);

        writeInt(outBuf, protocolId);
        writeInt(outBuf, finalSize);
        writeInt(outBuf, packetType);
        int flags = 0;
        if ( useCompressed )
        {
            flags |= 4;
        }
        // Only flag 4 can be set here. Final-message and reconnect bits are added later with
        // setFinalMessage or setReconnectRequest.
        writeInt(outBuf, flags);

        // Copy the compressed or uncompressed byte buffer into the output packet.

        Numbers.putArrayIntoByteBuffer(outBuf, inputBuf, 0, rawSize);
        // Encryption is applied after compression and covers only the bytes after the header. The
        // header stays readable for peekPacketSize and the flag methods.
        if ( encryption != null )
        {
            encryption.encryptBuffer(outBuf, 16, finalSize - 16 );
        }

        return outBuf;
    }

	
    /**
     * Encode the given source object into a byte array, and return
     * the array.
     * @param packetType Application-defined packet type code
     * @param sourceObject Object to encode
     * @param size If non-null, size to be set with the final buffer size, including the 16-byte header.
     * @param allowCompression If true, allow compression of the data.
     * @return The byte array that contains the encoded object.
     * @throws Exception If there is an error.
     */
    public final byte[] encodeToArray ( int packetType, I_DataObject sourceObject, MInteger size,
        boolean allowCompression )
		throws Exception
	{
        // Calculate the number of bytes that the object occupies.

        // First count the bytes (more efficient than a byte array)
        CountedOutputStream countOutStream = new CountedOutputStream ( new NullOutputStream() );
        OutputStreamWrapper countOutWrap = new OutputStreamWrapper (
            countOutStream, "buffer", (long)0 );

        BinaryWriter out = new BinaryWriter(
            0, countOutWrap );
        out.writeObject(sourceObject);

        // Now write the data to a buffer of the right size.
        int count = Numbers.longToInt(countOutStream.getCount());

        // Same two-pass sizing as encodeToBuffer: the counting pass sets the capacity for the real
        // write.
        BufferOutputStream bufOutStream = new BufferOutputStream ( new byte[count + 16], 0 );
        OutputStreamWrapper bufOutWrap = new OutputStreamWrapper (
            bufOutStream, "buffer", (long)0 );

        out = new BinaryWriter(
            0, bufOutWrap );
        out.writeObject(sourceObject);

        if ( bufOutStream.getSize() != count )
        {
            Message.printWarning( "ObjectTransportProtocol", "Expected " +
                count + " object size, not " + bufOutStream.getSize() );
        }

        byte[] inputBuf = bufOutStream.getBuffer();
        int rawSize = bufOutStream.getSize();

        // See if we can compress this.
        final int MIN_SIZE = 4 * 1024; // Only allow if at least 4K.
        boolean useCompressed = false;
        if ( allowCompression && (rawSize >= MIN_SIZE ) )
        {
            Message.print( "ObjectTransportProtocol", "Trying zlib compression of " +
                rawSize + " data bytes" );
            byte[] compressed = Numbers.encodeZLIB ( inputBuf, 0, rawSize, true, false );
            if ( compressed == null )
            {
                Message.print ( "ObjectTransportProtocol", "Compression not possible" );
            }
            else
            {
                Message.print ( "ObjectTransportProtocol", "Compressed data size from " +
                    rawSize + " to " + compressed.length + " (" +
                    (int)((100.0*compressed.length)/rawSize)
                    + " percent)" );
            }
            if ( compressed != null )
            {
                // Same three-quarters threshold as encodeToBuffer.
                if ( compressed.length < Numbers.divInt((int)(3L*rawSize),4) )
                {
                    // Downsizing the output by more than 25 percent, so use the compressed buffer
                    // instead.
                    useCompressed = true;
                }
            }
            if ( useCompressed )
            {
                inputBuf = compressed;
                rawSize = compressed.length;
            }
        }

        int finalSize = 16 + rawSize;
        // size may be null here.
        if ( size != null )
        {
            size.set(finalSize);
        }

        final byte[] outBuf = new byte[finalSize];

        writeArrayInt(outBuf, 0, protocolId);
        writeArrayInt(outBuf, 4, finalSize);
        writeArrayInt(outBuf, 8, packetType);
        int flags = 0;
        if ( useCompressed )
        {
            flags |= 4;
        }
        writeArrayInt(outBuf, 12, flags);

        // Copy the compressed or uncompressed byte buffer into the output packet.

        Numbers.byteArrayCopy(inputBuf, 0, outBuf, 16, rawSize);
        // Encryption comes last and covers only the data, leaving the 16-byte header in clear.
        if ( encryption != null )
        {
            encryption.encryptArray(outBuf, 16, finalSize - 16 );
        }

        return outBuf;
	}

    /**
     * This assumes the given byte buffer is loaded with data, and looks at the
     * size and protocol fields, then reads the object that is in the buffer.
     * @param inBuf Byte buffer to read from
     * @param tooShort Out parameter indicating that there is not enough data in the buffer to
     * decode the full object.  In this case, a null object is returned.
     * @param badMagic Out parameter indicating that the first 4 bytes of the
     * buffer do not match the magic number used for the application.  In this case, a null object is returned.
     * @param packetTypeOut Ouput parameter that holds the application-specific packet type.
     * @param packetSizeOut Output parameter that holds the full packet size decoded
     * from the buffer (includes the 16-byte header).
     * @return The object that was read or null if a partial buffer or a bad magic number.
     * @throws Exception if an IO error occurs.
     */
    public final I_DataObject decodeFromBuffer(ByteBuffer inBuf, MBoolean tooShort, MBoolean badMagic,
		MInteger packetTypeOut, MInteger packetSizeOut)
        throws Exception
    {
        // Both out flags are reset first, so the values left by a previous call never leak into
        // this result.
        tooShort.set( false);
        badMagic.set( false);

		ByteBufferInput dataInput = new ByteBufferInput ( inBuf, 0, inBuf.limit(), "buffer" );

        // The encoded packet header is in Big Endian
        final int avail = dataInput.getSize();

        // First make sure there is enough data to grab the header
        // If not, do nothing.
        if ( avail < 16 )
        {
            tooShort.set(true);
            return null;
        }

        final int magic = readInt(dataInput);
        if ( magic != protocolId )
        {
            badMagic.set(true);
            return null;
        }

        final int size = readInt(dataInput);
        // The size is reported before it is validated, so the caller sees it even when
        // checkPacketSize throws.
        packetSizeOut.set(size);
        checkPacketSize(size);

        // Now get the full packet data if available.

        if ( avail < size )
        {
            tooShort.set(true);
            return null;
        }

        packetTypeOut.set(readInt(dataInput));
        final int flags = readInt ( dataInput );

        byte[] bytes = new byte[size - 16];
        dataInput.readBytes(bytes, 0, bytes.length );
        // Decryption must precede decompression because the encoders compress first and then
        // encrypt.
        if ( encryption != null )
        {
            encryption.decryptArray(bytes, 0, bytes.length );
        }

        // Now figure out if the buffer needs to be decompressed, and if so use the temporary
        // uncompressed buffer when creating the object.

        boolean usedCompressed = ( flags & 4 ) == 4;
        if ( usedCompressed )
        {
            Message.print( "ObjectTransportProtocol", "Decompressing " +
                (size - 16) + " data bytes (GZIP)" );
	        bytes = Numbers.decodeZLIB(bytes, 0, bytes.length);
            Message.print( "ObjectTransportProtocol", "Decompressed " +
                (size - 16) + " to " + bytes.length );
        }

        boolean usedCompressedLZ4 = ( flags & 8 ) == 8;
        if ( usedCompressedLZ4 )
        {
            Message.print("ObjectTransportProtocol", "Decompressing " + (size - 20) + " data bytes (LZ4)");
            // The LZ4 size prefix is read from the data after decryption and any zlib step, not
            // from the packet header.
            int dataSize = readLZ4DataSize(bytes);
            bytes = Numbers.decodeLZ4(bytes, 4, bytes.length - 4, dataSize );
            Message.print("ObjectTransportProtocol", "Decompressed " + (size - 20) + " to " + dataSize);
        }

        BinaryReader in = new BinaryReader( new ByteArrayInput(
            bytes, 0, bytes.length, "buffer" ) );
        return in.readObject();
    }

    /**
     * Read an object from an InputStream.  The return values are set up the same way as in the method
     * decodeFromBuffer().
     * @param inStream input stream to read.
     * @param returnNullIfStreamEmpty if true, the available byte count of the stream is not checked
     * and the packet is read directly from the stream.
     * @param tooShort a value that will be set to true if the available bytes of the input stream are
     * fewer than the header or the packet size.  In this case, a null packet is returned.
     * @param badMagic a value that will be set to true if the magic number of the packet is wrong
     * @param packetTypeOut application-specific packet type
     * @param packetSizeOut final packet size
     * @return I_DataObject or null if the data were too short or the magic number was wrong
     */
    public final I_DataObject decodeFromStream(InputStream inStream, MBoolean tooShort, MBoolean badMagic,
		MInteger packetTypeOut, MInteger packetSizeOut, boolean returnNullIfStreamEmpty)
        throws Exception
    {
        tooShort.set( false);
        badMagic.set( false);

        // numAvail stays 0 when availability is not checked. Neither availability test below runs
        // in that case.
        int numAvail = 0;
        if ( !returnNullIfStreamEmpty )
        {
            // Check that there are 16 bytes to read the header.
            numAvail = inStream.available();

            // First make sure there is enough data to grab the header
            // If not, do nothing.
            if ( numAvail < 16 )
            {
                tooShort.set(true);
                return null;
            }
        }

        // The four magic bytes have already been consumed from the stream when badMagic is
        // returned.
        final int magic = readInt(inStream);
        if ( magic != protocolId )
        {
            badMagic.set(true);
            return null;
        }

        final int size = readInt(inStream);
        // The size is reported before validation, as in decodeFromBuffer.
        packetSizeOut.set(size);
        checkPacketSize(size);

        // If getting a stream, it may not have all of the data yet.
        // Therefore check how much data is available, unless the available
        // count is not to be checked.

        if ( !returnNullIfStreamEmpty && (numAvail < size) )
        {
            tooShort.set(true);
            return null;
        }

        // Now get the full packet data if available.

        packetTypeOut.set(readInt(inStream));
        // flags
        final int flags = readInt ( inStream );

        int toReadSize = size - 16;
        // The data are read in full and block until length bytes arrive.
        byte[] bytes = readPacketData ( inStream, toReadSize );

        // The order matches decodeFromBuffer: decrypt, then zlib, then LZ4.
        if ( encryption != null )
        {
            encryption.decryptArray(bytes, 0, bytes.length );
        }

        // Now figure out if the buffer needs to be decompressed, and if so use the temporary
        // uncompressed buffer when creating the object.

        boolean usedCompressed = ( flags & 4 ) == 4;
        if ( usedCompressed )
        {
            Message.print( "ObjectTransportProtocol", "Decompressing " +
                (size - 16) + " data bytes (GZIP)" );
	    bytes = Numbers.decodeZLIB(bytes, 0, bytes.length);
            Message.print( "ObjectTransportProtocol", "Decompressed " +
                (size - 16) + " to " + bytes.length );
        }

        boolean usedCompressedLZ4 = ( flags & 8 ) == 8;
        if ( usedCompressedLZ4 )
        {
            Message.print("ObjectTransportProtocol", "Decompressing " + (size - 20) + " data bytes (LZ4)");
            int dataSize = readLZ4DataSize(bytes);
            bytes = Numbers.decodeLZ4(bytes, 4, bytes.length - 4, dataSize );
            Message.print("ObjectTransportProtocol", "Decompressed " + (size - 20) + " to " + dataSize);
        }

        BinaryReader in = new BinaryReader( new ByteArrayInput(
            bytes, 0, bytes.length, "buffer" ) );
        return in.readObject();
    }

    // Methods to get/set flags...
    /**
     * This mutates the given input byte buffer that contains a fully prepared packet,
     * setting the bit for the final message flag.
     * @param inBuf packet as a byte buffer
     */
    public final void setFinalMessage(ByteBuffer inBuf)
    {
        // Read-modify-write keeps every other flag bit. The buffer must hold at least 16 bytes
        // from its position.
        int flags = readIntAt(inBuf, 12);
        writeFlags(inBuf, 12, flags | 1);   // 0000.0001
    }

    /**
     * Determine whether an input byte buffer represents a final message.
     * @param inBuf packet as a byte buffer or more data than a packet
     * @return whether this is a final message or not.
     */
    public final boolean isFinalMessage(ByteBuffer inBuf)
    {
        // The flags are read at the buffer's position plus 12, so the buffer must be positioned at
        // the packet start.
        int flags = readIntAt(inBuf, 12);
        if ( (flags & 1) == 1 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Determine whether an input array represents a final message.
     * @param inArray packet as a byte array
     * @return whether this is a final message or not.
     */
    public final boolean isFinalMessageArray(byte[] inArray)
    {
        // The array must start with the packet header and be at least 16 bytes long.
        int flags = readArrayInt(inArray, 12);
        if ( (flags & 1) == 1 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * This mutates the given input byte buffer that contains a fully prepared packet,
     * setting the bit for the reconnect request flag.
     * @param inBuf packet as a byte buffer
     */
    public final void setReconnectRequest(ByteBuffer inBuf)
    {
        // Read-modify-write keeps every other flag bit, including the compression bits that
        // decoding relies on.
        int flags = readIntAt(inBuf, 12);
        writeFlags(inBuf, 12, flags | 2);   // 0000.0010
    }

    /**
     * Determine whether an input byte buffer represents a reconnect request.
     * @param inBuf packet as a byte buffer or more data than a packet
     * @return whether this is a reconnect request or not.
     */
    public final boolean isReconnectRequest(ByteBuffer inBuf)
    {
        int flags = readIntAt(inBuf, 12);
        if ( (flags & 2) == 2 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }    

    /**
     * Determine whether an input array represents a reconnect request.
     * @param inArray packet as a byte array
     * @return whether this is a reconnect request or not.
     */
    public final boolean isReconnectRequestArray(byte[] inArray)
    {
        int flags = readArrayInt(inArray, 12);
        if ( (flags & 2) == 2 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }    
    
};
