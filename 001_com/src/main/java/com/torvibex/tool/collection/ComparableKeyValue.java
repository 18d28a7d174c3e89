package com.torvibex.tool.collection;

/**
 * 
 * a key value couple where key is comparable and value also
 * 
 */
public final class ComparableKeyValue<K extends Comparable<K>, V extends Comparable<V>> {

	// ** properties **
	// *******************************************************************************************************
	
	/*
	 * the key
	 */
	private K key;
	
	/**
	 * the value
	 */
	private V value;
	
	// ** constructor **
	// *******************************************************************************************************
	
	/**
	 * 
	 * create the couple key value
	 * 
	 */
	public ComparableKeyValue( K _key, V _value ){
		// Both parts are stored as given, null included. There are no setters.
		this.key = _key;
		this.value = _value;
	}
	
	/**
	 * 
	 * get the key
	 * 
	 */
	public final K getKey(){
		return key;
	}
	
	/**
	 * 
	 * get the value
	 * 
	 */
	public final V getValue(){
		return value;
	}
	
	/**
	 * 
	 * object as string
	 * 
	 */
	@Override
	public final String toString(){
		// Key 3 and value "a" give [key=3,value=a].
		return "[key=" + key + ",value=" + value + "]";
	}
	
}
