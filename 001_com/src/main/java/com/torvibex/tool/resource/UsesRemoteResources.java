package com.torvibex.tool.resource;

/**
 * Object that uses remote data sources.  Any object that uses remote resources
 * should be able to determine whether or not its resources work properly.
 *
 */
@SuppressWarnings("javadoc")
public interface UsesRemoteResources {

	// ==========================================================
	// Public methods.
	// ==========================================================

	/**
	 * Returns {@code true} if this object holds remote resources
	 * and the resources seem to be working properly.
	 **/
	public boolean hasRemoteResources();
}
