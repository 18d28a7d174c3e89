package com.torvibex.tool.resource;

import java.io.BufferedReader;

/**
 * Resource that is typically embedded within another resource.
 */
public class EmbeddedResource {

	// ==========================================================
	// Public methods.
	// ==========================================================

	/**
	 * Returns the resource type identifier.  @return The type identifier, 
	 * or {@code null}.

	 */
	public String getResourceType() {
		// This base class never has a type, so callers must accept null here.
		return null;
	}

	/**
	 * Returns the embedded resource name.  If the name is {@code null} then 
	 * it is unnamed and may be used as the resource itself.
	 * 
	 * @return The resource name.
	 */
	public String getResourceName() {
		// Always null here, which by the rule above means the resource is unnamed.
		return null;
	}

	/**
	 * Returns a buffered text input stream for reading if this object has 
	 * either a primary or secondary embedded path to text data.  The caller 
	 * must close the reader when finished with it so that file locks 
	 * do not persist.  If this object has no data to read, or if it cannot 
	 * open the data stream, the result is {@code null}.
	 * 
	 * @return The buffered input stream for reading, or 
	 * {@code null} if there is no data to read or it cannot be opened.
	 */
	public BufferedReader openTextFile() {
		// Always null here, which the contract reads as no data to read.
		return null;
	}

}
