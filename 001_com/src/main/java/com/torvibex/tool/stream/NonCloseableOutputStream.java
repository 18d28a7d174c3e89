package com.torvibex.tool.stream;

import com.torvibex.tool.message.Message;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream used to write to another output stream ignoring calls to its
 * <code>close</code> method. This class is not synchronized and should
 * therefore be used in a thread-safe manner.
 */

public final class NonCloseableOutputStream extends OutputStream {
	/**
	 * Module name.
	 */
	private static final String MODULE = "NonCloseableOutputStream";

	/**
	 * The underlying output stream.
	 */
	private OutputStream stream;

	/**
	 * Creates a new non-closeable output stream.
	 * 
	 * @param os
	 *            The underlying output stream. Must not be null.
	 */
	public NonCloseableOutputStream(OutputStream os) {
		super();
		if (os == null) {
			throw new IllegalArgumentException(MODULE + " : Output stream may not be null");
		}
		stream = os;
	}

	@Override
	public void write(int b) throws IOException {
		stream.write(b);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		stream.write(buffer);
	}

	@Override
	public void write(byte[] buffer, int off, int len) throws IOException {
		stream.write(buffer, off, len);
	}

	@Override
	public void close() throws IOException {
		// The underlying stream stays open; flushing still pushes buffered data through to it.
		Message.print(MODULE, "Stream 'close' method call ignored");
		stream.flush();
	}

	@Override
	public void flush() throws IOException {
		stream.flush();
	}

}
