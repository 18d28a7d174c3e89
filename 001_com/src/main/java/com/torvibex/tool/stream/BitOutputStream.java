/*
 * Packs bits into bytes, most significant bit first, and writes each full byte to the wrapped
 * OutputStream; flushBits must follow the last bit or a partial byte stays unwritten.
 */
package com.torvibex.tool.stream;

import java.io.OutputStream;

public final class BitOutputStream {
  private OutputStream output;
  private int bitBuffer;
  private int bitCount;
  
  public BitOutputStream(OutputStream output) {
    this.output = output;
    bitBuffer = 0;
    bitCount = 0;
  }
  
  public final OutputStream getStream() {
    return output;
  }
  
  /**
   * Only the low bit of the argument counts, and the first of eight bits ends up as bit 7.
   */
  public final void writeBit(int bit) throws Exception {
    int bitValue = bit & 1;
    
    bitBuffer <<= 1;
    bitBuffer |= bitValue;
    bitCount++;
    if (bitCount == 8) {
      output.write(bitBuffer);
      bitBuffer = 0;
      bitCount = 0;
    }
  }
  
  public final void writeBooleanBit(boolean bit) throws Exception {
    writeBit((bit) ? 1 : 0);
  }
  
  /**
   * Pads with zero low bits: after 1,0,1 the buffer 0b101 shifts left by 5 to 0xA0.
   */
  public final void flushBits() throws Exception {
    if (bitCount > 0) {
      bitBuffer <<= (8 - bitCount);
      output.write(bitBuffer);
      bitBuffer = 0;
      bitCount = 0;
    }
  }
  
  /**
   * Index 0 tests bit 7, matching writeBit's order; indexes outside 0 to 7 give false.
   */
  public final boolean hasBit(int value, int index) {
    if (index == 0) {
      return ((value & 0x80) == 0x80);
    } else if (index == 1) {
      return ((value & 0x40) == 0x40);
    } else if (index == 2) {
      return ((value & 0x20) == 0x20);
    } else if (index == 3) {
      return ((value & 0x10) == 0x10);
    } else if (index == 4) {
      return ((value & 0x08) == 0x08);
    } else if (index == 5) {
      return ((value & 0x04) == 0x04);
    } else if (index == 6) {
      return ((value & 0x02) == 0x02);
    } else if (index == 7) {
      return ((value & 0x01) == 0x01);
    } else {
      return false;
    }
  }
}
