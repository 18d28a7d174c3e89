package com.torvibex.tool.collection;

import java.util.TreeMap;

/**
 * 
 * a map for object indexing (object type variable)
 * 
 * @param <T>
 */
public final class ObjectMap <T> {
	
	// ** properties **
	// *******************************************************************************************************

	/**
	 * the tree map 
	 */
	private TreeMap<Object, T> map;
	
	// ** constructor **
	// *******************************************************************************************************
	
	/**
	 * 
	 * create the map
	 * 
	 */
	public ObjectMap(){
		// Natural ordering, so keys must be mutually comparable and non-null.
		this.map = new TreeMap<Object, T>();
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
	public final T get( Object _key ){
		return map.get( _key );
	}
	
	/**
	 * 
	 * set the value
	 * 
	 */
	public final void set( Object _key, T _value ){
		// Replaces any existing value for an equal key.
		map.put(_key, _value);
	}
	
	/**
	 * 
	 * remove a value
	 * 
	 */
	public final void remove( Object _key ){
		map.remove( _key );
	}

}
