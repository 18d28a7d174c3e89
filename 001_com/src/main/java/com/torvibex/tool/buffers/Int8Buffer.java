/*
 * Presents a region of a ByteBuffer as one-byte elements that start byteOffset bytes past the
 * buffer's begin index. get and set delegate to readBufferByte and writeBufferByte on the SYSTEM
 * reader and writer. Any value conversion is therefore done by those objects, and writes are
 * visible to every view over the same array.
 */
package com.torvibex.tool.buffers;

import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.EndianWriter;

public final class Int8Buffer implements ByteBufferView
  {

    // ------------------------------------------------------------------------------------------------
    // Constants
    // ------------------------------------------------------------------------------------------------

    public static final int   BYTES_PER_ELEMENT = 1;

    // ------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------

    public Int8Buffer(ByteBuffer aByteBuffer, int aByteOffset, int aLength)
      {
        // Offset and length are stored as given; the constructor checks neither against the
        // buffer.
        byteBuffer=aByteBuffer;
        byteOffset=aByteOffset;
        length=aLength;
      }

    // ------------------------------------------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------------------------------------------

    public final int getByteOffset()
      { return byteOffset; }

    /**
     * This returns the length given to the constructor. get and set do not compare indices with
     * it, so callers must keep indices in range themselves.
     */
    public final int getLength()
      { return length; }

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
        // With one byte per element, the index is added without scaling. With beginIndex 0,
        // byteOffset 5 and index 2, this reads array byte 7.
        return EndianReader.SYSTEM.readBufferByte(byteBuffer.getBuffer(),byteBuffer.getBeginIndex()+byteOffset+anIndex);
      }
      
    public final void set(int anIndex, int aValue)
      {
        // The write goes to the same byte that get reads; how aValue is narrowed to a byte is up
        // to writeBufferByte.
        EndianWriter.SYSTEM.writeBufferByte(byteBuffer.getBuffer(),byteBuffer.getBeginIndex()+byteOffset+anIndex,aValue);
      }
      
    // ------------------------------------------------------------------------------------------------
    // Private
    // ------------------------------------------------------------------------------------------------

    private ByteBuffer byteBuffer;
    private int byteOffset,length;
  }
