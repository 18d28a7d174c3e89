package com.torvibex.tool.itemio;

import com.torvibex.tool.Streams;
import com.torvibex.tool.Strings;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStreamWrapper wraps an input stream as an input.
 */
public final class InputStreamWrapper implements ItemInput {
    private static final String MODULE = "InputStreamWrapper";
    private InputStream stream;                 // the input stream to wrap.
    private String description /*!null*/;       // input description.

    /**
     * Construct an input stream wrapper.
     * @param stream the input stream to wrap.
     * @param description the input description (if any :-).
     */
    public InputStreamWrapper(final InputStream stream /*!null*/,
            final String description /*!null*/) {
        // Checked eagerly so that a null stream fails here rather than at the first read.
        if (stream == null) {
            throw new IllegalArgumentException(MODULE +
                    " : Cannot wrap a null input stream");
        }
        this.stream = stream;
        this.description = description;
    }

    /**
     * Get the wrapped input stream.
     * @return the stream to read.
     */
    public InputStream getStream() {
        return stream;
    }

    //
    // Implement ItemInput.
    //

    /**
     * Get the input description.
     * @return the description (not null).
     */
    public String getDescription() {
        return description;
    }

    /**
     * Read a byte.
     * @return the next byte on [0, 255] or -1.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public int read() throws Exception {
        // Returns -1 at the end of the stream; the typed readers below do not check for it.
        return stream.read();
    }

    /**
     * Skip a byte.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skip() throws Exception {
        stream.read();
    }

    /**
     * Read a signed byte.
     * @return the next signed byte.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public byte readByte() throws Exception {
        return (byte) stream.read();
    }

    /**
     * Skip a byte.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipByte() throws Exception {
        stream.read();
    }

    /**
     * Read a signed short.
     * @return the next signed short.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public short readShort() throws Exception {
        // Big-endian, built from unsigned bytes; the short cast restores the sign. Bytes 0xFF 0x80
        // give -128.
        return (short) ((stream.read() << 8) | stream.read());
    }

    /**
     * Skip a signed short.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipShort() throws Exception {
        stream.read();
        stream.read();
    }

    /**
     * Read a signed int.
     * @return the next signed int.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public int readInt() throws Exception {
        return (stream.read() << 24) | (stream.read() << 16) |
                (stream.read() << 8) | stream.read();
    }

    /**
     * Skip a signed int.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipInt() throws Exception {
        stream.read();
        stream.read();
        stream.read();
        stream.read();
    }

    /**
     * Read a signed long.
     * @return the next signed long.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public long readLong() throws Exception {
        // Java reads the left operand first, so the high half comes first. The mask stops a
        // negative low half from setting the upper 32 bits.
        return (long) readInt() << 32 | readInt() & 0xffffffffL;
    }

    /**
     * Skip a signed long.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipLong() throws Exception {
        skipInt();
        skipInt();
    }

    /**
     * Read a single precision real.
     * @return the next single precision real.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public float readFloat() throws Exception {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Skip a single precision real.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipFloat() throws Exception {
        skipInt();
    }

    /**
     * Read a double precision real.
     * @return the next double precision real.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public double readDouble() throws Exception {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Skip a double precision real.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipDouble() throws Exception {
        skipLong();
    }

    /**
     * Read a character.
     * @return the next character.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public char readChar() throws Exception {
        return (char) ((stream.read() << 8) | stream.read());
    }

    /**
     * Skip a character.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipChar() throws Exception {
        skipShort();
    }

    /**
     * Read a string.
     * @return the next string.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public String readString() throws Exception {
        // -1 marks null and must be tested before the negative-length check.
        int length = readInt();
        if (length == -1) {
            return null;
        }
        if (length < 0) {
            throw new IOException(MODULE + " : Invalid string length " + length);
        }
        // Capacity is capped at 4096, so a huge length prefix does not reserve memory up front;
        // the builder grows as chars arrive.
        StringBuilder buffer = new StringBuilder(Math.min(length, 4096));
        for (int i = 0; i < length; ++i) {
            int high = stream.read();
            int low = stream.read();
            // A short stream raises EOFException rather than producing chars from -1 values.
            if (high < 0 || low < 0) {
                throw new EOFException(MODULE + " : Unexpected end of string");
            }
            buffer.append((char) ((high << 8) | low));
        }
        return buffer.toString();
    }

    /**
     * Skip a string.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipString() throws Exception {
        int length = readInt();
        if (length == -1) {
            return;
        }
        // Each char takes 2 bytes, one skipChar per char.
        for (int i = 0; i < length; ++i) {
            skipChar();
        }
    }

    /**
     * Read a string in UTF.
     * @return the next string in UTF.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public String readStringUTF() throws Exception {
        // Unsigned 2-byte prefix giving the byte count, 0 to 65535.
        int length = (stream.read() << 8) | stream.read();
        byte buffer[] = new byte[length];
        // The whole encoded string is read before parsing.
        readBytes(buffer, 0, length);
        return Strings.parseUTF(buffer, 0, length);
    }

    /**
     * Skip a string in UTF.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipStringUTF() throws Exception {
        int length = (stream.read() << 8) | stream.read();
        skipBytes(length);
    }

    /**
     * Get bytes from the input.
     * @param buffer the byte array to read.
     * @param offset where the byte array is written.
     * @param nBytes the number of bytes to read.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void readBytes(final byte buffer[] /*!null*/, final int offset /*ge0*/,
            final int nBytes /*ge0*/) throws Exception {
        Streams.readFully(stream, buffer, offset, nBytes);
    }

    /**
     * Skip a number of bytes.
     * @param nBytes the number of bytes to skip.
     * @exception java.io.IOException if an I/O error occurs.
     */
    public void skipBytes(final int nBytes /*ge0*/) throws Exception {
        Streams.skipFully(stream, nBytes);
    }
}
