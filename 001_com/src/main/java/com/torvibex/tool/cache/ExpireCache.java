package com.torvibex.tool.cache;

import com.torvibex.tool.Times;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * 
 * a key/value cache<br>
 * After a little time caching, the entries are automatically removed
 * 
 */
public final class ExpireCache<K, V> {

	/**
	 * 
	 * a line in the cache
	 * 
	 */
	private static class Line<V> {
		
		/**
		 * Set only by set. Reads do not refresh it, so expiry counts from the last write.
		 */
		private double timestamp;
		private V value;
		
	}

	// ** properties **
	// *******************************************************************************************************

	/**
	 * the expire time, in the unit of Times.currentTime()
	 */
	private double expireTime;
	
	/**
	 * the cache lines
	 */
	private TreeMap<K, Line<V>> lines;
	
	// ** constructor **
	// *******************************************************************************************************
	
	/**
	 * 
	 * create the cache
	 * @param _expireTime cache expire time, in the unit of Times.currentTime()
	 * 
	 */
	public ExpireCache( double _expireTime ){
		// A positive expire time is required.
		if (_expireTime <= 0) throw new IllegalArgumentException("ExpireCache : Invalid expire time " + _expireTime);
		this.expireTime = _expireTime;
		// Natural ordering, so keys must be mutually comparable or put throws ClassCastException.
		this.lines = new TreeMap<K, Line<V>>();
	}
	
	// ** access to the properties **
	// *******************************************************************************************************
	
	/**
	 * 
	 * list all the keys
	 * 
	 */
	public final void listKeys( ArrayList<K> _keys ){
		synchronized (lines) {
			// Expired entries are not purged here. Keys are appended to the caller's list in
			// sorted order.
			for (K k : lines.keySet()) _keys.add( k );
		}
	}
	
	/**
	 * 
	 * get the cache value for the given object
	 * 
	 */
	public final V get( K _key ){
		// Returns null instead of passing a null key to the TreeMap.
		if (_key == null) return null;
		// Entries stamped before this cutoff are dropped. With expireTime 10 at time 100, anything
		// stamped before 90 goes.
		double cutoff = Times.currentTime() - expireTime;
		synchronized (lines) {
			// Every get sweeps the whole map. Removing through the iterator avoids
			// ConcurrentModificationException.
			for (Iterator<K> iter = lines.keySet().iterator(); iter.hasNext();){
				Line<V> v = lines.get( iter.next() );
				if (v.timestamp < cutoff) iter.remove();
			}
			Line<V> v = lines.get(_key);
			if (v == null) return null;
			return v.value;
		}
	}
	
	/**
	 * 
	 * test if the cache contains a value for the given key
	 * 
	 */
	public final boolean containsKey( K _key ){
		// Does not purge, so it can report a key whose entry has already expired.
		synchronized (this.lines) {
			return lines.containsKey( _key );
		}
	}
	
	// ** modifiers **
	// *******************************************************************************************************
	
	/**
	 * 
	 * set the cache value of the given key<br>
	 * <i>If _value is null, the key is removed from the cache</i>
	 * 
	 */
	public final void set( K _key, V _value ){
		// A null value means removal. This is checked before the key, so set(null, null) does
		// nothing.
		if (_value == null){
			remove(_key);
			return;
		}
		if (_key == null) throw new IllegalArgumentException("ExpireCache : The key cannot be null");
		Line<V> l = new Line<V>();
		l.timestamp = Times.currentTime();
		l.value = _value;
		synchronized (this.lines) {
			if (_value == null) this.lines.remove( _key );
			else this.lines.put(_key, l);
		}
	}
	
	/**
	 * 
	 * remove the key from the cache
	 * 
	 */
	public final void remove( K _key ){
		// A null key is ignored.
		if (_key == null) return;
		synchronized (this.lines) {
			lines.remove( _key );
		}
	}
	
	/**
	 * 
	 * clear the cache
	 * 
	 */
	public final void clear(){
		synchronized (this.lines) {
			this.lines.clear();
		}
	}
	

}
