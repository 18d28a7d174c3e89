package com.torvibex.tool.collection;

import java.util.TreeMap;

/**
 * 
 * a map for object indexing integer type variable
 * 
 * @param <T>
 */
public final class IntegerMap<T> {
	
	// ** properties **
	// *******************************************************************************************************

	/**
	 * the tree map 
	 */
	private TreeMap<Integer, T> map;
	
	// ** constructor **
	// *******************************************************************************************************
	
	/**
	 * 
	 * create the map
	 * 
	 */
	public IntegerMap(){
		// Access is not synchronized.
		this.map = new TreeMap<Integer, T>();
	}
	
	/**
	 * 
	 * get the size
	 * 
	 */
	public final int size(){
		return map.size();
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
	 * return all the map keys
	 * 
	 */
	public final int[] getKeys(){
		// Keys come out in ascending order. An empty map gives an empty array.
		Integer temp[] = map.keySet().toArray( new Integer[0] );
		int ret[] = new int[ temp.length ];
		for (int i=0; i<temp.length; i++)
			ret[i] = temp[i];
		return ret;
	}
	
	/**
	 * 
	 * get the value
	 * 
	 */
	public final T get( int _key ){
		// Returns null both for an absent key and for a stored null.
		return map.get( _key );
	}
	
	/**
	 * 
	 * set the value
	 * 
	 */
	public final void set( int _key, T _value ){
		// Replaces any existing value for the key.
		map.put(_key, _value);
	}
	
	/**
	 * 
	 * remove a value
	 * 
	 */
	public final void remove( int _key ){
		map.remove( _key );
	}

}
