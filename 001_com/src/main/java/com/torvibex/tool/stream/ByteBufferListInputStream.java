/*
 * Reads a list of ByteBuffers as one stream without moving their positions: bufferIndex picks the
 * current buffer, and bufferOffset counts bytes read past its position. mark and reset save and
 * restore that pair and ignore readLimit, while rewind goes back to the first buffer. No buffer
 * changes until consumeBuffers advances the positions to what has been read.
 */
package com.torvibex.tool.stream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteBufferListInputStream extends InputStream {
  private ByteBuffer[] buffers;
  private int bufferIndex;
  private int bufferOffset;
  private int markBufferIndex;
  private int markBufferOffset;
  
  /**
   * Backing arrays are required because the bulk read copies straight from array().
   */
  public ByteBufferListInputStream(ByteBuffer[] buffers) {
    this.buffers = buffers;
    for (ByteBuffer buffer : buffers) {
      if (!buffer.hasArray()) {
        throw new IllegalArgumentException("ByteBufferListInputStream : The byte buffer does not have a backing array");
      }
    }
    rewind();
  }
  
  public final ByteBuffer[] getBuffers() {
    return buffers;
  }
  
  public final void rewind() {
    bufferIndex = 0;
    bufferOffset = 0;
    markBufferIndex = 0;
    markBufferOffset = 0;
  }
  
  public final int available() throws IOException {
    if (bufferIndex >= buffers.length) {
      return 0;
    }
    // Subtracts the part of the current buffer that has already been read.
    int result = buffers[bufferIndex].remaining() - bufferOffset;
    for (int index = bufferIndex + 1; index < buffers.length; index++) {
      result += buffers[index].remaining();
    }
    return result;
  }
  
  public final int read() throws IOException {
    while (bufferIndex < buffers.length) {
      ByteBuffer buffer = buffers[bufferIndex];
      if (bufferOffset < buffer.remaining()) {
        // The absolute get reads without changing the buffer's position.
        return buffer.get(buffer.position() + bufferOffset++) & 0xFF;
      }
      bufferIndex++;
      bufferOffset = 0;
    }
    return -1;
  }
  
  public final boolean markSupported() {
    return true;
  }
  
  public final void mark(int readLimit) {
    markBufferIndex = bufferIndex;
    markBufferOffset = bufferOffset;
  }
  
  public final void reset() throws IOException {
    bufferIndex = markBufferIndex;
    bufferOffset = markBufferOffset;
  }
  
  /**
   * Earlier buffers move to their limit, and the current one's position moves by bufferOffset.
   * bufferOffset then resets to 0 because offsets are relative to the position.
   */
  public final void consumeBuffers() {
    for (int index = 0; index < bufferIndex; index++) {
      ByteBuffer buffer = buffers[index]; 
      buffer.position(buffer.limit());
    }
    if (bufferIndex < buffers.length) {
      ByteBuffer buffer = buffers[bufferIndex];
      buffer.position(buffer.position() + bufferOffset);
      bufferOffset = 0;
    }
  }
  
  public final int read(byte[] destBuffer) throws IOException {
    return read(destBuffer, 0, destBuffer.length);
  }
  
  public final int read(byte[] destBuffer, int destOffset, int destLength) throws IOException {
    int result = 0;
    // Returns -1 once all buffers are exhausted, 0 when destLength is 0.
    while ((destLength > 0) && (bufferIndex < buffers.length)) {
      ByteBuffer sourceBuffer = buffers[bufferIndex];
      
      int availableCount = sourceBuffer.remaining() - bufferOffset;
      if (availableCount <= 0) {
        bufferIndex++;
        bufferOffset = 0;
      } else {
        // Example: with remaining counts 3 and 5 and a length of 6, three bytes come from the
        // first buffer and three from the second, ending at index 1, offset 3, with 6 returned.
        int copyCount = (availableCount > destLength) ? destLength : availableCount;
        System.arraycopy(sourceBuffer.array(), sourceBuffer.arrayOffset() + sourceBuffer.position() + bufferOffset, destBuffer, destOffset, copyCount);
        destOffset += copyCount;
        destLength -= copyCount;
        bufferOffset += copyCount;
        result += copyCount;
      }
    }
    return (result == 0 && destLength > 0) ? -1 : result;
  }
}
