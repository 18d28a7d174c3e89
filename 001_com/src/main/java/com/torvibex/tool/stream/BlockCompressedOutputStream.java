/*
 * Collects written bytes in a fixed buffer, and each time it fills, compresses it through
 * CompressionManager. The result is written as 'B', 'S', the record type, the compressed size and
 * the compressed bytes. close writes any partial block and then the 'BE' marker that
 * BlockCompressedInputStream stops on.
 */
package com.torvibex.tool.stream;

import com.torvibex.tool.compression.CompressionManager;
import com.torvibex.tool.compression.CompressionRecord;
import com.torvibex.tool.itemio.ItemOutput;
import com.torvibex.tool.message.Message;

import java.io.IOException;
import java.io.OutputStream;

public final class BlockCompressedOutputStream extends OutputStream {
  private ItemOutput output;
  private byte[] buffer;
  private int bufferCount;
  
  public BlockCompressedOutputStream(ItemOutput output, int bufferSize) {
    this.output = output;
    buffer = new byte[bufferSize];
    bufferCount = 0;
  }
  
  private void flushBlock() throws IOException {
    try {
      CompressionRecord record = CompressionManager.compress(buffer, bufferCount);
      
      output.write('B');
      output.write('S');
      output.write(record.getType());
      output.writeInt(record.getDataSize());
      output.writeBytes(record.getData(), 0, record.getDataSize());
      // Reset only after the block is fully written, so a failed write keeps the buffered bytes.
      bufferCount = 0;
    } catch (IOException exception) {
      throw exception;
    } catch (Exception exception) {
      Message.printError("BlockCompressedOutputStream", exception, "Error while writing block");
      throw (IOException)(new IOException("BlockCompressedOutputStream : Error while writing block")).initCause(exception);
    }
  }
  
  public final void write(int value) throws IOException {
    buffer[bufferCount] = (byte)value;
    bufferCount++;
    if (bufferCount == buffer.length) {
      flushBlock();
    }
  }
  
  /**
   * With a 4096-byte buffer, writing 10000 bytes emits two blocks during write and the last 1808
   * here; the ItemOutput itself is left open.
   */
  public final void close() throws IOException {
    if (bufferCount > 0) {
      flushBlock();
    }
    try {
      output.write('B');
      output.write('E');
    } catch (IOException exception) {
      throw exception;
    } catch (Exception exception) {
      throw (IOException)(new IOException("BlockCompressedOutputStream : Error while closing block write")).initCause(exception);
    }
  }
}
