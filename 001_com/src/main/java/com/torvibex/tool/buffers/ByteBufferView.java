/*
 * Lets a typed view expose the ByteBuffer whose bytes it reads and writes.
 */
package com.torvibex.tool.buffers;

public interface ByteBufferView
  {
    ByteBuffer getByteBuffer();
  }
