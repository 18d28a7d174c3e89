/*
 * Forwards every write to the wrapped OutputStream and adds the byte count afterwards through
 * Numbers.addLong, so a write that throws is not counted. flush and close pass through, and
 * setCount resets the tally.
 */
package com.torvibex.tool.stream;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Streams;

import java.io.IOException;
import java.io.OutputStream;

public final class CountedOutputStream extends OutputStream {
  private OutputStream stream;
  private long count;
  
  public CountedOutputStream(OutputStream output) {
    if (output == null) {
      throw new IllegalArgumentException("CountedOutputStream : Output stream may not be null");
    }
    stream = output;
    count = 0;
  }
  
  public final OutputStream getStream() {
    return stream;
  }
  
  public final void write(int value) throws IOException {
    stream.write(value);
    
    count = Numbers.addLong(count, 1);
  }
  
  public final void write(byte[] buffer) throws IOException {
    Streams.writeBuffer(stream, buffer);
    
    // The whole array length is counted, so a 512-byte array adds 512.
    count = Numbers.addLong(count, Numbers.intToLong(buffer.length));
  }
  
  public final void write(byte[] buffer, int offset, int length) throws IOException {
    Streams.writeBufferPart(stream, buffer, offset, length);
    
    // Only length is counted, not the array size: writing 10 bytes from a 512-byte array adds 10.
    count = Numbers.addLong(count, Numbers.intToLong(length));
  }

  public final void close() throws IOException {
    stream.close();
  }
  
  public final void flush() throws IOException {
    stream.flush();
  }
  
  public final long getCount() {
    return count;
  }
  
  public final void setCount(long count) {
    this.count = count;
  }
}
