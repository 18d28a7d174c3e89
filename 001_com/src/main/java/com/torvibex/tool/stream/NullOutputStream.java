package com.torvibex.tool.stream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that writes nothing. All data written will be ignored by the
 * stream. This class is not synchronized and should therefore be used in a
 * thread-safe manner.
 */

public final class NullOutputStream extends OutputStream {
	/**
	 * Module name.
	 */
	private static final String MODULE = "NullOutputStream";

	/**
	 * Creates a new null output stream.
	 */
	public NullOutputStream() {
		super();
	}

	/**
	 * Every byte is discarded and the arguments are not checked.
	 */
	@Override
	public void write(int b) throws IOException {
	}

	@Override
	public void write(byte[] buffer) throws IOException {
	}

	@Override
	public void write(byte[] buffer, int off, int len) throws IOException {
	}

}
