package com.torvibex.tool;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;

/**
 * Static utility methods for manipulating with bits in arrays.
 * <p>
 * All the get...() and set...() methods work on primitive arrays and use the first array element as element [0].
 * The first element in an array has the MSB (most significant bit), the last array element contains the LSB (least 
 * significant bit).
 */
public final class /*bt*/ Bits
{
    // Used by lazyReverseBitsTable().
    private static byte[]/*@bt*/ reverseBitsTable = null;
    /**
     * Guards the one-time build of reverseBitsTable, so concurrent first callers never see a
     * half-filled table.
     */
    private static Object    /*@bt*/ lock              = new Object();
    
    private Bits()
    {
    }

    /**
     * @return the number of one-bits in the provided int
     */
    public static int countBits1(int/*bt*/ v)
    {
        // Counts four bits per pass by nibble lookup, e.g. 0xB3 gives nibbles 3 and 11, so 2 + 3 =
        // 5.
        int/*bt*/ n = 0;
        while(v != 0)
        {
            int/*bt*/ nh = v & 15; // The 4 right-most bits.
            // The shift must be unsigned; an arithmetic shift would keep a negative v from ever
            // reaching zero.
            v = Numbers.unsignedShiftRight(v, 4);
            if (nh == 1) { n += 1; } else
            if (nh == 2) { n += 1; } else
            if (nh == 3) { n += 2; } else
            if (nh == 4) { n += 1; } else
            if (nh == 5) { n += 2; } else
            if (nh == 6) { n += 2; } else
            if (nh == 7) { n += 3; } else
            if (nh == 8) { n += 1; } else
            if (nh == 9) { n += 2; } else
            if (nh == 10){ n += 2; } else
            if (nh == 11){ n += 3; } else
            if (nh == 12){ n += 2; } else
            if (nh == 13){ n += 3; } else
            if (nh == 14){ n += 3; } else
            if (nh == 15){ n += 4; }
        }
        return n;
    }
    
    /**
     * @return the number of one-bits in the provided byte array.
     */
    public static int countBits(byte/*@bt*/[] b, int/*bt*/ off, int/*bt*/ len)
    {
        int/*bt*/ nBits = 0;
        // Counts bytes off..off+len-1; each byte is masked to 0..255 so its sign bit counts as one
        // bit.
        for (int/*bt*/ i = 0; i < len; i++) 
            nBits += countBits1(b[off++] & 0xFF);
        return nBits;
    }

    public static int/*bit*/ getBit(byte/*@bt*/[] b, int/*bt#*/ offset)
    {
        // Bit offset 0 is the MSB of b[0], e.g. offset 10 gives byte 1, mask 1 << 5 = 0x20.
        int/*bt*/ byteOffset = offset >> 3;
        int/*bt*/ bitMask = 1 << (8 - 1 - (offset & ((1 << 3) - 1)));
        return ((b[byteOffset] & bitMask) == bitMask) ? 1 : 0;
    }
    
    public static void setBit(byte/*@bt*/[] b, int/*bt#*/ offset)
    {
        int/*bt*/ byteOffset = offset >> 3;
        // The sign-extended byte is ORed with a mask inside the low 8 bits, so only those 8 bits
        // matter in the result.
        Numbers.setArrayByteAsInt(b,byteOffset, b[byteOffset]| (1 << (8 - 1 - (offset & ((1 << 3) - 1)))));
    }

    public static void clearBit(byte/*@bt*/[] b, int/*bt#*/ offset)
    {
        int/*bt*/ byteOffset = offset >> 3;
        // 0xFF ^ mask keeps the other seven bits of the byte and drops only the addressed one.
        Numbers.setArrayByteAsInt(b,byteOffset, b[byteOffset]& (0xFF ^ (1 << (8 - 1 - (offset & ((1 << 3) - 1))))));
    }

    /**
     * Reads nBits (0..32) MSB-first from bit bitOffs (0..7) of b[byteOffs] and returns them
     * right-aligned. Bytes past the array end read as zero, except in the single-bit path.
     */
    public static int/*@bt*/ get(byte/*@bt*/[] b, int/*@bt*/ byteOffs, int/*@bt#*/ bitOffs, int/*@bt#*/ nBits)
    {
        // Deal with most likely values first

        if (nBits == 1) return (b[byteOffs] >> (8 - bitOffs - 1)) & 1;
        else if (nBits == 0) return 0;

        // Other values
        else if (nBits >= 0 && nBits <= 32)
        {
            if (nBits <= 8)
            {
                // Example: b = {0xB6, 0xC0}, bitOffs 3, nBits 6: 0x5B0 | 0x06, masked to 0xB6,
                // shifted right 2 gives 45 (binary 101101).
                int/*bt*/ num =   (((byteOffs < b.length) ? (b[byteOffs] & 0xFF)   << (bitOffs)   : 0)
                                 | (((++byteOffs) < b.length)? (b[byteOffs] & 0xFF)   >> (8-bitOffs) : 0));
                return (num & ((1<<8) - 1)) >> (8 - nBits);
            }
            else if (nBits <= 16)
            {
                // A 16-bit window starting mid-byte can span three bytes.
                int/*bt*/ num =   (((byteOffs < b.length) ? (b[byteOffs] & 0xFF) << (bitOffs + 8) : 0)
                                 | (((++byteOffs) < b.length)? (b[byteOffs] & 0xFF) << (bitOffs) : 0)
                                 | (((++byteOffs) < b.length)? (b[byteOffs] & 0xFF) >> (8-bitOffs) : 0));
                return (num & ((1<<(8*2)) - 1)) >> (8*2 - nBits);
            }
            else if (nBits == 24 && bitOffs == 0)
            {
                // Byte-aligned fast path only; an unaligned 24-bit read falls through to the split
                // below.
                int/*bt*/ num =   (((byteOffs   < b.length) ? (b[byteOffs  ] & 0xFF) << (8*2) : 0)
                                 | (((++byteOffs) < b.length) ? (b[byteOffs  ] & 0xFF) << (8) : 0)
                                 | (((++byteOffs) < b.length) ? (b[byteOffs  ] & 0xFF)  : 0));
                return       num;
            }
            else if (nBits == 32 && bitOffs == 0)
            {
                // The result is negative when the first bit read is 1.
                int/*bt*/ num =   (((byteOffs   < b.length) ? (b[byteOffs  ] & 0xFF) << (8*3) : 0)
                                 | (((++byteOffs) < b.length) ? (b[byteOffs  ] & 0xFF) << (8*2) : 0)
                                 | (((++byteOffs) < b.length) ? (b[byteOffs  ] & 0xFF) << (8  ) : 0)
                                 | (((++byteOffs) < b.length) ? (b[byteOffs  ] & 0xFF)                     : 0));
                return       num;
            }
            else
            {
                // Covers 17..31 bits and unaligned 24 or 32. Advancing two bytes is exactly 16
                // bits, so bitOffs stays valid.
                int/*bt*/ num = 0;
                
                if (nBits >= 16)
                {
                    num = Bits.get(b, byteOffs, bitOffs, 16);
                    byteOffs += 2;
                    nBits -= 16;
                }
                if (nBits > 0)
                {
                    // Shift first so the 16 bits already read become the high part.
                    num <<= nBits;
                    num |= Bits.get(b, byteOffs, bitOffs, nBits);
                }
                return num;
            }
        }
        else throw new RuntimeException("Bits : Illegal number of bits (" + nBits + ") to get from a bit array");
    }

    public static int/*@bt*/ get(byte/*@bt*/[] b, int/*@bt#*/ bitOffs, int/*@bt#*/ nBits)
    {
        // Splits a flat bit offset, e.g. 19 gives byte 2, bit 3.
        return get(b, bitOffs >> 3, bitOffs & ((1 << 3) - 1), nBits);
    }

    public static int/*@bt*/ get(byte/*@bt*/[] b, long/*@bt#*/ bitOffs, int/*@bt#*/ nBits)
    {
        // The byte index must fit in an int after the shift.
        return get(b, (int)(bitOffs >> 3), (int)(bitOffs & ((1 << 3) - 1)), nBits);
    }
    
    /**
     * Zeros nBits bits starting at bitOffs. Touches only bytes up to lastIdx and leaves every
     * other bit unchanged.
     */
    public static void clear(byte/*@bt*/[] b, int/*@bt*/ byteOffs, int/*@bt#*/ bitOffs, int/*@bt#*/ nBits)
    {
        if (nBits >= 0 && nBits <= 32)
        {
            if (nBits == 0)
            {
                return;
            }
            else if (nBits <= 16)
            {
                // Example: bitOffs 5, nBits 6 gives byte masks 0xF8 then 0x1F. That clears the low
                // 3 bits of the first byte and the high 3 bits of the next.
                int/*bt*/ bitsToClear   = (1 << nBits) - 1;
                int/*bt*/ shiftedNBits  = bitsToClear << (16-nBits);
                int/*bt*/ clearedNBits = ~shiftedNBits;
                int/*bt*/ off = byteOffs;
                int/*bt*/ lastIdx = byteOffs + ((bitOffs + nBits - 1) >> 3);
                
                b[off++] &= (byte/*bt*/)(clearedNBits >> (8+bitOffs));
                if (off <= lastIdx) b[off++] &= (byte/*bt*/)(clearedNBits >> bitOffs);
                if (off <= lastIdx) b[off]   &= (byte/*bt*/)~(shiftedNBits << (8-bitOffs));
            }
            else
            {
                // The second half starts two bytes on with the same bitOffs, i.e. 16 bits further.
                Bits.clear(b, byteOffs, bitOffs, 16);
                Bits.clear(b, byteOffs + 2, bitOffs, nBits - 16);
            }
        }
        else throw new RuntimeException("Bits : Illegal number of bits (" + nBits + ") to clear in a bit array");
    }

    public static void clear(byte/*@bt*/[] b, int/*@bt#*/ bitOffs, int/*@bt#*/ nBits)
    {
        Bits.clear(b, bitOffs >> 3, bitOffs & ((1 << 3) - 1), nBits);
    }

    public static void clear(byte/*@bt*/[] b, long/*@bt#*/ bitOffs, int/*@bt#*/ nBits)
    {
        Bits.clear(b, (int)(bitOffs >> 3), (int)(bitOffs & ((1 << 3) - 1)), nBits);
    }

    /**
     * ORs s into the bits without clearing them first, so the target bits must already be zero. s
     * must fit in nBits bits, or higher bits spill into the bits before bitOffs.
     */
    public static void set(byte/*@bt*/[] b, int/*@bt*/ byteOffs, int/*@bt#*/ bitOffs, int/*@bt#*/ nBits, int/*@bt*/ s)
    {
        if (nBits >= 0 && nBits <= 32)
        {
            if (nBits == 0)
            {
                return;
            }
            else if (s == 0x00)
            {
                // ORing zero changes nothing, so writing a zero value is skipped.
                return;
            }
            else if (nBits <= 16)
            {
                int/*bt*/ shiftedS = s << (16-nBits);
                int/*bt*/ off = byteOffs;
                int/*bt*/ lastIdx = byteOffs + ((bitOffs + nBits - 1) >> 3);
                
                b[off++] |= (byte/*bt*/)(shiftedS >> (8+bitOffs));
                if (off <= lastIdx) b[off++] |= (byte/*bt*/)(shiftedS >> bitOffs);
                if (off <= lastIdx) b[off]   |= (byte/*bt*/)(shiftedS << (8-bitOffs));
            }
            else
            {
                // Example: nBits 20, s 0xABCDE: 0xABCD goes into the first 16 bits and 0xE into
                // the 4 bits two bytes later.
                int/*bt*/ l = nBits-16;
                
                Bits.set(b, byteOffs, bitOffs, 16, Numbers.unsignedShiftRight(s, l));
                Bits.set(b, byteOffs + 2, bitOffs, l, s & ((1<<l)-1));
            }
        }
        else throw new RuntimeException("Bits : Illegal number of bits (" + nBits + ") to clear in a bit array");
    }

    public static void set(byte/*@bt*/[] b, int/*@bt#*/ bitOffs, int/*@bt#*/ nBits, int/*@bt*/ s)
    {
        Bits.set(b, bitOffs >> 3, bitOffs & ((1 << 3) - 1), nBits, s);
    }

    public static void set(byte/*@bt*/[] b, long/*@bt#*/ bitOffs, int/*@bt#*/ nBits, int/*@bt*/ s)
    {
        Bits.set(b, (int)(bitOffs >> 3), (int)(bitOffs & ((1 << 3) - 1)), nBits, s);
    }

    // -=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--
    // reverse bits
    // -=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--
    private static byte/*@bt*/[] lazyReverseBitsTable()
    {
        // Every call takes the lock. The field is assigned only after the whole table is built.
        synchronized (lock)
        {
            if (reverseBitsTable == null)
            {
                byte/*@bt*/[] table = new byte[256];
                for (int/*bt*/ b = 0; b < 256; b++)
                {
                    byte/*@bt*/ bb = (byte/*bt*/)b;
                    int/*bt*/ b_value = (bb)&0xFF;
                    int/*bt*/ r_value = 0;
                    for (int/*bt*/ i = 0; i < 8; i++)
                    {
                        // Moves bit 0 into bit 7 and so on, e.g. 0x0B (00001011) becomes 0xD0
                        // (11010000).
                        r_value = (r_value << 1) | (b_value & 1);
                        b_value >>= 1;
                    }
                    table[b] = (byte)r_value;
                }
                reverseBitsTable = table;
            }
        }
        return reverseBitsTable;
    }

    /**
     * @return A copy of the lazily initialized array used to quickly reverse the bits in a byte
     */
    public static byte/*@bt*/[] getReverseBitsTable()
    {
        byte/*@bt*/[] t = lazyReverseBitsTable();
        // Hands out a copy so callers cannot alter the shared table.
        return t.clone();
    }

    /**
     * Reverse the bits in a byte
     */
    public static byte/*@bt*/ reverseBits(byte/*@bt*/ b)
    {
        // Masks to 0..255 because a byte is signed and would give a negative index.
        return lazyReverseBitsTable()[b & 0xFF];
    }

    /**
     * Reverse the bits in each byte of a range of the array.
     */
    public static void reverseBits(byte/*@bt*/[] data, int/*bt*/ offset, int/*bt*/ length)
    {
        // Rewrites data[offset..offset+length-1] in place; each call allocates its own 256-byte
        // copy of the table.
        byte[]/*@bt*/ revTab = Bits.getReverseBitsTable();
        for(int i = offset, e = offset+length; i < e; i++)
        {
            data[i] = revTab[data[i] & 0xFF];
        }
    }
    
    // -=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--
    // shiftLeft()
    // -=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--=--
    /**
     * Shifts the bits naively to the left. Aka, the bits are just being shifted to the left. The shifted-off
     * bits do not wrap-around to the LSB, no sign extension is performed
     * 
     * @param data   The data to be shifted
     * @param offset The offset to start shifting from
     * @param length The length to shift
     * @param nBits  The number of bits to shift
     */
    public static void shiftLeft(byte[]/*@bt*/ data, int/*bt*/ offset, int/*bt*/ length, int/*bt*/ nBits)
    {
        if (nBits < 0)
        {
            throw new IllegalArgumentException("Bits : Invalid number of bits to shift: " + nBits);
        }
        else if (nBits == 0)
        {
            return;
        }
        else if (length <= 0)
        {
            return;
        }
        else
        {
            // Example: nBits 11 gives 1 byte, 3 bits, rest 5, so data[i] = data[i+1] << 3 |
            // data[i+2] >> 5.
            int/*bt*/ bytesToShift = nBits >> 3;
            int/*bt*/ bitsToShift  = nBits & ((1 << 3) - 1);
            int/*bt*/ rest         = (1 << 3) - bitsToShift;

            // In place is possible because index i reads only i and higher indexes, which are not
            // yet written. Positions past length read as zero, so zeros shift in on the right.
            // When bitsToShift is 0, rest is 8 and the second term vanishes.
            for(int/*bt*/ i = 0; i < length; i++)
            {
                data[i+offset] = (byte/*bt*/)
                                 ((((i+bytesToShift)<length)? (data[offset+(i+bytesToShift  )]&0xFF):0x00) << bitsToShift|
                                  (((i+bytesToShift+1)<length)? (data[offset+(i+bytesToShift+1)]&0xFF):0x00) >> rest);
            }
        }
    }

    /**
     * Copies nBits bits MSB-first. Does nothing unless nBits is positive.
     */
    public static void copyBits(byte/*@bt*/[] src, int/*@bt*/ srcBitOffs, byte/*@bt*/[] dst, int/*@bt*/ dstBitOffs, int/*@#bt*/ nBits)
    {
        if (nBits > 0)
        {
            // Both offsets byte-aligned: whole bytes go through arraycopy and fewer than 8 bits
            // are left for the tail below.
            if (((srcBitOffs & ((1 << 3) - 1)) == 0) && (((dstBitOffs & ((1 << 3) - 1)) == 0)))
            {
                int/*@#bt*/ byteCnt = nBits >> 3;
                System.arraycopy(src, srcBitOffs >> 3, dst, dstBitOffs >> 3, byteCnt);
                // Converts the copied byte count back into bits.
                byteCnt <<= 3;
                srcBitOffs += byteCnt;
                dstBitOffs += byteCnt;
                nBits -= byteCnt;
            }
            else
            {
                // Fills dst up to its next byte boundary so the loop can store whole dst bytes.
                if ((dstBitOffs & ((1 << 3) - 1)) != 0)
                {
                    int/*@bt#*/ numBitsToAdjust = Math.min(nBits, (1 << 3) - (dstBitOffs & ((1 << 3) - 1)));
                    int/*@bt*/ bits = Bits.get(src, srcBitOffs, numBitsToAdjust);
                    // Clear before set, because set only ORs.
                    Bits.clear(dst, dstBitOffs, numBitsToAdjust);
                    Bits.set(dst, dstBitOffs, numBitsToAdjust, bits);
                    srcBitOffs += numBitsToAdjust;
                    dstBitOffs += numBitsToAdjust;
                    nBits -= numBitsToAdjust;
                }

                while(nBits >= (1 << 3))
                {
                    // dst is byte-aligned here; src may not be, so get reads across two src bytes.
                    dst[dstBitOffs >> 3] = (byte)(Bits.get(src, srcBitOffs, (1 << 3)));
                    srcBitOffs += (1 << 3);
                    dstBitOffs += (1 << 3);
                    nBits -= (1 << 3);
                }
            }

            // Tail of fewer than 8 bits, merged into dst without touching the bits that follow it.
            if (nBits > 0)
            {
                int/*@bt#*/ numBitsToAdjust = nBits;
                int/*@bt*/ bits = Bits.get(src, srcBitOffs, numBitsToAdjust);
                Bits.clear(dst, dstBitOffs, numBitsToAdjust);
                Bits.set(dst, dstBitOffs, numBitsToAdjust, bits);
            }
        }
    }
    
    /**
     * We basically emulate the read() function on a DataInputStream
     * but we don't have to create an ByteArrayInputStream for that... This is faster.
     * We have an offset in bytes into the array.<br>
     * <p>
     * A signed 4-byte integer (int) is read from the array.<br>
     * This value is returned as an integer.<br>
     * @param data The array.
     * @param off  The offset to start reading from.
     * @param bigEndian indicates if we need to read the integer in big endian or reverse order
     */
    public static int/*@bt*/ readInt(byte/*@bt*/[] data, int/*bt*/ off, boolean bigEndian) throws Exception
    {
        // Get the 4 bytes
        int/*@bt*/ a = data[off++] & 255;
        // Each byte is masked to 0..255 so sign extension cannot smear over the higher bytes.
        // Reads data[off..off+3], e.g. 01 02 03 04 gives 0x01020304 big-endian and 0x04030201
        // otherwise.
        int/*@bt*/ b = data[off++] & 255;
        int/*@bt*/ c = data[off++] & 255;
        int/*@bt*/ d = data[off  ] & 255;

        if (bigEndian)
        {
            // Highest byte first
            return (a << 24) | (b << 16) | (c << 8) | d;
        }
        else
        {
            // Reverse order
            return (d << 24) | (c << 16) | (b << 8) | a;
        }
    }

    /**
     * We basically emulate the read() function on a DataInputStream
     * but we don't have to create an ByteArrayInputStream for that... This is faster.
     * We have an offset in bytes into the array.<br>
     * <p>
     * An 8-byte floating point value (double) is read from the array.<br>
     * This value is returned as a double.<br>
     * @param data The array.
     * @param off  The offset to start reading from.
     * @param bigEndian indicates if we need to read the value in big endian or reverse order
     */
    public static double/*@bt*/ readDouble(byte/*@bt*/[] data, int/*bt*/ off, boolean bigEndian) throws Exception
    {
        // Piece it together from 2 unsigned integers
        long/*@bt*/ a = ((Bits.readInt(data, off  , bigEndian)) & 0xFFFFFFFFL);
        // Masking keeps a negative int from filling the high 32 bits. In little-endian order the
        // first four bytes are the low word, hence the swapped halves.
        long/*@bt*/ b = ((Bits.readInt(data, off+4, bigEndian)) & 0xFFFFFFFFL);
    
        if (bigEndian)
        {
            // Highest byte first
            return Double.longBitsToDouble((a << 32) | b);
        }
        else
        {
            // Reverse order
            return Double.longBitsToDouble((b << 32) | a);
        }
    }

    /**
     * @param b the ByteBuffer to convert to a byte array
     * @return the fresh byte array that holds the remaining content of the buffer. This array is not shared with the buffer
     */
    public static byte/*@bt*/[] toArray(ByteBuffer b)
    {
        // Consumes the buffer: its position advances by remaining(). An empty buffer yields an
        // empty array.
        byte/*@bt*/[] d = new byte[b.remaining()];
        b.get(d);
        return d;
    }

    /**
     * @param b the IntBuffer to convert to an int array
     * @return the fresh int array that holds the remaining content of the buffer. This array is not shared with the buffer
     */
    public static int/*@bt*/[] toArray(IntBuffer b)
    {
        int/*@bt*/[] d = new int[b.remaining()];
        b.get(d);
        return d;
    }

    /**
     * @param b the LongBuffer to convert to a long array
     * @return the fresh long array that holds the remaining content of the buffer. This array is not shared with the buffer
     */
    public static long/*@bt*/[] toArray(LongBuffer b)
    {
        long/*@bt*/[] d = new long[b.remaining()];
        b.get(d);
        return d;
    }

    /**
     * @param b the FloatBuffer to convert to a float array
     * @return the fresh float array that holds the remaining content of the buffer. This array is not shared with the buffer
     */
    public static float/*@bt*/[] toArray(FloatBuffer b)
    {
        float/*@bt*/[] d = new float[b.remaining()];
        b.get(d);
        return d;
    }

    /**
     * @param b the DoubleBuffer to convert to a double array
     * @return the fresh double array that holds the remaining content of the buffer. This array is not shared with the buffer
     */
    public static double/*@bt*/[] toArray(DoubleBuffer b)
    {
        double/*@bt*/[] d = new double[b.remaining()];
        b.get(d);
        return d;
    }
}
