package com.torvibex.tool.datakey;

import com.torvibex.tool.itemio.ItemOutput;

import java.io.OutputStream;
import java.net.URL;

/**
 * DataKey store writer interface.
 * <P>
 * The goal for a store writer is to write a DataKey list to a given target:
 * a stream, a file, a URL or an item output.
 */
public interface StoreWriter {

	/**
	 * Send a DataKey list to an output stream.
	 * 
	 * @param output
	 *            Stream to store
	 * @param encoding
	 *            Character encoding
	 * @param datakeys
	 *            DataKey array
	 * @return DataKey array
	 * @throws Exception
	 */
	public abstract DataKey[] writeToStream(OutputStream output,
			String encoding, DataKey[] datakeys) throws Exception;

	/**
	 * Write a DataKey list in file.
	 * 
	 * @param output
	 *            File to store
	 * @param encoding
	 *            Character encoding
	 * @param data
	 *            DataKey array
	 * @return DataKey array
	 * @throws Exception
	 */
	public abstract DataKey[] writeToFile(String output, String encoding,
			DataKey[] data) throws Exception;

	/**
	 * Store the DataKey array to a URL
	 * 
	 * @param output
	 *            Location to store
	 * @param encoding
	 *            Character encoding
	 * @param data
	 *            DataKey array
	 * @return DataKey array
	 * @throws Exception
	 */
	public abstract DataKey[] writeToURL(URL output, String encoding,
			DataKey[] data) throws Exception;

	/**
	 * Write the DataKey list to the item output.
	 * 
	 * @param output
	 *            ItemOutput
	 * @param encoding
	 *            Character encoding
	 * @param datakeys
	 *            Datakeys to store
	 * @return DataKey array
	 * @throws Exception
	 */
	public abstract DataKey[] writeToOutput(ItemOutput output, String encoding,
			DataKey[] datakeys) throws Exception;

}
