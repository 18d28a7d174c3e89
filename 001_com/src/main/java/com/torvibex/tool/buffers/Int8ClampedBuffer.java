/*
 * Presents a region of a ByteBuffer as one-byte elements, like Int8Buffer, except that set limits
 * each value before storing it. Positions are the buffer's begin index plus byteOffset plus the
 * element index. Reading and writing go through the SYSTEM reader and writer, on an array shared
 * with the ByteBuffer.
 */
package com.torvibex.tool.buffers;

import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.EndianWriter;

public final class Int8ClampedBuffer implements ByteBufferView
  {

    // ------------------------------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------------------------------

    public static final int   BYTES_PER_ELEMENT = 1;

    // ------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------

    public Int8ClampedBuffer(ByteBuffer aByteBuffer, int aByteOffset, int aLength)
      {
        // Offset and length are stored unchecked, and the ByteBuffer is shared rather than copied.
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
        // This reads one byte at the same position set writes. Whether a stored 200 comes back as
        // 200 depends on readBufferByte.
        return EndianReader.SYSTEM.readBufferByte(byteBuffer.getBuffer(),byteBuffer.getBeginIndex()+byteOffset+anIndex);
      }
      
    /**
     * For example, set(i,300) stores 255, set(i,-5) stores 0 and set(i,128) stores 128.
     */
    public final void set(int anIndex, int aValue)
      {
        // aValue is clamped to 0..255 and passed to writeBufferByte at the same position that get reads.
        EndianWriter.SYSTEM.writeBufferByte(byteBuffer.getBuffer(),byteBuffer.getBeginIndex()+byteOffset+anIndex,Math.max(0,Math.min(255,aValue)));
      }
      
    // ------------------------------------------------------------------------------------------------
    // Private
    // ------------------------------------------------------------------------------------------------

    private ByteBuffer byteBuffer;
    private int byteOffset,length;
  }
