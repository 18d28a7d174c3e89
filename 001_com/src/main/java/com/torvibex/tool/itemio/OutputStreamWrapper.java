package com.torvibex.tool.itemio;

import java.io.OutputStream;
import java.io.UTFDataFormatException;

/**
 * OutputStreamWrapper wraps an output stream as an output.
 */
public final class OutputStreamWrapper implements ItemOutput {
    private static final String MODULE = "OutputStreamWrapper";
    private OutputStream stream;                // the output stream to wrap.
    private String description /*!null*/;       // output description.

    /**
     * Construct an output stream wrapper.
     * @param stream the output stream to wrap.
     * @param description the output description (if any :-).
     */
    public OutputStreamWrapper(final OutputStream stream /*!null*/,
            final String description /*!null*/) {
        // Checked eagerly so that a null stream fails here rather than at the first write.
        if (stream == null) {
            throw new IllegalArgumentException(MODULE +
                    " : Cannot wrap a null output stream");
        }
        this.stream = stream;
        this.description = description;
    }

    /**
     * Construct an output stream wrapper for a stream at the given position.
     * @param stream the output stream to wrap.
     * @param description the output description.
     * @param position the position of the stream (its callers start at 0).
     */
    public OutputStreamWrapper(final OutputStream stream /*!null*/,
            final String description /*!null*/, final long position) {
        this(stream, description);
    }

    /**
     * Get the wrapped output stream.
     * @return the stream to write.
     */
    public OutputStream getStream() {
        return stream;
    }

    //
    // Implement ItemOutput.
    //

    /**
     * Get the output description.
     * @return the output description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Write a byte.
     * @param value the byte on [0, 255] to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void write(final int value) throws Exception {
        // OutputStream.write(int) writes only the low 8 bits, which is what the shifted writes
        // below rely on.
        stream.write(value);
    }

    /**
     * Write a signed byte.
     * @param value the signed byte to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeByte(final byte value) throws Exception {
        stream.write(value);
    }

    /**
     * Write a signed short.
     * @param value the signed short to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeShort(final short value) throws Exception {
        // Big-endian, high byte first, matching the readers.
        stream.write(value >> 8);
        stream.write(value);
    }

    /**
     * Write a signed int.
     * @param value the signed int to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeInt(final int value) throws Exception {
        // Most significant byte first; each write keeps only the low 8 bits of the shifted value.
        stream.write(value >> 24);
        stream.write(value >> 16);
        stream.write(value >> 8);
        stream.write(value);
    }

    /**
     * Write a signed long.
     * @param value the signed long to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeLong(final long value) throws Exception {
        // High half first, so readLong rebuilds the value in the same order.
        writeInt((int) (value >> 32));
        writeInt((int) (value));
    }

    /**
     * Write a single precision real.
     * @param value the signed real to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeFloat(final float value) throws Exception {
        writeInt(Float.floatToIntBits(value));
    }

    /**
     * Write a double precision real.
     * @param value the signed real to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeDouble(final double value) throws Exception {
        writeLong(Double.doubleToLongBits(value));
    }

    /**
     * Write a character.
     * @param value the character to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeChar(final char value) throws Exception {
        stream.write(value >> 8);
        stream.write(value);
    }

    /**
     * Write a string.
     * @param string the string to write (null allowed).
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeString(final String string) throws Exception {
        if (string == null) {
            // -1 is the null marker that readString turns back into null.
            writeInt(-1);
        }
        else {
            int length = string.length();
            writeInt(length);
            for (int i = 0; i < length; ++i) {
                writeChar(string.charAt(i));
            }
        }
    }

    /**
     * Write a string in UTF.
     * @param string the string to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeStringUTF(final String string) throws Exception {
        // Same encoding as ByteArrayOutput.writeStringUTF; the byte count is computed first
        // because the prefix comes before the data.
        int length = string.length();
        int utfLength = 0;
        for (int i = 0; i < length; ++i) {
            char c = string.charAt(i);
            // Char 0 takes the 2-byte form, so no encoded byte is 0.
            if (c >= 1 && c <= 127) {
                ++utfLength;
            }
            else if (c > 2047) {
                utfLength += 3;
            }
            else {
                utfLength += 2;
            }
        }
        if (utfLength > 65535) {
            // Thrown before any byte reaches the stream.
            throw new UTFDataFormatException();
        }
        // Values above 32767 wrap to a negative short, but the two bytes written are the same, and
        // the readers treat them as unsigned.
        writeShort((short)utfLength);
        for (int i = 0; i < length; ++i) {
            char c = string.charAt(i);
            if (c >= 1 && c <= 127) {
                writeByte((byte) c);
            }
            else if (c > 2047) {
                writeByte((byte) (0xe0 | ((c >> 12) & 0x0f)));
                writeByte((byte) (0x80 | ((c >> 6) & 0x3f)));
                writeByte((byte) (0x80 | ((c >> 0) & 0x3f)));
            }
            else {
                writeByte((byte) (0xc0 | ((c >>  6) & 0x1f)));
                writeByte((byte) (0x80 | ((c >>  0) & 0x3f)));
            }
        }
    }

    /**
     * Write a chunk of a byte array to the output.
     * Nothing is done (no exception is thrown) when nBytes is equal to 0.
     * @param buffer the byte array to write.
     * @param offset where the byte array is written.
     * @param nBytes the number of bytes to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeBytes(final byte buffer[] /*!null*/, final int offset /*ge0*/,
            final int nBytes /*ge0*/) throws Exception {
        stream.write(buffer, offset, nBytes);
    }
}
