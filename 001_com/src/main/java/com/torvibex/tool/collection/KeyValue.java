package com.torvibex.tool.collection;

/**
 * 
 * a key value couple
 * 
 */
public final class KeyValue<K, V> {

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
	public KeyValue( K _key, V _value ){
		// Both parts are stored as given, null included.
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
		// Key "x" and value 2 give [key=x,value=2].
		return "[key=" + key + ",value=" + value + "]";
	}
	
}
