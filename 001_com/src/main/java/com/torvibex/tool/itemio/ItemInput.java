package com.torvibex.tool.itemio;

/**
 * ItemInput is a simple mapping for reading simple elements
 * from both file and network inputs, the read side of {@link ItemOutput}.
 * The simple elements are bytes, integers, longs, doubles, reals, chars,
 * strings, UTF8 strings,.
 */
public interface ItemInput {
    /**
     * Get the input description.
     * @return the input description.
     */
    public String getDescription();

    /**
     * Read a byte.
     * @return the next byte on [0, 255], or -1 at the end of the input.
     * @exception java.io.IOException if the input cannot be read.
     */
    public int read() throws Exception;

    /**
     * Skip a byte.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skip() throws Exception;

    /**
     * Read a signed byte.
     * @return the value read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public byte readByte() throws Exception;

    /**
     * Skip a signed byte.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipByte() throws Exception;

    /**
     * Read a signed short.
     * @return the value read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public short readShort() throws Exception;

    /**
     * Skip a signed short.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipShort() throws Exception;

    /**
     * Read a signed int.
     * @return the value read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public int readInt() throws Exception;

    /**
     * Skip a signed int.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipInt() throws Exception;

    /**
     * Read a signed long.
     * @return the value read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public long readLong() throws Exception;

    /**
     * Skip a signed long.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipLong() throws Exception;

    /**
     * Read a single precision real.
     * @return the value read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public float readFloat() throws Exception;

    /**
     * Skip a single precision real.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipFloat() throws Exception;

    /**
     * Read a double precision real.
     * @return the value read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public double readDouble() throws Exception;

    /**
     * Skip a double precision real.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipDouble() throws Exception;

    /**
     * Read a character.
     * @return the value read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public char readChar() throws Exception;

    /**
     * Skip a character.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipChar() throws Exception;

    /**
     * Read a string (may be null).
     * @return the value read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public String readString() throws Exception;

    /**
     * Skip a string.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipString() throws Exception;

    /**
     * Read a string in UTF.
     * @return the value read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public String readStringUTF() throws Exception;

    /**
     * Skip a string in UTF.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipStringUTF() throws Exception;

    /**
     * Read a chunk of bytes from the input into a byte array.
     * @param buffer the byte array to fill.
     * @param offset where the bytes are written in the array.
     * @param nBytes the number of bytes to read.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void readBytes(final byte buffer[] /*!null*/, final int offset /*ge0*/,
            final int nBytes /*ge0*/) throws Exception;

    /**
     * Skip a number of bytes.
     * @param nBytes the number of bytes to skip.
     * @exception java.io.IOException if the input cannot be read.
     */
    public void skipBytes(final int nBytes /*ge0*/) throws Exception;
}
