/*
 * Presents a region of a ByteBuffer as 32-bit floats that start byteOffset bytes past the buffer's
 * begin index. Each get and set goes through EndianReader.SYSTEM or EndianWriter.SYSTEM, so the
 * byte order is whatever those objects use. Writes land in the shared array and show through any
 * other view of it.
 */
package com.torvibex.tool.buffers;

import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.EndianWriter;

public final class Float32Buffer implements ByteBufferView
  {

    // ------------------------------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------------------------------

    public static final int   BYTES_PER_ELEMENT = 4;

    // ------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------

    public Float32Buffer(ByteBuffer aByteBuffer, int aByteOffset, int aLength)
      {
        // The view keeps a reference to the buffer. Neither byteOffset nor length is checked
        // against the buffer's size.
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

    public final float get(int anIndex)
      {
        // Shifting the index left by two multiplies it by 4 bytes per element. With beginIndex 8,
        // byteOffset 4 and index 3, the float starts at array byte 24.
        return EndianReader.SYSTEM.readBufferFloat(byteBuffer.getBuffer(),byteBuffer.getBeginIndex()+byteOffset+(anIndex<<2));
      }

    public final void set(int anIndex, float aValue)
      {
        // This uses the same position arithmetic as get, so set(i,v) and get(i) address the same
        // four bytes.
        EndianWriter.SYSTEM.writeBufferFloat(byteBuffer.getBuffer(),byteBuffer.getBeginIndex()+byteOffset+(anIndex<<2),aValue);
      }

    // ------------------------------------------------------------------------------------------------
    // Private
    // ------------------------------------------------------------------------------------------------

    private ByteBuffer byteBuffer;
    private int byteOffset,length;
  }
