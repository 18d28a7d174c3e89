package com.torvibex.tool.stream;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.itemio.ItemInput;
import com.torvibex.tool.mutable.MInteger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;


/**
 * A simple class providing static endian readers (for little and big endians). 
 * See method documentation for details. See EndianWriter to write values.
 */
public final class EndianReader {


	/** BigEndian reader (i.e. most significant byte first) */
	public static final EndianReader BIG = new EndianReader(true);

	/** Little Endian reader (i.e. least significant byte first) */
	public static final EndianReader LITTLE = new EndianReader(false);

	/** Reader of the system byte order */
	public static final EndianReader SYSTEM = (isSystemLittleEndian() ? LITTLE : BIG);


	/** Initial capacity of the char[] array used when reading strings of unknown source size */
	private static final int INITIAL_CHAR_CAPACITY = 1024;


	/** Indicate if current reader is BigEndian */
	private boolean bigEndian;


	/** Indicate if the system uses a little endian byte order */
	public static boolean isSystemLittleEndian() {
		// Always true, so SYSTEM is always LITTLE, and EndianWriter.SYSTEM matches it.
		return true;
	}


	/** Private constructor (reader is immutable); see BIG and LITTLE */
	private EndianReader(boolean isBigEndian) {
		bigEndian = isBigEndian;
	}


	/** Indicate if current reader is BigEndian */
	public final boolean isBigEndian() {
		return bigEndian;
	}

	/** Indicate if current reader is LittleEndian */
	public final boolean isLittleEndian() {
		return !bigEndian;
	}

	/** Generic 8-bit decompacting implementation from a InputStream */
	private static int readByteFromStream(InputStream in) throws IOException {

		// get only one byte (8 bits); negative flag if end-of-stream
		int value = in.read();
		// InputStream.read returns -1 at end of stream. Turning that into EOFException keeps -1
		// from being shifted into a multi-byte value as if it were data, and stops a
		// length-prefixed string on truncated input.
		if(value >= 0) {
			return value;
		}

		throw new EOFException("EndianReader : Unexpected end-of-file");
	}


	/** Generic 8-bit decompacting implementation from a ItemInput */
	private static int readByteFromInput(ItemInput in) throws Exception {

		// get only one byte (8 bits); negative flag if end-of-stream
		int value = in.read();
		// Same rule for ItemInput: any negative result is treated as end of input.
		if(value >= 0) {
			return value;
		}

		throw new EOFException("EndianReader : Unexpected end-of-file");
	}


	/** Returns an array able to hold [count]+1 characters, growing towards [length] */
	private static char[] ensureCharCapacity(char[] array, int count, int length) {
		// Callers pass count < length, so a grown array always has room for index count.
		if(count < array.length) {
			return array;
		}
		// Doubles the capacity, capped at length. The long arithmetic keeps the doubling from
		// overflowing int, and max(...,1) keeps a zero-length array from staying at zero. Example:
		// length 3000 starting at 1024 grows to 2048 at index 1024, then to 3000 at index 2048.
		return Arrays.copyOf(array, (int)Math.min((long)length, 2L * Math.max(array.length, 1)));
	}

	
	// Bytes (8 bits)
	
	/** Returns the 32-bit aligned 8-bit integer value read from a stream */
	public final int readStreamByte(InputStream in) throws IOException {
		return readByteFromStream(in);
	}

	/** Returns the 32-bit aligned 8-bit integer value read from a file */
	public final int readInputByte(ItemInput in) throws Exception {
		return readByteFromInput(in);
	}

	/** Returns the 32-bit aligned 8-bit integer value read from a buffer */
	public final int readBufferByte(byte[] buffer,int offset) {

		// get the decimal byte value (0..255) without sign pollution
		return Numbers.getArrayByteAsInt(buffer,offset);
	}

	/** Returns the 32-bit aligned 8-bit integer value read from a buffer */
	public final int readBufferByteAt(byte[] buffer,MInteger offset) {

		// get the decimal byte value (0..255) without sign pollution
		return Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());
	}

	
	// Shorts (16 bits)

	/**
	 * Returns the 16-bit integer value read from a stream as unsigned, 
	 * with recognition of least significant bits.
	 */
	public final int readStreamShort(InputStream in) throws IOException {

		// use 2 bytes (16 bits)
		int b1 = readByteFromStream(in);
		int b2 = readByteFromStream(in);

		if(bigEndian) {
			// b1 was read first, so for BIG it is the high byte. The result is 0..65535 with no
			// sign extension: FF FE reads as 65534 for BIG and 65279 for LITTLE.
			return (b1 << 8) | b2;
		} else {
			return (b2 << 8) | b1;
		}
	}


	/**
	 * Returns the 16-bit integer value read from a file as unsigned, 
	 * with recognition of least significant bits.
	 */
	public final int readInputShort(ItemInput in) throws Exception {

		// use 2 bytes (16 bits)
		int b1 = readByteFromInput(in);
		int b2 = readByteFromInput(in);

		if(bigEndian) {
			return (b1 << 8) | b2;
		} else {
			return (b2 << 8) | b1;
		}
	}

	/**
	 * Returns the 16-bit integer value read from a buffer as unsigned, 
	 * with recognition of least significant bits. Use the immutable 
	 * [offset] if integer for successiveread.
	 */
	public final int readBufferShort(byte[] buffer,int offset) {

		// offset is a local copy, so the caller's value is unchanged and must be advanced by 2 by
		// the caller.
		int b1 = Numbers.getArrayByteAsInt(buffer,offset++);
		int b2 = Numbers.getArrayByteAsInt(buffer,offset);

		if(bigEndian) {
			return (b1 << 8) | b2;
		} else {
			return (b2 << 8) | b1;
		}
	}

	
	/**
	 * Returns the 16-bit integer value read from a buffer as unsigned, 
	 * with recognition of least significant bits. Use the mutable 
	 * MInteger [offset] for successive read.
	 */
	public final int readBufferShortAt(byte[] buffer,MInteger offset) {

		// Each getAndIncrease consumes one byte, so offset ends 2 past its start.
		int b1 = Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());
		int b2 = Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());

		if(bigEndian) {
			return (b1 << 8) | b2;
		} else {
			return (b2 << 8) | b1;
		}
	}


	// Int3 (24 bits)

	/**
	 * Returns the 24-bit integer value read from a stream as unsigned, 
	 * with recognition of least significant bits.
	 */
	public final int readStreamInt3(InputStream in) throws IOException {

		int b1 = readByteFromStream(in);
		int b2 = readByteFromStream(in);
		int b3 = readByteFromStream(in);

		if(bigEndian) {
			// The result is 0..16777215; the top byte stays zero, so a 24-bit value never comes
			// back negative.
			return (b1 << 16) | (b2 << 8) | b3;
		} else {
			return (b3 << 16) | (b2 << 8) | b1;
		}
	}


	/**
	 * Returns the 24-bit integer value read from a file as unsigned, 
	 * with recognition of least significant bits.
	 */
	public final int readInputInt3(ItemInput in) throws Exception {

		int b1 = readByteFromInput(in);
		int b2 = readByteFromInput(in);
		int b3 = readByteFromInput(in);

		if(bigEndian) {
			return (b1 << 16) | (b2 << 8) | b3;
		} else {
			return (b3 << 16) | (b2 << 8) | b1;
		}
	}



	/**
	 * Returns the 24-bit integer value read from a buffer as unsigned, 
	 * with recognition of least significant bits. Use the immutable 
	 * [offset] if integer for successiveread.
	 */
	public final int readBufferInt3(byte[] buffer,int offset) {

		// get the decimal byte value (0..255) without sign pollution
		int b1 = Numbers.getArrayByteAsInt(buffer,offset++);
		int b2 = Numbers.getArrayByteAsInt(buffer,offset++);
		int b3 = Numbers.getArrayByteAsInt(buffer,offset);

		if(bigEndian) {
			return (b1 << 16) | (b2 << 8) | b3;
		} else {
			return (b3 << 16) | (b2 << 8) | b1;
		}
	}


	/**
	 * Returns the 24-bit integer value read from a buffer as unsigned, 
	 * with recognition of least significant bits. Use the mutable 
	 * MInteger [offset] for successive read.
	 */
	public final int readBufferInt3At(byte[] buffer,MInteger offset) {

		// get the decimal byte value (0..255) without sign pollution
		int b1 = Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());
		int b2 = Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());
		int b3 = Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());


		if(bigEndian) {
			return (b1 << 16) | (b2 << 8) | b3;
		} else {
			return (b3 << 16) | (b2 << 8) | b1;
		}
	}


	// Ints (32 bits)

	/**
	 * Returns the 32-bit integer value read from a stream as signed, 
	 * with recognition of least significant bits.
	 */
	public final int readStreamInt(InputStream in) throws IOException {

		// get the byte value and shift bits, using the correct byte order
		int b3 = readByteFromStream(in);
		int b2 = readByteFromStream(in);
		int b1 = readByteFromStream(in);
		int b0 = readByteFromStream(in);


		if(bigEndian) {
			// Unlike the 16- and 24-bit reads, a shift by 24 reaches the sign bit, so FF FF FF FE
			// reads as -2 in either order.
			return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
		} else {
			// For LITTLE the first byte read (b3) is the least significant.
			return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
		}
	}


	/**
	 * Returns the 32-bit integer value read from a file as signed, 
	 * with recognition of least significant bits.
	 */
	public final int readInputInt(ItemInput in) throws Exception {

		// get the byte value and shift bits, using the correct byte order
		int b3 = readByteFromInput(in);
		int b2 = readByteFromInput(in);
		int b1 = readByteFromInput(in);
		int b0 = readByteFromInput(in);


		if(bigEndian) {
			return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
		} else {
			return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
		}
	}


	/**
	 * Returns the 32-bit integer value read from a buffer as signed, 
	 * with recognition of least significant bits. Use the immutable 
	 * [offset] if integer for successiveread.
	 */
	public final int readBufferInt(byte[] buffer,int offset) {

		// Here b0 is the first byte read, the reverse of the stream variants' naming; the BIG
		// branch still puts the first byte highest.
		int b0 = Numbers.getArrayByteAsInt(buffer,offset++);
		int b1 = Numbers.getArrayByteAsInt(buffer,offset++);
		int b2 = Numbers.getArrayByteAsInt(buffer,offset++);
		int b3 = Numbers.getArrayByteAsInt(buffer,offset);

		if(bigEndian) {
			return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
		} else {
			return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
		}
	}


	/**
	 * Returns the 32-bit integer value read from a buffer as signed, 
	 * with recognition of least significant bits. Use the mutable 
	 * MInteger [offset] for successive read.
	 */
	public final int readBufferIntAt(byte[] buffer,MInteger offset) {

		int b0 = Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());
		int b1 = Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());
		int b2 = Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());
		int b3 = Numbers.getArrayByteAsInt(buffer,offset.getAndIncrease());

		if(bigEndian) {
			return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;

		} else {

			return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
		}
	}


	// Longs (64 bits)

	/**
	 * Returns the signed 64-bit long value read from a stream,
	 * using byte order
	 */
	public final long readStreamLong(InputStream in) throws IOException {

		// Each half is already decoded in this reader's order. For LITTLE the first int read holds
		// the low word, so the createLong arguments are swapped relative to BIG; this mirrors
		// writeStreamLong.
		int hi = readStreamInt(in);
		int lo = readStreamInt(in);

		if(bigEndian) {
			return Numbers.createLong(hi, lo);
		} else {
			return Numbers.createLong(lo, hi);
		}
	}


	/**
	 * Returns the signed 64-bit long value read from a file,
	 * using byte order
	 */
	public final long readInputLong(ItemInput in) throws Exception {

		int hi = readInputInt(in);
		int lo = readInputInt(in);

		if(bigEndian) {
			return Numbers.createLong(hi, lo);
		} else {
			return Numbers.createLong(lo, hi);
		}
	}


	/**
	 * Returns the signed 64-bit long value read from a buffer,
	 * using byte order. Use the immutable [offset] if integer 
	 * for successive read.
	 */
	public final long readBufferLong(byte[] buffer,int offset) {

		int hi = readBufferInt(buffer,offset);
		// The second word starts 4 bytes on; the caller still advances offset by 8.
		int lo = readBufferInt(buffer,offset+4);

		if(bigEndian) {
			return Numbers.createLong(hi, lo);
		} else {
			return Numbers.createLong(lo, hi);
		}
	}

	
	/**
	 * Returns the signed 64-bit long value read from a buffer,
	 * using byte order  Use the mutable 
	 * MInteger [offset] for successive read.
	 */
	public final long readBufferLongAt(byte[] buffer,MInteger offset) {

		// Each readBufferIntAt advances offset by 4, so offset ends 8 past its start.
		int hi = readBufferIntAt(buffer,offset);
		int lo = readBufferIntAt(buffer,offset);

		if(bigEndian) {
			return Numbers.createLong(hi, lo);
		} else {
			return Numbers.createLong(lo, hi);
		}
	}


	// floats (32 bits)

	/**
	 * Returns the signed 32-bit Single value read from a stream,
	 * using byte order
	 */
	public final float readStreamFloat(InputStream in) throws IOException {

		// The float's bits pass through the int read, so they follow the same byte order; this
		// pairs with floatToIntBits in EndianWriter.
		return Numbers.intBitsToFloat(readStreamInt(in));
	}


	/**
	 * Returns the signed 32-bit Single value read from a file,
	 * using byte order
	 */
	public final float readInputFloat(ItemInput in) throws Exception {

		return Numbers.intBitsToFloat(readInputInt(in));
	}


	/**
	 * Returns the signed 32-bit Single value read from a buffer,
	 * using byte order. Use the immutable [offset] if integer 
	 * for successive read.
	 */
	public final float readBufferFloat(byte[] buffer,int offset) {

		return Numbers.intBitsToFloat(readBufferInt(buffer,offset));
	}

	
	/**
	 * Returns the signed 32-bit Single value read from a buffer,
	 * using byte order. Uses the mutable MInteger [offset] 
	 * for successive read.
	 */
	public final float readBufferFloatAt(byte[] buffer,MInteger offset) {

		return Numbers.intBitsToFloat(readBufferIntAt(buffer,offset));
	}

	
	// double (64 bits)

	/**
	 * Returns the signed 64-bit Double value read from a stream,
	 * using byte order
	 */
	public final double readStreamDouble(InputStream in) throws IOException {

		return Numbers.longBitsToDouble(readStreamLong(in));
	}


	/**
	 * Returns the signed 64-bit Double value read from a file,
	 * using byte order
	 */
	public final double readInputDouble(ItemInput in) throws Exception {

		return Numbers.longBitsToDouble(readInputLong(in));
	}

	
	/**
	 * Returns the signed 64-bit Double value read from a buffer,
	 * using byte order. Use the immutable [offset] if integer 
	 * for successive read.
	 */
	public final double readBufferDouble(byte[] buffer,int offset) {

		return Numbers.longBitsToDouble(readBufferLong(buffer,offset));
	}


	/**
	 * Returns the signed 64-bit Double value read from a buffer,
	 * using byte order. Use the mutable MInteger [offset] 
	 * for successive read.
	 */
	public final double readBufferDoubleAt(byte[] buffer,MInteger offset) {

		return Numbers.longBitsToDouble(readBufferLongAt(buffer,offset));
	}
	
	
	// mixed (byte[])

	/**
	 * Returns the string read from a stream 
	 */
	public final String readStreamChars(InputStream in) throws IOException {
		
		// Layout is a 32-bit signed length, then that many 16-bit chars in this reader's order. A
		// length of -1 means null, as written by EndianWriter.writeStreamChars.
		int length = readStreamInt(in);
		
		// a length of -1 stands for a null string
		if(length == -1) {
			return null;
		}
		// Other negative lengths cannot come from the writer, and they are rejected before any
		// allocation.
		if(length < 0) {
			throw new IOException("EndianReader : Invalid string length " + length);
		}
		// prepare the char[] array, grown as characters are read
		char[] charArray = new char[Math.min(length, INITIAL_CHAR_CAPACITY)];
			
		// read characters (16 bits each)
		for(int i = 0; i < length; i++) {
			// The array starts at no more than 1024 chars and grows only as characters actually
			// arrive. A corrupt large length therefore runs into EOFException instead of one huge
			// allocation up front.
			charArray = ensureCharCapacity(charArray, i, length);
			// Each char is one unsigned 16-bit value, cast straight to char.
			charArray[i] = (char)readStreamShort(in);
		}
		
		// create the string
		return Strings.createStringFromChars(charArray, 0, length);
	}

	/**
	 * Returns the string read from a file 
	 */
	public final String readInputChars(ItemInput in) throws Exception {
		
		// Same layout and null rule as readStreamChars.
		int length = readInputInt(in);
		
		// a length of -1 stands for a null string
		if(length == -1) {
			return null;
		}
		if(length < 0) {
			throw new IOException("EndianReader : Invalid string length " + length);
		}
		// prepare the char[] array, grown as characters are read
		char[] charArray = new char[Math.min(length, INITIAL_CHAR_CAPACITY)];
			
		// read characters (16 bits each)
		for(int i = 0; i < length; i++) {
			charArray = ensureCharCapacity(charArray, i, length);
			charArray[i] = (char)readInputShort(in);
		}
		
		// create the string
		return Strings.createStringFromChars(charArray, 0, length);
	}

	/**
	 * Returns the string read from a buffer. Use the immutable 
	 * [offset] if integer for successive read.
	 */
	public final String readBufferChars(byte[] buffer,int offset) {
		
		int length = readBufferInt(buffer, offset);
		
		// a length of -1 stands for a null string
		if(length == -1) {
			return null;
		}
		// Step past the 4-byte length before checking room for the characters.
		offset += 4;
		// Dividing the remaining bytes by 2 avoids overflowing length * 2. Example: a 20-byte
		// buffer at offset 0 leaves 16 bytes after the length, so at most 8 chars are accepted.
		// Bad lengths throw IndexOutOfBoundsException here, not IOException as in the stream
		// variants.
		if(length < 0 || length > (buffer.length - offset) / 2) {
			throw new IndexOutOfBoundsException("EndianReader : Invalid string length " + length);
		}
		// prepare the char[] array
		char[] charArray = new char[length];
			
		// read characters (16 bits each)
		for(int i = 0; i < length; i++) {
			charArray[i] = (char)readBufferShort(buffer, offset);
			// offset is local; the caller can find where the string ended with getCharByteCount.
			offset += 2;
		}
		
		// create the string
		return Strings.createStringFromChars(charArray, 0, length);
	}

	/**
	 * Returns the string read from a buffer. Use the mutable 
	 * MInteger [offset] for successive read.
	 */
	public final String readBufferCharsAt(byte[] buffer,MInteger offset) {
		
		int length = readBufferIntAt(buffer, offset);
		
		// a length of -1 stands for a null string
		if(length == -1) {
			return null;
		}
		// offset has already moved past the length, so the room is measured from the first
		// character.
		if(length < 0 || length > (buffer.length - offset.get()) / 2) {
			throw new IndexOutOfBoundsException("EndianReader : Invalid string length " + length);
		}
		// prepare the char[] array
		char[] charArray = new char[length];
			
		// read characters (16 bits each)
		for(int i = 0; i < length; i++) {
			charArray[i] = (char)readBufferShortAt(buffer, offset);
		}
		
		// create the string
		return Strings.createStringFromChars(charArray, 0, length);
	}

	/**
	 * Returns size of characters for a given String 
	 */
	public static int getCharByteCount(String value) {
		if(value == null) {
			// A null string still takes its 4-byte -1 length. Example: "abc" needs 4 + 2*3 = 10
			// bytes.
			return 4;
		} else {
			int len = Strings.getLength(value);
			return 4 + (2*len);
		}
	}

	
	// fixed-byte strings

	/**
	 * Returns the string read from a stream 
	 */
	public final String readStreamByteString(InputStream in,int size) throws IOException {
		
		// prepare the char[] array
		char[] charArray = new char[size];
				
		// read characters (8 bits)
		for(int i = 0; i < size; i++) {
			// Each byte 0..255 becomes the char with the same code. All size bytes are read even
			// if a 0 comes early, so the stream always advances by exactly size.
			charArray[i] = (char)readStreamByte(in);
		}
		
		// note: in Java NULL character is a valid char
		// so we must keep all characters and find the position
		// of the first NULL, and truncate at that position
		
		// search and set the length of current char[]
		// read until next (unique) 0 flag
		int totalSize = size;
		for(int i = 0; i < size; i++) {
			if(charArray[i] == 0) {
				totalSize = i;
				break;
			}
		}
		
		// create the string
		return Strings.createStringFromChars(charArray, 0, totalSize);
	}
	
	/**
	 * Returns the string read from a file 
	 */
	public final String readInputByteString(ItemInput in,int size) throws Exception {
		
		// prepare the char[] array
		char[] charArray = new char[size];
				
		// read characters (8 bits)
		for(int i = 0; i < size; i++) {
			// As in readStreamByteString, all size bytes are consumed and the result is cut at the
			// first 0, or kept at full size if there is none.
			charArray[i] = (char)readInputByte(in);
		}
				
		// search and set the length of current char[]
		// read until next (unique) 0 flag
		int totalSize = size;
		for(int i = 0; i < size; i++) {
			if(charArray[i] == 0) {
				totalSize = i;
				break;
			}
		}
		
		// create the string
		return Strings.createStringFromChars(charArray, 0, totalSize);
	}
	
	/**
	 * Returns the string read from a byte array
	 */
	public final String readBufferByteStringAt(byte[] buffer, MInteger offset,int size) throws Exception {
		
		// prepare the char[] array
		char[] charArray = new char[size];
				
		// read characters (8 bits)
		for(int i = 0; i < size; i++) {
			// offset advances by size no matter where the first 0 is.
			charArray[i] = (char)readBufferByteAt(buffer, offset);
		}
				
		// search and set the length of current char[]
		// read until next (unique) 0 flag
		int totalSize = size;
		for(int i = 0; i < size; i++) {
			if(charArray[i] == 0) {
				totalSize = i;
				break;
			}
		}
		
		// create the string
		return Strings.createStringFromChars(charArray, 0, totalSize);
	}

	

}
