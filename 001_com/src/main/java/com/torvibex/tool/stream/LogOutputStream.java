package com.torvibex.tool.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream used for logging written data. Data is written to two streams: the
 * underlying stream to which the data is normally written, and a log stream
 * used to log the written data. This class is not synchronized and should
 * therefore be used in a thread-safe manner.
 */

public final class LogOutputStream extends OutputStream {

	/**
	 * The underlying output stream.
	 */
	private OutputStream stream;

	/**
	 * The log output stream.
	 */
	private OutputStream logStream;

	/**
	 * Creates a new logging output stream.
	 * 
	 * @param os
	 *            The underlying output stream.
	 * @param logs
	 *            An output stream to write logging data to.
	 */
	public LogOutputStream(OutputStream os, OutputStream logs) {
		super();
		stream = os;
		logStream = logs;
	}

	/**
	 * Returns the underlying output stream.
	 */
	public OutputStream getUnderlyingStream() {
		return stream;
	}

	/**
	 * Returns the log output stream.
	 */
	public OutputStream getLogStream() {
		return logStream;
	}

	@Override
	public void write(int b) throws IOException {
		// The underlying stream is written first; if it throws, the log stream gets nothing.
		stream.write(b);
		logStream.write(b);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		stream.write(buffer);
		logStream.write(buffer);
	}

	@Override
	public void write(byte[] buffer, int off, int len) throws IOException {
		stream.write(buffer, off, len);
		logStream.write(buffer, off, len);
	}

	@Override
	public void close() throws IOException {
		// Close and flush reach only the underlying stream; the log stream is left to the caller.
		stream.close();
	}

	@Override
	public void flush() throws IOException {
		stream.flush();
	}

}
