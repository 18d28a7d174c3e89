package com.torvibex.tool;

import com.torvibex.tool.io.TrackedRandomAccessFile;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class enables to deal with streams.
 *
 */
public final class Streams {

    ////////////////////////////////////////////////////////////////////////////////
    //Constructors
    ////////////////////////////////////////////////////////////////////////////////

    private Streams() {

    }

    ////////////////////////////////////////////////////////////////////////////////
    //FUNCTIONS
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Reads fully the entire buffer from stream.
     * Will raise an EOFException when cannot read buffer size data bytes.
     * @param stream InputStream
     * @param buffer byte[]
     * @throws IOException
     */
    public static void readFully(InputStream stream, byte[] buffer) throws IOException {
        readFully(stream, buffer, 0, buffer.length);
    }

    /**
     * Reads fully size bytes to buffer starting at offset.
     * Will raise an EOFException when cannot read size data bytes.
     * @param stream InputStream
     * @param buffer byte[]
     * @param offset int
     * @param size int
     * @throws IOException
     */
    public static void readFully(InputStream stream, byte[] buffer, int offset, int size)throws IOException {
        // rs counts the bytes still missing, and offset moves past each partial read so that the
        // next read appends after the data already stored.
        int rs = size;
        int cs;

        // A negative size is rejected, while a size of zero returns at once without touching the
        // stream.
        if (size < 0) {
            throw new IllegalArgumentException("Streams : Cannot read " + size + " bytes from a stream");
        }

        while (rs > 0) {
            cs = stream.read(buffer, offset, rs);
            // A read may return fewer bytes than asked, so the loop repeats. A return of -1 (end
            // of stream) or 0 stops it with EOFException. For example, size 10 with reads of 4 and
            // then -1 reports 6 bytes missing.
            if (cs <= 0) {
                throw new java.io.EOFException("Streams : End-of-stream while expecting " + rs + " bytes");
            }
            rs -= cs;
            offset += cs;
        }
    }

    /**
     * Reads fully the entire buffer from DataInput.
     * Will raise an EOFException when cannot read buffer size data bytes.
     * @param data DataInput
     * @param buffer byte[]
     * @throws IOException
     */
    public static void readFully(DataInput data, byte[] buffer) throws IOException {
        readFully(data, buffer, 0, buffer.length);
    }

    /**
     * Reads fully size bytes to buffer starting at offset.
     * Will raise an EOFException when cannot read size data bytes.
     * @param data DataInput
     * @param buffer byte[]
     * @param offset int
     * @param size int
     * @throws IOException
     */
    public static void readFully(DataInput data, byte[] buffer, int offset, int size) throws IOException {
        // DataInput.readFully itself blocks until all size bytes are read, or throws EOFException.
        data.readFully(buffer, offset, size);
    }

    /**
     * Reads fully the entire buffer from TrackedRandomAccessFile.
     * Will raise an EOFException when cannot read buffer size data bytes.
     * @param file TrackedRandomAccessFile
     * @param buffer byte[]
     * @throws IOException
     */
    public static void readFully(TrackedRandomAccessFile file, byte[] buffer) throws IOException {
        readFully(file, buffer, 0, buffer.length);
    }

    /**
     * Reads fully size bytes to buffer starting at offset.
     * Will raise an EOFException when cannot read size data bytes.
     * @param file TrackedRandomAccessFile
     * @param buffer byte[]
     * @param offset int
     * @param size int
     * @throws IOException
     */
    public static void readFully(TrackedRandomAccessFile file, byte[] buffer, int offset, int size) throws IOException {
        file.readFully(buffer, offset, size);
    }

    /**
     * Skips fully size that is the number of bytes to skip from stream.
     * @param stream InputStream
     * @param size long
     * @throws IOException
     */
    public static void skipFully(InputStream stream, long size) throws IOException {
        long rs = size;
        long cs = 0;

        // skip may skip fewer bytes than requested, so it is repeated until the whole count is
        // consumed. A zero or negative return is taken as end of stream. A size of zero or less
        // skips nothing.
        while (rs > 0) {
            cs = stream.skip(rs);
            if (cs <= 0) {
                // The message reports the full requested size, not the part still left to skip.
                throw new EOFException("Streams : Unable to skip " + size + " bytes in stream");
            }
            rs -= cs;
        }
    }

    /**
     * Skips fully size that is the number of bytes to skip from data input.
     * @param data DataInput
     * @param size int
     * @throws IOException
     */
    public static void skipFully(DataInput data, int size) throws IOException {
        int rs = size;
        int cs = 0;

        while (rs > 0) {
            // skipBytes may also skip fewer bytes than requested, so the same loop and
            // end-of-input rule apply here.
            cs = data.skipBytes(rs);
            if (cs <= 0) {
                throw new java.io.EOFException("Streams : Unable to skip " + size + " bytes in data input");
            }
            rs -= cs;
        }
    }

    /**
     * Skips fully size that is the number of bytes to skip from TrackedRandomAccessFile.
     * @param file TrackedRandomAccessFile
     * @param size int
     * @throws IOException
     */
    public static void skipFully(TrackedRandomAccessFile file, int size) throws IOException {
        int rs = size;
        int cs = 0;

        while (rs > 0) {
            // Same loop as for DataInput. A zero return means nothing more can be skipped in the
            // file.
            cs = file.skipBytes(rs);
            if (cs <= 0) {
                throw new java.io.EOFException("Streams : Unable to skip " + size + " bytes in file");
            }
            rs -= cs;
        }
    }

    /**
     * Reads a buffer from stream, and returns the length of read data.
     * @param stream InputStream
     * @param buffer byte[]
     * @return int
     * @throws IOException
     */
    public static int readBuffer(InputStream stream, byte[] buffer) throws IOException {
        // Unlike readFully, this may fill only part of the buffer, or return -1 at end of stream,
        // so the caller must check the count.
        return stream.read(buffer);
    }

    /**
     * Reads a part of a buffer from stream, and returns the length of read data.
     * @param stream InputStream
     * @param buffer byte[]
     * @param offset int
     * @param size int
     * @return int
     * @throws IOException
     */
    public static int readBufferPart(InputStream stream, byte[] buffer, int offset, int size) throws IOException {
        return stream.read(buffer, offset, size);
    }

    /**
     * Writes a buffer to stream.
     * @param stream OutputStream
     * @param buffer byte[]
     * @throws IOException
     */
    public static void writeBuffer(OutputStream stream, byte[] buffer) throws IOException {
        stream.write(buffer);
    }

    /**
     * Writes a part of a buffer to stream.
     * @param stream OutputStream
     * @param buffer byte[]
     * @param offset int
     * @param size int
     * @throws IOException
     */
    public static void writeBufferPart(OutputStream stream, byte[] buffer, int offset, int size) throws IOException {
        stream.write(buffer, offset, size);
    }

}
