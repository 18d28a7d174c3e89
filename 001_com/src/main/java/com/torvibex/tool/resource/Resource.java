package com.torvibex.tool.resource;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for an object or collection of data that is referenced through a location.  Resources are
 * similar to files in that they offer byte-oriented data to a caller and
 * may be provided a byte output stream for writing.  Resources differ from files in that a resource
 * may offer many different locations for data.
 * <p>
 * Resources use the location to understand how to get data.
 * <p>
 * Resource locations are strings that contain enough information to get data.  However,
 * the means to use the information in the location are hidden to the client of the resource.
 * For instance, the following are possible resource locations:
 * <ul>
 * <li>{@code directory/data.txt}: A file on a local directory structure.
 * <li>{@code file:d://data/data.txt}: On a Windows system, an explicit local file.
 * <li>{@code file:///usr/local/data.txt}: On a Linux system, an explicit local file.
 * <li>{@code code:/MyApp/data.txt}: Typically found in a JAR file. 
 * <li>{@code url:http://www.example.com/data.txt}: A resource from a URL.
 * <li>{@code zip:resources.zip/data.txt}: A resource that is a file inside a ZIP file.
 * </ul>
 * <p>
 * Clients of the Resource interface need not be concerned with how a resource
 * is named or located.  They can simply use the location string to acquire
 * a Resource object and then read or write data.
 * 
 * @see ResourceTypes
 */
@SuppressWarnings("javadoc")
public interface Resource {

	// ==========================================================
	// Public Interface methods.
	// ==========================================================

	/**
	 * Returns the associated resource location.  The resource location passed to
	 * {@linkplain ResourceTypes} to construct this resource.  @return The location.

	 */
	public String getLocation();

	/**
	 * Returns {@code true} if this resource has data available for input.
	 * The resource may be directory location or the location result in no data for
	 * some other reason.
	 * 
	 * @return {@code true} if data is available.
	 */
	public boolean canInput();

	/**
	 * Returns the length of the data buffer, or {@code -1} if still unknown 
	 * or not applicable.  @return The buffer length.

	 */
	public long getSize();

	/**
	 * Returns the input stream for reading data that are associated
	 * with this resource.  The caller must close the stream when done reading data.
	 * @return The input stream for reading data.

	 * @throws Exception if the stream cannot be opened for reading.
	 */
	public InputStream getInputStream() throws Exception;

	/**
	 * Returns {@code true} if this resource can be opened for output.
	 * 
	 * @return {@code true} if writable.
	 */
	public boolean canOutput();

	/**
	 * Returns the output stream for writing data that belong
	 * with this resource.  The caller must close the stream when done writing data.
	 * @return The output stream for writing data.

	 * @throws Exception if the stream cannot be opened for writing, which may 
	 * occur for many reasons including the fact that the resource is not 
	 * meant to be written.
	 */
	public OutputStream getOutputStream() throws Exception;

	/**
	 * Closes the resource for further use.
	 **/
	public void close();

}
