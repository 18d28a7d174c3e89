package com.torvibex.tool.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An input stream used for logging the incoming data into an output stream.
 */

public final class LogInputStream extends InputStream {

	/**
	 * The underlying input stream.
	 */
	private InputStream stream;

	/**
	 * The log output stream.
	 */
	private OutputStream logStream;

	/**
	 * Creates a new logging input stream.
	 * 
	 * @param is
	 *            The underlying input stream.
	 * @param os
	 *            An output stream to write logging data to.
	 */
	public LogInputStream(InputStream is, OutputStream os) {
		super();
		stream = is;
		logStream = os;
	}

	/**
	 * Returns the underlying input stream.
	 */
	public InputStream getUnderlyingStream() {
		return stream;
	}

	/**
	 * Returns the log output stream.
	 */
	public OutputStream getLogStream() {
		return logStream;
	}

	@Override
	public int read() throws IOException {
		int value;
		value = stream.read();
		// Only real bytes are logged; end of stream writes nothing to the log.
		if (value >= 0) {
			logStream.write(value);
		}
		return value;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		int length = stream.read(buffer);
		if (length > 0) {
			logStream.write(buffer, 0, length);
		}
		return length;
	}

	@Override
	public int read(byte[] buffer, int off, int len) throws IOException {
		int length = stream.read(buffer, off, len);
		if (length > 0) {
			// Logs from the same offset, exactly the bytes just read.
			logStream.write(buffer, off, length);
		}
		return length;
	}

	@Override
	public int available() throws IOException {
		return stream.available();
	}

	@Override
	public void close() throws IOException {
		// Only the underlying stream is closed; the log stream stays open for the caller.
		stream.close();
	}

	@Override
	public void mark(int readLimit) {
		stream.mark(readLimit);
	}

	@Override
	public boolean markSupported() {
		return stream.markSupported();
	}

	@Override
	public void reset() throws IOException {
		stream.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		// Skipped bytes bypass the log stream and are not logged.
		return stream.skip(n);
	}

}
