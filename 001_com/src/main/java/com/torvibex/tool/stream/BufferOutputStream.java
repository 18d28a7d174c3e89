/*
 * Acts as a growable in-memory byte sink: bytes go into buffer at index size, and the array is
 * replaced by a larger copy when full. getBuffer returns the live array, which later writes may
 * replace, so callers fetch it again after writing. cloneBuffer copies just the first size bytes.
 */
package com.torvibex.tool.stream;

import com.torvibex.tool.Numbers;

import java.io.IOException;
import java.io.OutputStream;

public final class BufferOutputStream extends OutputStream {
  private byte[] buffer;
  private int size;
  
  /**
   * size counts bytes already valid at the start of the array; an empty array is rejected since
   * doubling its length would leave it at 0.
   */
  public BufferOutputStream(byte[] buffer, int size) {
    if (buffer == null) {
      throw new IllegalArgumentException("BufferOutputStream : Initial buffer is null");
    }
    if (buffer.length == 0) {
      throw new IllegalArgumentException("BufferOutputStream : Initial buffer has length 0");
    }
    this.buffer = buffer;
    this.size = size;
  }
  
  public BufferOutputStream(byte[] buffer) {
    this(buffer, 0);
  }
  
  public BufferOutputStream(int size) {
    this(new byte[size]);
  }
  
  public BufferOutputStream() {
    this(256);
  }
  
  public final void clear() {
    size = 0;
  }
  
  public final int getSize() {
    return size;
  }
  
  public final void setSize(int size) {
    this.size = size;
  }
  
  public final byte[] getBuffer() {
    return buffer;
  }
  
  public final byte getBufferValue(int position) {
    return Numbers.getArrayByte(buffer, position);
  }
  
  public final byte[] cloneBuffer() {
    byte[] tmpBuffer = new byte[size];
    Numbers.byteArrayCopy(buffer, 0, tmpBuffer, 0, tmpBuffer.length);
    return tmpBuffer;
  }
  
  public final void write(int value) throws IOException {
    if (size == buffer.length) {
      byte[] tmpBuffer = buffer;
      
      // Doubles the capacity, for example from 256 to 512.
      buffer = new byte[buffer.length << 1];
      Numbers.byteArrayCopy(tmpBuffer, 0, buffer, 0, tmpBuffer.length);
    }
    Numbers.setArrayByteAsInt(buffer, size, value);
    size++;
  }
  
  public final void write(byte[] data, int offset, int length) throws IOException {
    if (size + length > buffer.length) {
      // Grows to the larger of double the capacity or the need plus 1024: a 256-byte buffer at
      // size 200 given 300 bytes grows to max(512, 1524) = 1524.
      int requiredSize = size + length + 1024;
      byte[] tmpBuffer = buffer;
      
      buffer = new byte[Numbers.maxInt(buffer.length << 1, requiredSize)];
      Numbers.byteArrayCopy(tmpBuffer, 0, buffer, 0, tmpBuffer.length);
    }
    Numbers.byteArrayCopy(data, offset, buffer, size, length);
    size += length;
  }
}
