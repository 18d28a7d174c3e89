/*
 * Abstract contract for storing and fetching byte arrays by string name.
 */
package com.torvibex.tool.cache;

public abstract class BlobStore {
	
	public abstract void set( String _name, byte _value[] ) throws Exception;
	
	public abstract byte[] get( String _name ) throws Exception;
	
}
