package com.torvibex.tool.itemio;

/**
 * ItemOutput is a simple mapping for writing simple elements
 * with both file and network outputs.
 * The simple elements are bytes, integers, longs, doubles, reals, chars,
 * strings, UTF8 strings,.
 */
public interface ItemOutput {
    /**
     * Get the output description.
     * @return the output description.
     */
    public String getDescription();

    /**
     * Write a byte.
     * @param value the byte on [0, 255] to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void write(final int value) throws Exception;

    /**
     * Write a signed byte.
     * @param value the signed byte to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeByte(final byte value) throws Exception;

    /**
     * Write a signed short.
     * @param value the signed short to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeShort(final short value) throws Exception;

    /**
     * Write a signed int.
     * @param value the signed int to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeInt(final int value) throws Exception;

    /**
     * Write a signed long.
     * @param value the signed long to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeLong(final long value) throws Exception;

    /**
     * Write a single precision real.
     * @param value the signed real to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeFloat(final float value) throws Exception;

    /**
     * Write a double precision real.
     * @param value the signed real to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeDouble(final double value) throws Exception;

    /**
     * Write a character.
     * @param value the character to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeChar(final char value) throws Exception;

    /**
     * Write a string.
     * @param string the string to write (null allowed).
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeString(final String string) throws Exception;

    /**
     * Write a string in UTF.
     * @param string the string to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeStringUTF(final String string) throws Exception;

    /**
     * Write a chunk of a byte array to the output.
     * Nothing is done (no exception is thrown) when nBytes is equal to 0.
     * @param buffer the byte array to write.
     * @param offset where the byte array is written.
     * @param nBytes the number of bytes to write.
     * @exception java.io.IOException if the output cannot be written.
     */
    public void writeBytes(final byte buffer[] /*!null*/, final int offset /*ge0*/,
            final int nBytes /*ge0*/) throws Exception;
}
