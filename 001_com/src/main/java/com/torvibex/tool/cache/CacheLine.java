package com.torvibex.tool.cache;

/**
 * 
 * a cache line for speeding up search in a cache
 * 
 * @param <K>
 * @param <V>
 */
final class CacheLine<K extends Comparable<K>, V> {
	
	// ** properties **
	// *******************************************************************************************************

	/**
	 * the cache line key
	 */
	private K key;
	
	/**
	 * the cache line value
	 */
	private V value;
	
	/**
	 * access time in milliseconds
	 */
	private long lastAccessTime;
	
	// ** constructor **
	// *******************************************************************************************************

	/**
	 * 
	 * create the cache line
	 * 
	 */
	CacheLine( K _key, V _value ){
		// The key must be non-null, since Cache calls compareTo on it.
		this.key = _key;
		this.value = _value;
	}
	
	/**
	 * 
	 * get the key
	 * 
	 */
	final K getKey(){
		return key;
	}

	/**
	 * 
	 * get the value
	 * 
	 */
	final V getValue(){
		return value;
	}
	
	/**
	 * 
	 * register a touch on the cache line
	 * 
	 */
	final void touch(){
		// Cache orders eviction by list position. This timestamp does not take part in it.
		lastAccessTime = System.currentTimeMillis();
	}
	
}
