/*
 * Reads back the format BlockCompressedOutputStream writes: a series of 'BS' blocks, each holding
 * a type byte, an int size and compressed bytes, ended by 'BE'. read serves bytes from the current
 * decompressed buffer. Once that buffer is used up, read calls loadNextBlock, which decompresses
 * the next block into it. After 'BE' every read returns -1.
 */
package com.torvibex.tool.stream;

import com.torvibex.tool.compression.CompressionManager;
import com.torvibex.tool.compression.CompressionRecord;
import com.torvibex.tool.itemio.ItemInput;
import com.torvibex.tool.itemio.OutputStreamWrapper;

import java.io.IOException;
import java.io.InputStream;

public final class BlockCompressedInputStream extends InputStream {
  private ItemInput input;
  private byte[] buffer;
  private int bufferLength;
  private int bufferPosition;
  private boolean endReached;
  
  public BlockCompressedInputStream(ItemInput input) {
    this.input = input;
    buffer = new byte[4096];
    bufferLength = 0;
    bufferPosition = 0;
  }
  
  // 'BE' marks the end of the stream, 'BS' starts a compressed block
  private boolean loadNextBlock() throws IOException {
    try {
      int header1 = input.read();
      int header2 = input.read();
      
      if ((header1 == 'B') && (header2 == 'E')) {
        bufferPosition = 0;
        bufferLength = 0;
        return true;
      } else if ((header1 == 'B') && (header2 == 'S')) {
        byte type = (byte)input.read();
        int dataSize = input.readInt();
        if (dataSize < 0) {
          throw new IOException("BlockCompressedInputStream : Invalid block size " + dataSize);
        }
        byte[] data = readBlockData(dataSize);
        CompressionRecord record = new CompressionRecord(type, dataSize, data, 0);
        // Decompression writes into the existing buffer, and BufferOutputStream swaps in a larger
        // array if the output does not fit, so buffer is taken back from the stream afterwards.
        BufferOutputStream output = new BufferOutputStream(buffer);
        CompressionManager.decompress(record, new OutputStreamWrapper(output, "block"));
        buffer = output.getBuffer();
        bufferLength = output.getSize();
        bufferPosition = 0;
        return false;
      } else {
        throw new IOException("BlockCompressedInputStream : Invalid block header " + header1 + "," + header2);
      }
    } catch (IOException exception) {
      // IOExceptions pass through unchanged, and any other exception is wrapped with its cause, so
      // callers of this method see only IOException.
      throw exception;
    } catch (Exception exception) {
      throw (IOException)(new IOException("BlockCompressedInputStream : Error while reading block")).initCause(exception);
    }
  }
  
  // Reads the block data in chunks so that memory grows only with the bytes actually present
  private byte[] readBlockData(int dataSize) throws Exception {
    // The max with 1 keeps a zero size from creating a zero-length buffer, which
    // BufferOutputStream rejects.
    BufferOutputStream dataOutput = new BufferOutputStream(Math.max(1, Math.min(dataSize, 4096)));
    byte[] chunk = new byte[4096];
    int remaining = dataSize;
    while (remaining > 0) {
      int count = Math.min(remaining, chunk.length);
      input.readBytes(chunk, 0, count);
      dataOutput.write(chunk, 0, count);
      remaining -= count;
    }
    return dataOutput.cloneBuffer();
  }
  
  public final int read() throws IOException {
    while (!endReached) {
      if (bufferPosition < bufferLength) {
        return (buffer[bufferPosition++] & 0xFF);
      }
      // A block that decompresses to zero bytes leaves the buffer empty, so the loop goes straight
      // on to the next block.
      endReached = loadNextBlock();
    }
    return -1;
  }
}
