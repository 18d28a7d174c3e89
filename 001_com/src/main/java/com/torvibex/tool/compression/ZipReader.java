/*
 * Parses the local-file records of a ZIP archive held in memory and returns one entry per record
 * with its name, sizes, times, CRC, extra fields and bytes. The constructor wraps the array in a
 * stream, and read() walks that stream from the front. For each record it reads the local header,
 * decodes the extra fields through readExtraFields, then either inflates the deflated body or
 * copies the stored one with readBytes, and finally consumes an optional data descriptor. Parsing
 * stops at the first central-directory or end-of-directory signature, so the central directory is
 * never read. The stream position lives in the instance, so a second read() continues where the
 * first stopped.
 */
package com.torvibex.tool.compression;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Streams;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.stream.BufferOutputStream;
import com.torvibex.tool.stream.EndianReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads ZIP entries from a byte array.
 *
 */
public final class ZipReader {

	private byte[] data;
	/**
	 * Shared read position for every helper; it starts at byte 0 and only moves forward.
	 */
	private InputStream stream;
	
	public ZipReader(byte[] data) {
		this.data = data;
		this.stream = new ByteArrayInputStream(this.data, 0, this.data.length);
	}
	
	private byte[] readBytes(int count) throws Exception {
		// For an array stream available() is the count of unread bytes, so a negative length or
		// one larger than what is left fails here before the array is allocated.
		if( count < 0 || count > stream.available() ) {
			throw new RuntimeException("Invalid Zip Data");
		}
		byte[] result = new byte[count];
		for(int i=0; i < count; i++) {
			Numbers.setArrayByteAsInt(result, i, stream.read());
		}
		return result;
	}
	
	/**
	 * dataSize is the total extra-field length from the local header, and each field takes a
	 * 4-byte header plus its payload. For 10 bytes holding one field of size 6, the loop reads
	 * type and size, drops dataSize to 6, reaches 0 after the payload, and stops.
	 */
	private ArrayList<ZipExtraField> readExtraFields(int dataSize) throws Exception {
		ArrayList<ZipExtraField> result = new ArrayList<ZipExtraField>();
		while ( dataSize > 0 ) {
			if( dataSize < 4 ) throw new RuntimeException("Invalid extra fields data");
			int type = EndianReader.LITTLE.readStreamShort(stream);
			int size = EndianReader.LITTLE.readStreamShort(stream);
			// The header is subtracted first and then compared, so a payload larger than the bytes
			// still declared is rejected rather than read from the entry data.
			if ( (dataSize-= 4) < size) throw new RuntimeException("Invalid extra fields data");
			dataSize-= size;
			result.add( new ZipExtraField(type,readBytes(size)) );
		}
		return result;
	}
	
	/**
	 * Reads ZIP entries from the data whose bytes were set in the constructor.
	 */
	public final ArrayList<ZipEntry> read() throws Exception {
		ArrayList<ZipEntry> result = new ArrayList<ZipEntry>();
		Message.print("ZipReader","Reading zip entries from " + data.length + " data bytes");
		byte[] buffer = null;
		for(;;) {
			ZipEntry zipEntry = null;
			{
				int signature = EndianReader.LITTLE.readStreamInt(stream);
				// central directory or end of central directory: no more local entries
				if( signature == 0x2014B50 || signature == 0x06054b50 ) {
					zipEntry = null;
				} else {
					// Anything other than a local file header at this position aborts the read.
					if( signature != 0x4034B50 ) {
						throw new RuntimeException("Invalid Zip Data");
					}
					// Skips the version-needed-to-extract value, which this reader does not check.
					EndianReader.LITTLE.readStreamShort(stream);
					int flags = EndianReader.LITTLE.readStreamShort(stream);
					// The mask allows only bits 0x0002, 0x0004, 0x0008 and 0x0800; any other set
					// bit, including 0x0001, aborts the read.
					if( (flags & 0xf7f1) != 0 ) {
						throw new RuntimeException("Unsupported flags " + flags);
					}
					boolean compressed = false;
					{
						int compressionMethod = EndianReader.LITTLE.readStreamShort(stream);
						// Only method 0 (stored) and method 8 (deflate) are accepted, so
						// compressed ends up true just for 8.
						if( compressionMethod != 0 && compressionMethod != 8 ) {
							throw new RuntimeException("Unsupported compression "+compressionMethod);
						}
						compressed = (compressionMethod != 0);
					}
					int fileTime = EndianReader.LITTLE.readStreamShort(stream);
					int fileDays = EndianReader.LITTLE.readStreamShort(stream);
					int crc32 = EndianReader.LITTLE.readStreamInt(stream);
					int dataSize = EndianReader.LITTLE.readStreamInt(stream);
					int fileSize = EndianReader.LITTLE.readStreamInt(stream);
					int fileNameSize = EndianReader.LITTLE.readStreamShort(stream);
					int extraFieldsSize = EndianReader.LITTLE.readStreamShort(stream);
					String fileName = EndianReader.LITTLE.readStreamByteString(stream,fileNameSize);
					ArrayList<ZipExtraField> extraFields = readExtraFields(extraFieldsSize);
					boolean dataDescriptor = false;
					// Bit 0x0008 means the CRC and sizes follow the data, so the values in this
					// header may be zero.
					if( (flags & 0x0008) != 0 ) {
						dataDescriptor = true;
					}
					zipEntry = new ZipEntry();
					zipEntry.fileName = fileName;
					zipEntry.fileSize = fileSize;
					zipEntry.fileTime = fileTime;
					zipEntry.fileDays = fileDays;
					zipEntry.compressed = compressed;
					zipEntry.dataSize = dataSize;
					zipEntry.crc32 = crc32;
					zipEntry.dataDescriptor = dataDescriptor;
					zipEntry.extraFields = extraFields;
				}
			}
			if( zipEntry == null ) {
				Message.print("ZipReader","Read all " + result.size() + " zip entries");
				return result;
			} else {
				Message.print("ZipReader","Read entry '" + zipEntry.fileName + "', size " + zipEntry.dataSize + ", descriptor? " + zipEntry.dataDescriptor + ", compressed? " + zipEntry.compressed);
			}
			// Keeps the original compression state, because the block below resets compressed to
			// false and the descriptor step must know whether the sizes came from inflating.
			boolean inflated = zipEntry.compressed;
			if( zipEntry.compressed ) {
				// The 64 KiB scratch buffer is created once per read() call and reused for every
				// deflated entry.
				if( buffer == null ) buffer = new byte[65536];
				BufferOutputStream boston = new BufferOutputStream( new byte[1024], 0);
				// The inflater reads directly from the shared stream, so it must start at the
				// deflated body; the header's dataSize is not consulted in this branch.
				InflateImpl inflater = new InflateImpl(stream,false,false);
				for(;;) {
					int b = inflater.readBytes(buffer,0,buffer.length);
					Streams.writeBufferPart(boston,buffer,0,b);
					// A read shorter than the buffer is taken as the end of the inflated data.
					// With 70000 inflated bytes the loop writes 65536, then 4464, and stops.
					if( b < buffer.length ) break;
				}
				zipEntry.data = boston.cloneBuffer();
				// Both sizes become the inflated length and compressed is cleared, so callers see
				// the entry as stored data.
				zipEntry.dataSize = zipEntry.data.length; 
				zipEntry.fileSize = zipEntry.data.length; 
				zipEntry.compressed = false;
				Message.print("ZipReader","Decompressed size is " + zipEntry.dataSize);				
			} else {
				zipEntry.data = readBytes(zipEntry.dataSize);
			}
			if( zipEntry.dataDescriptor ) {
				// the data descriptor may optionally start with its own signature
				zipEntry.crc32 = EndianReader.LITTLE.readStreamInt(stream);
				if( zipEntry.crc32 == 0x08074b50 ) {
					zipEntry.crc32 = EndianReader.LITTLE.readStreamInt(stream);
				}
				int descriptorDataSize = EndianReader.LITTLE.readStreamInt(stream);
				int descriptorFileSize = EndianReader.LITTLE.readStreamInt(stream);
				// Descriptor sizes replace the header sizes only for stored entries; inflated ones
				// keep the measured length, while the CRC is always taken from the descriptor.
				if( !inflated ) {
					zipEntry.dataSize = descriptorDataSize;
					zipEntry.fileSize = descriptorFileSize;
				}
			}
			result.add(zipEntry);
		}
	}
}
