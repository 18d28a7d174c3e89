package com.torvibex.tool.collection;

import java.util.TreeMap;

/**
 * 
 * a map containing strings and objects
 * 
 */
public final class StringMap {
	
	// ** properties **
	// *******************************************************************************************************

	/**
	 * the tree map 
	 */
	private TreeMap<String, Object> map;
	
	// ** constructor **
	// *******************************************************************************************************
	
	/**
	 * 
	 * create the map
	 * 
	 */
	public StringMap(){
		// Keys are ordered by String.compareTo, and a null key throws.
		this.map = new TreeMap<String, Object>();
	}
	
	/**
	 * 
	 * clear the map
	 * 
	 */
	public final void clear(){
		this.map.clear();
	}
	
	/**
	 * 
	 * get the value
	 * 
	 */
	public final Object get( String _key ){
		return map.get( _key );
	}
	
	/**
	 * 
	 * set the value
	 * 
	 */
	public final void set( String _key, Object _value ){
		// Replaces any existing value. The value may be any object, including null.
		map.put(_key, _value);
	}
	
	/**
	 * 
	 * remove a value
	 * 
	 */
	public final void remove( String _key ){
		map.remove( _key );
	}

}
