/*
 * Wraps a byte array with a begin and an end index, so several views can share one array. slice
 * makes a new window over the same array, with offsets measured from the current begin index. The
 * typed buffers in this package address bytes as getBuffer() at getBeginIndex() plus their own
 * offset.
 */
package com.torvibex.tool.buffers;

public final class ByteBuffer
  {

    // ------------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------------

    public ByteBuffer(int aLength)
      {
        // A new buffer spans its whole array, so size() equals aLength.
        buffer=new byte[aLength];
        beginIndex=0;
        endIndex=aLength;
      }

    /**
     * fromByteArray and slice use this to share an existing array without copying it; no bounds
     * are checked here.
     */
    private ByteBuffer(byte[] aBuffer, int aBeginIndex, int anEndIndex)
      {
        buffer=aBuffer;
        beginIndex=aBeginIndex;
        endIndex=anEndIndex;
      }

    // ------------------------------------------------------------------------------------------------
    // Attributes
    // ------------------------------------------------------------------------------------------------

    public final byte[] toByteArray()
      { return buffer; }

    public static ByteBuffer fromByteArray(byte[] aBuffer)
      {
        // The window covers the whole given array, which is shared rather than copied.
        return new ByteBuffer(aBuffer,0,aBuffer.length);
      }
      
    public final byte[] getBuffer()
      { return buffer; }

    /**
     * This is the length of the whole backing array, which can be larger than size() for a slice.
     */
    public final int getBufferLength()
      { return buffer.length; }
      
    public final int getBeginIndex()
      { return beginIndex; }

    public final int getEndIndex()
      { return endIndex; }

    /**
     * This is the number of bytes in the window; for example, begin 4 and end 10 gives 6.
     */
    public final int size()
      { return endIndex-beginIndex; }

    // ------------------------------------------------------------------------------------------------
    // Actions
    // ------------------------------------------------------------------------------------------------

    public final ByteBuffer slice(int aBeginOffset, int anEndOffset)
      {
        // Offsets are relative to this window: with beginIndex 8, slice(2,6) covers array indices
        // 10 to 13 and has size 4. Neither offset is checked against endIndex, and writes through
        // the slice change this buffer's array.
        return new ByteBuffer(buffer,beginIndex+aBeginOffset,beginIndex+anEndOffset);
      }

    // ------------------------------------------------------------------------------------------------
    // Private
    // ------------------------------------------------------------------------------------------------

    private byte[] buffer;
    private int beginIndex;
    private int endIndex;
  }
