package com.torvibex.tool.itemio;

import java.io.InputStream;

/**
 * This interface describes an object which can read data from a file randomly :
 * the streaming methods are accompanied with methods to move in the stream, and
 * to know where it is.
 */
public interface RandomItemInput extends ItemInput {
	
	// METHODS.
	
	/**
	 * Get the length (in bytes) of the file.
	 */
	public long getLength()
	throws Exception;

	/**
	 * Seek to the specified position of the file.
	 */
	public void seek(long position)
	throws Exception;

	/**
	 * Return the current position in the file.
	 */
	public long getInputPointer()
	throws Exception;
	
	/**
	 * Return the path to file if it exists, null else.
	 */
	public String hasFile();
	
	/**
	 * Return an InputStream which will read the data from the given file. So
	 * you must deal with this natively supported data stream.
	 */
	public InputStream getInputStream()
	throws Exception;
	
	/**
	 * Return a buffered data stream whose size is given in parameter.
	 */
	public ByteArrayInput buffer(int length)
	throws Exception;
	
	/**
	 * Read some data from the file and return it in an internal memory buffer.
	 * This functions avoids to have to create an intermediate data stream
	 * object and seek back to the initial position.
	 */
	public ByteArrayInput readPart(long offset, int length, String description)
	throws Exception;

	/**
	 * Open the file, make it ready for reading.
	 */
	public void open()
	throws Exception;
	
	/**
	 * Close the file, its data should not be re-used.
	 */
	public void close()
	throws Exception;

	/**
	 * Generate and return a copy of this object (don't copy its file).
	 */
	public RandomItemInput copy()
	throws Exception;

} // interface RandomItemInput
