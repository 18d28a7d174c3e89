package com.torvibex.tool.datakey;

import com.torvibex.tool.itemio.ItemInput;

import java.io.InputStream;
import java.net.URL;

/**
 * DataKey store reader interface.
 * <P>
 * The goal for a store reader is to construct a DataKey list from a given
 * source: a stream, a file, a URL or an item input.
 */
public interface StoreReader {

	/**
	 * Get a DataKey list from an input stream.
	 * 
	 * @param stream
	 *            Stream to read
	 * @param encoding
	 *            Character encoding
	 * @return DataKey array
	 * @throws Exception
	 */
	public abstract DataKey[] readFromStream(InputStream stream,
			String encoding) throws Exception;

	/**
	 * Read the file as a DataKey array.
	 * 
	 * @param input
	 *            File to read
	 * @param encoding
	 *            Character encoding
	 * @return DataKey array
	 * @throws Exception
	 */
	public abstract DataKey[] readFromFile(String input, String encoding)
			throws Exception;

	/**
	 * Load the DataKey array from a URL
	 * 
	 * @param input
	 *            Location to read
	 * @param encoding
	 *            Character encoding
	 * @return DataKey array
	 * @throws Exception
	 */
	public abstract DataKey[] readFromURL(URL input, String encoding)
			throws Exception;

	/**
	 * Read an item input as DataKey list
	 * 
	 * @param input
	 *            Item input to read
	 * @param encoding
	 *            Character encoding
	 * @return DataKey array
	 * @throws Exception
	 */
	public abstract DataKey[] readFromInput(ItemInput input, String encoding)
			throws Exception;

}
