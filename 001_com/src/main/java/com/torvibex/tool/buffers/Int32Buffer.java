/*
 * Presents a region of a ByteBuffer as 32-bit ints that start byteOffset bytes past the buffer's
 * begin index. Reads and writes go through EndianReader.SYSTEM and EndianWriter.SYSTEM, which
 * decide the byte order. The array is shared with the ByteBuffer and with any other view built on
 * it.
 */
package com.torvibex.tool.buffers;

import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.EndianWriter;

public final class Int32Buffer implements ByteBufferView
  {

    // ------------------------------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------------------------------

    public static final int   BYTES_PER_ELEMENT = 4;

    // ------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------

    public Int32Buffer(ByteBuffer aByteBuffer, int aByteOffset, int aLength)
      {
        // Only references and numbers are stored. Nothing is copied or bounds-checked.
        byteBuffer=aByteBuffer;
        byteOffset=aByteOffset;
        length=aLength;
      }

    // ------------------------------------------------------------------------------------------------
    // Implementation of the interface 'ByteBufferView'
    // ------------------------------------------------------------------------------------------------

    @Override public final ByteBuffer getByteBuffer()
      { return byteBuffer; }

    // ------------------------------------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------------------------------------

    public final int get(int anIndex)
      {
        // Element index times four, via the shift, gives the byte position. With beginIndex 0,
        // byteOffset 16 and index 5, the int occupies array bytes 36 to 39.
        return EndianReader.SYSTEM.readBufferInt(byteBuffer.getBuffer(),byteBuffer.getBeginIndex()+byteOffset+(anIndex<<2));
      }

    public final void set(int anIndex, int aValue)
      {
        // This computes the same position as get, so a value written here is read back by get with
        // the same index.
        EndianWriter.SYSTEM.writeBufferInt(byteBuffer.getBuffer(),byteBuffer.getBeginIndex()+byteOffset+(anIndex<<2),aValue);
      }

    // ------------------------------------------------------------------------------------------------
    // Private
    // ------------------------------------------------------------------------------------------------

    private ByteBuffer byteBuffer;
    private int byteOffset,length;
  }
