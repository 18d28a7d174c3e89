package com.torvibex.tool.stream;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.itemio.ItemOutput;
import com.torvibex.tool.mutable.MInteger;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A simple class providing static endian writers (for little and big endians). 
 * See method documentation for details. See EndianReader to read values.
 */
public final class EndianWriter {




	/** BigEndian writer (i.e. most significant byte first) */
	public static final EndianWriter BIG = new EndianWriter(true);

	/** Little Endian writer (i.e. least significant byte first) */
	public static final EndianWriter LITTLE = new EndianWriter(false);

	/** Writer of the system byte order */
	public static final EndianWriter SYSTEM = (EndianReader.isSystemLittleEndian() ? LITTLE : BIG);


	/** Indicate if current writer is BigEndian */
	private boolean bigEndian;


	/** Private constructor (writer is immutable); see BIG and LITTLE */
	private EndianWriter(boolean isBigEndian) {
		bigEndian = isBigEndian;
	}


	/** Indicate if current writer is BigEndian */
	public final boolean isBigEndian() {
		return bigEndian;
	}

	/** Indicate if current writer is LittleEndian */
	public final boolean isLittleEndian() {
		return !bigEndian;
	}


	// Bytes (8 bits)
	
	/** Writes the 32-bit aligned 8-bit integer value to a stream */
	public final void writeStreamByte(OutputStream out,int value) throws IOException {
		// OutputStream.write keeps only the low 8 bits, so values outside 0..255 lose their upper
		// bits.
		out.write(value);
	}

	/** Writes the 32-bit aligned 8-bit integer value to a file */
	public final void writeOutputByte(ItemOutput out,int value) throws Exception {
		out.write(value);
	}

	/** Writes the 32-bit aligned 8-bit integer value to a buffer */
	public final void writeBufferByte(byte[] buffer,int offset,int value) {
		Numbers.setArrayByteAsInt(buffer,offset,value);
	}

	/** Writes the 32-bit aligned 8-bit integer value to a buffer */
	public final void writeBufferByteAt(byte[] buffer,MInteger offset,int value) {
		// Writes first, then advances, so offset points past the byte afterwards.
		Numbers.setArrayByteAsInt(buffer,offset.get(),value);
		offset.increase();
	}

	
	// Shorts (16 bits)

	/**
	 * Writes the 16-bit integer value to a stream, 
	 * with recognition of least significant bits.
	 */
	public final void writeStreamShort(OutputStream out,int value) throws IOException {

		if(bigEndian) {
			// value >> 8 moves the high byte into the low 8 bits, and OutputStream.write discards
			// the rest, so only the low 16 bits of value are written. Example: -1 writes FF FF,
			// which EndianReader reads back as 65535 because short reads are unsigned.
			out.write(value >> 8);
			out.write(value);
		} else {
			out.write(value);
			out.write(value >> 8);
		}
	}


	/**
	 * Writes the 16-bit integer value to a file.
	 */
	public final void writeOutputShort(ItemOutput out,int value) throws Exception {

		if(bigEndian) {
			// Same byte order as writeStreamShort; each write call gets the byte to keep in its
			// low 8 bits.
			out.write(value >> 8);
			out.write(value);
		} else {
			out.write(value);
			out.write(value >> 8);
		}
	}

	/**
	 * Writes the 16-bit integer value to a buffer. 
	 * Use the immutable [offset] if integer for successive write.
	 */
	public final void writeBufferShort(byte[] buffer,int offset,int value) {

		if(bigEndian) {
			// offset is local; the caller advances it by 2.
			Numbers.setArrayByteAsInt(buffer,offset++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,offset,value);

		} else {
			Numbers.setArrayByteAsInt(buffer,offset++,value);
			Numbers.setArrayByteAsInt(buffer,offset,value >> 8);
		}
	}

	
	/**
	 * Writes the 16-bit integer value to a buffer. 
	 * Use the mutable MInteger [offset] for successive write.
	 */
	public final void writeBufferShortAt(byte[] buffer,MInteger offset,int value) {
		
		// Work on a local copy and store it once at the end, so offset moves by exactly 2 only
		// after both bytes are set.
		int i = offset.get();

		if(bigEndian) {
			Numbers.setArrayByteAsInt(buffer,i++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,i++,value);

		} else {
			Numbers.setArrayByteAsInt(buffer,i++,value);
			Numbers.setArrayByteAsInt(buffer,i++,value >> 8);
		}
		
		offset.set(i);
	}


	// Int3 (24 bits)

	/**
	 * Writes the 24-bit integer value to a stream, 
	 * with recognition of least significant bits.
	 */
	public final void writeStreamInt3(OutputStream out,int value) throws IOException {

		if(bigEndian) {
			// Only the low 24 bits are written. EndianReader returns them unsigned, so -1 reads
			// back as 16777215.
			out.write(value >> 16);
			out.write(value >> 8);
			out.write(value);
		} else {
			out.write(value);
			out.write(value >> 8);
			out.write(value >> 16);
		}
	}


	/**
	 * Writes the 24-bit integer value to a file, 
	 * with recognition of least significant bits.
	 */
	public final void writeOutputInt3(ItemOutput out,int value) throws Exception {

		if(bigEndian) {
			out.write(value >> 16);
			out.write(value >> 8);
			out.write(value);
		} else {
			out.write(value);
			out.write(value >> 8);
			out.write(value >> 16);
		}
	}



	/**
	 * Writes the 24-bit integer value to a buffer, 
	 * with recognition of least significant bits. Use the 
	 * immutable  [offset] if integer for successive write.
	 */
	public final void writeBufferInt3(byte[] buffer,int offset,int value) {

		if(bigEndian) {
			Numbers.setArrayByteAsInt(buffer,offset++,value >> 16);
			Numbers.setArrayByteAsInt(buffer,offset++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,offset,value);

		} else {
			Numbers.setArrayByteAsInt(buffer,offset++,value);
			Numbers.setArrayByteAsInt(buffer,offset++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,offset,value >> 16);
		}
	}

	
	/**
	 * Writes the 24-bit integer value to a buffer, 
	 * with recognition of least significant bits. Use the mutable
	 * MInteger [offset] for successive write.
	 */
	public final void writeBufferInt3At(byte[] buffer,MInteger offset,int value) {

		int i = offset.get();
		if(bigEndian) {
			Numbers.setArrayByteAsInt(buffer,i++,value >> 16);
			Numbers.setArrayByteAsInt(buffer,i++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,i++,value);

		} else {
			Numbers.setArrayByteAsInt(buffer,i++,value);
			Numbers.setArrayByteAsInt(buffer,i++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,i++,value >> 16);
		}
		
		offset.set(i);
	}
	
	
	// Ints (32 bits)

	/**
	 * Writes the 32-bit integer value to a stream as signed, 
	 * with recognition of least significant bits.
	 */
	public final void writeStreamInt(OutputStream out,int value) throws IOException {

		if(bigEndian) {
			// The arithmetic shift sign-extends, but only the low 8 bits of each shifted value are
			// written, so negative values round-trip through readStreamInt unchanged.
			out.write(value >> 24);
			out.write(value >> 16);
			out.write(value >> 8);
			out.write(value);
		} else {
			out.write(value);
			out.write(value >> 8);
			out.write(value >> 16);
			out.write(value >> 24);
		}
	}


	/**
	 * Writes the 32-bit integer value to a file as signed, 
	 * with recognition of least significant bits.
	 */
	public final void writeOutputInt(ItemOutput out,int value) throws Exception {

		if(bigEndian) {
			out.write(value >> 24);
			out.write(value >> 16);
			out.write(value >> 8);
			out.write(value);
		} else {
			out.write(value);
			out.write(value >> 8);
			out.write(value >> 16);
			out.write(value >> 24);
		}
	}


	/**
	 * Writes the 32-bit integer value to a buffer as signed, 
	 * with recognition of least significant bits. Use the 
	 * immutable [offset] if integer for successive write.
	 */
	public final void writeBufferInt(byte[] buffer,int offset,int value) {

		// The byte layout matches readBufferInt, so a write and a read at the same offset
		// round-trip.
		if(bigEndian) {
			Numbers.setArrayByteAsInt(buffer,offset++,value >> 24);
			Numbers.setArrayByteAsInt(buffer,offset++,value >> 16);
			Numbers.setArrayByteAsInt(buffer,offset++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,offset,value);

		} else {
			Numbers.setArrayByteAsInt(buffer,offset++,value);
			Numbers.setArrayByteAsInt(buffer,offset++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,offset++,value >> 16);
			Numbers.setArrayByteAsInt(buffer,offset,value >> 24);
		}
	}


	/**
	 * Writes the 32-bit integer value to a buffer as signed, 
	 * with recognition of least significant bits. Use the mutable 
	 * MInteger [offset] for successive write.
	 */
	public final void writeBufferIntAt(byte[] buffer,MInteger offset,int value) {

		// offset moves by 4 only after all four bytes are set.
		int i = offset.get();
		if(bigEndian) {
			Numbers.setArrayByteAsInt(buffer,i++,value >> 24);
			Numbers.setArrayByteAsInt(buffer,i++,value >> 16);
			Numbers.setArrayByteAsInt(buffer,i++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,i++,value);

		} else {
			Numbers.setArrayByteAsInt(buffer,i++,value);
			Numbers.setArrayByteAsInt(buffer,i++,value >> 8);
			Numbers.setArrayByteAsInt(buffer,i++,value >> 16);
			Numbers.setArrayByteAsInt(buffer,i++,value >> 24);
		}
		
		offset.set(i);
	}


	// Longs (64 bits)

	/**
	 * Writes a signed 64-bit long value to a stream
	 * using byte order
	 */
	public final void writeStreamLong(OutputStream out,long value) throws IOException {

		// get the low and high bits of the 64-bit value
		int lo = Numbers.getLongLowPart(value);
		int hi = Numbers.getLongHighPart(value);
		

		// For BIG the high word goes first, for LITTLE the low word. Each word is also in this
		// writer's order, so the 8 bytes form one continuous value in that order, as
		// readStreamLong expects.
		if(bigEndian) {
			writeStreamInt(out, hi);
			writeStreamInt(out, lo);
		} else {
			writeStreamInt(out, lo);
			writeStreamInt(out, hi);
		}
	}


	/**
	 * Writes a signed 64-bit long value to a file,
	 * using byte order
	 */
	public final void writeOutputLong(ItemOutput out,long value) throws Exception {

		// get the low and high bits of the 64-bit value
		int lo = Numbers.getLongLowPart(value);
		int hi = Numbers.getLongHighPart(value);
		

		if(bigEndian) {
			writeOutputInt(out, hi);
			writeOutputInt(out, lo);
		} else {
			writeOutputInt(out, lo);
			writeOutputInt(out, hi);
		}
	}

	
	/**
	 * Writes a signed 64-bit long value to a buffer 
	 * using byte order. Use the immutable [offset] if 
	 * integer for successive write.
	 */
	public final void writeBufferLong(byte[] buffer,int offset,long value) {

		// get the low and high bits of the 64-bit value
		int lo = Numbers.getLongLowPart(value);
		int hi = Numbers.getLongHighPart(value);
		

		if(bigEndian) {
			writeBufferInt(buffer, offset, hi);
			// The second word goes 4 bytes on; the caller advances offset by 8.
			writeBufferInt(buffer, offset+4, lo);
		} else {
			writeBufferInt(buffer, offset, lo);
			writeBufferInt(buffer, offset+4, hi);
		}
	}


	/**
	 * Writes a signed 64-bit long value to a buffer 
	 * using byte order. Use the mutable MInteger [offset] 
	 * for successive write.
	 */
	public final void writeBufferLongAt(byte[] buffer,MInteger offset,long value) {

		// get the low and high bits of the 64-bit value
		int lo = Numbers.getLongLowPart(value);
		int hi = Numbers.getLongHighPart(value);

		if(bigEndian) {
			// Each writeBufferIntAt advances offset by 4, 8 in total.
			writeBufferIntAt(buffer, offset, hi);
			writeBufferIntAt(buffer, offset, lo);
		} else {
			writeBufferIntAt(buffer, offset, lo);
			writeBufferIntAt(buffer, offset, hi);
		}
	}


	// floats (32 bits)

	/**
	 * Writes a signed 32-bit float value to a stream
	 * using byte order
	 */
	public final void writeStreamFloat(OutputStream out,float value) throws IOException {

		// The float's bits go through the int write in the same byte order; this pairs with
		// readStreamFloat.
		writeStreamInt(out, Numbers.floatToIntBits(value));
	}


	/**
	 * Writes a signed 32-bit float value to a file,
	 * using byte order
	 */
	public final void writeOutputFloat(ItemOutput out,float value) throws Exception {

		writeOutputInt(out, Numbers.floatToIntBits(value));
	}


	/**
	 * Writes a signed 32-bit float value to a buffer,
	 * using byte order. Use the immutable [offset] if integer 
	 * for successive write.
	 */
	public final void writeBufferFloat(byte[] buffer,int offset,float value) {

		writeBufferInt(buffer, offset, Numbers.floatToIntBits(value));
	}

	
	/**
	 * Writes a signed 32-bit float value to a buffer,
	 * using byte order. Use the mutable MInteger [offset] 
	 * for successive write.
	 */
	public final void writeBufferFloatAt(byte[] buffer,MInteger offset,float value) {

		writeBufferIntAt(buffer, offset, Numbers.floatToIntBits(value));
	}

	
	// double (64 bits)

	/**
	 * Writes a signed 64-bit double value to a stream
	 * using byte order
	 */
	public final void writeStreamDouble(OutputStream out,double value) throws IOException {

		writeStreamLong(out, Numbers.doubleToLongBits(value));
	}


	/**
	 * Writes a signed 64-bit double value to a file,
	 * using byte order
	 */
	public final void writeOutputDouble(ItemOutput out,double value) throws Exception {

		writeOutputLong(out, Numbers.doubleToLongBits(value));
	}


	/**
	 * Writes the signed 64-bit Double value to a buffer,
	 * using byte order. Use the immutable [offset] if integer 
	 * for successive write.
	 */
	public final void writeBufferDouble(byte[] buffer,int offset,double value) {

		writeBufferLong(buffer,offset,Numbers.doubleToLongBits(value));
	}
	
	
	/**
	 * Writes the signed 64-bit Double value to a buffer,
	 * using byte order. Use the mutable MInteger [offset] 
	 * for successive write.
	 */
	public final void writeBufferDoubleAt(byte[] buffer,MInteger offset,double value) {

		writeBufferLongAt(buffer,offset,Numbers.doubleToLongBits(value));
	}


	// mixed (byte[])

	/**
	 * Writes the string  to a stream 
	 */
	public final void writeStreamChars(OutputStream out,String value) throws IOException {
		
		// if value is null, write array size = -1
		if(value == null) {
			// -1 is the null marker that readStreamChars turns back into null; no characters
			// follow it.
			writeStreamInt(out, -1);
		} else {
			
			int length = Strings.getLength(value); 
			
			// write length
			writeStreamInt(out, length);
			
			// write each character as 16 as value
			for(int i = 0; i < length; i++) {
				int code = Strings.charCodeAt(value, i);
				// Each char takes 2 bytes, so the total is 4 + 2*length bytes, the same figure
				// getCharByteCount reports.
				writeStreamShort(out, code);
			}
		}
		
	}
	
	/**
	 * Writes the string to a buffer. Uses the mutable MInteger
	 * [offset] for successive writes.
	 */
	public final void writeBufferCharsAt(byte[] buffer, MInteger offset, String value) {
		
		// if value is null, write array size = -1
		if(value == null) {
			// buffer must hold getCharByteCount(value) bytes from offset, and offset ends that
			// many bytes further on.
			writeBufferIntAt(buffer, offset, -1);
		} else {
			
			int length = Strings.getLength(value); 
			
			// write length
			writeBufferIntAt(buffer, offset, length);
			
			// write each character as 16 as value
			for(int i = 0; i < length; i++) {
				
				// get the character value aas 16-bit integer
				int code = Strings.charCodeAt(value, i);
				
				// write it using byte order
				writeBufferShortAt(buffer, offset, code);
			}
		}
	}
	

	/** Writes the string to a stream as [length] 8-bit characters, padded with 0. */
	public final void writeStreamByteString(OutputStream out,String value,int length) throws IOException {
		
		for(int i = 0; i < length; i++) {
			// Always writes exactly length bytes: longer strings are cut and shorter ones padded
			// with 0. A string of length or more chars gets no terminating 0, and
			// readStreamByteString then uses the full size. Only the low 8 bits of each char code
			// reach the stream.
			writeStreamByte(out, i < Strings.getLength(value) ? Strings.charCodeAt(value, i) : 0);
		}
	}
	
	
	/** Writes the string to a file as [length] 8-bit characters, padded with 0. */
	public final void writeOutputByteString(ItemOutput out,String value,int length) throws Exception {
		
		for(int i = 0; i < length; i++) {
			// Same layout as writeStreamByteString.
			writeOutputByte(out, i < Strings.getLength(value) ? Strings.charCodeAt(value, i) : 0);
		}
	}
	
	
	/** Writes the string to a byte array as [length] 8-bit characters, padded with 0. */
	public final void writeBufferByteStringAt(byte[] buffer,MInteger offset, String value,int length) {
		
		for(int i = 0; i < length; i++) {
			// offset advances by exactly length bytes.
			writeBufferByteAt(buffer, offset, i < Strings.getLength(value) ? Strings.charCodeAt(value, i) : 0);
		}
	}


	
}
