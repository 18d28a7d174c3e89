/*
 * Wraps an InputStream and counts the bytes delivered by read and skip; end of stream (-1) and
 * zero-length reads add nothing. All other calls pass straight through. mark and reset leave the
 * count alone, so bytes read again after reset are counted again. setCount lets a caller restart
 * the tally.
 */
package com.torvibex.tool.stream;

import java.io.IOException;
import java.io.InputStream;

public final class CountedInputStream extends InputStream {
  private InputStream stream;
  /**
   * Starts at 0 by default and counts bytes, not calls.
   */
  private long count;
  
  public CountedInputStream(InputStream stream) {
    if (stream == null) {
      throw new IllegalArgumentException("CountedInputStream : Input stream may not be null");
    }
    this.stream = stream;
  }
  
  public final InputStream getStream() {
    return stream;
  }
  
  public final int read() throws IOException {
    int result;
    
    result = stream.read();
    if (result >= 0) {
      count++;
    }
    
    return result;
  }
  
  public final int read(byte[] buffer) throws IOException {
    int result;
    
    result = stream.read(buffer);
    if (result > 0) {
      count += result;
    }
    
    return result;
  }
  
  public final int read(byte[] buffer, int offset, int length) throws IOException {
    int result;
    
    result = stream.read(buffer, offset, length);
    if (result > 0) {
      count += result;
    }
    
    return result;
  }
  
  public final int available() throws IOException {
    return stream.available();
  }
  
  public final void close() throws IOException {
    stream.close();
  }
  
  public final void mark(int readLimit) {
    stream.mark(readLimit);
  }
  
  public final boolean markSupported() {
    return stream.markSupported();
  }
  
  public final void reset() throws IOException {
    stream.reset();
  }
  
  public final long skip(long count) throws IOException {
    long result;
    
    // Adds whatever the wrapped skip reports as skipped, which may be fewer bytes than were asked
    // for.
    result = stream.skip(count);
    this.count += result;
    
    return result;
  }
  
  public final long getCount() {
    return count;
  }
  
  public final void setCount(long count) {
    this.count = count;
  }
}
