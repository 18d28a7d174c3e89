package com.torvibex.tool.cache;

import com.torvibex.tool.message.Message;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * 
 * a data cache<br>
 * It uses an internal optimization for speeding up consecutive requests<br>
 * 
 * @param <K>
 * @param <V>
 */
public final class Cache<K extends Comparable<K>, V> {
	
	// ** observer **
	// *******************************************************************************************************
	
	public static interface Factory<K, V> {
		
		/**
		 * 
		 * create a new value
		 * 
		 */
		public V createValue( K _key ) throws Exception;

		/**
		 * 
		 * Close the value<br>
		 * A value can be closed only after last usage
		 * 
		 */
		public void closeItem( K _key, V _value );

	}

	// ** private properties **
	// *******************************************************************************************************
	
	/**
	 * the cache factory
	 */
	private Cache.Factory<K, V> factory;
	
	/**
	 * 
	 * The cache lines (keys are not ensured to be sorted for optimizing speed)
	 * 
	 */
	private ArrayList<CacheLine<K, V>> lines;
	
	/**
	 * 
	 * The maximum number of on hold cache line<br>
	 * <i>below or egal 0 stands for &infin;</i>
	 * 
	 */
	private int maxSize;
	
	// ** constructor **
	// *******************************************************************************************************
	
	/**
	 * 
	 * create the cache
	 * 
	 */
	public Cache( Cache.Factory<K, V> _factory, int _maxSize ){
		// get and clear call the factory unconditionally, so it is required.
		if (_factory == null) throw new IllegalArgumentException("Cache : The cache factory is null");
		this.factory = _factory;
		this.lines = new ArrayList<CacheLine<K, V>>();
		// A value of zero or below disables eviction.
		this.maxSize = _maxSize;
	}
	
	/**
	 * 
	 * Close the cache with all its elements
	 * 
	 */
	public final void close(){
		// Every cached value is passed to the factory's closeItem.
		clear();
	}

	/**
	 * 
	 * get the cache size
	 * 
	 */
	public final int size(){
		synchronized (lines) {
			return lines.size();
		}
	}
	
	// ** access to the value **
	// *******************************************************************************************************

	/**
	 * 
	 * get the value
	 * 
	 */
	public final V get( K _key ) throws Exception{
		// Keys are matched with compareTo, so a null key cannot be compared.
		if (_key == null) throw new IllegalArgumentException("Cache : Cannot use a null key");
		synchronized (lines) {
			
			// search in cache
			for (int i=lines.size()-1; i>=0; i--){
				CacheLine<K, V> li = lines.get(i);
				if (li.getKey().compareTo(_key) == 0){
					li.touch();
					// A hit moves to the end, keeping index 0 as the least recently used line.
					if (i<lines.size()-1){
						lines.remove(i);
						lines.add( li );
					}
					return li.getValue();
				}
			}
			
			// create the new value
			V value = factory.createValue( _key );
			
			// put in cache
			CacheLine<K, V> line = new CacheLine<K, V>(_key, value);
			line.touch();
			lines.add( line );

			// remove old entries
			while (maxSize > 0){
				if (lines.size() <= maxSize) break;
				CacheLine<K, V> remove = lines.remove(0);
				try {
					factory.closeItem(remove.getKey(), remove.getValue());
				} catch (Exception e) {
					Message.printError("Cache", e, "Error while closing cache item");
				}
			}
			
			// return
			return value;
			
		}
	}
	
	/**
	 * 
	 * return the key list
	 * 
	 */
	@SuppressWarnings("unchecked")
	public final K[] listKeys( K _sample[] ){
		K ret[] = null;
		synchronized (lines) {
			// _sample only supplies the component type and may be empty. Keys come out least
			// recently used first.
			ret = (K[]) Array.newInstance( _sample.getClass().getComponentType(), lines.size() );
			for (int i=0; i<ret.length; i++)
				ret[i] = lines.get(i).getKey();
		}
		return ret;
	}

	/**
	 * 
	 * return the value list
	 * 
	 */
	@SuppressWarnings("unchecked")
	public final V[] listValues( V _sample[] ){
		V ret[] = null;
		synchronized (lines) {
			ret = (V[]) Array.newInstance( _sample.getClass().getComponentType(), lines.size() );
			for (int i=0; i<ret.length; i++)
				ret[i] = lines.get(i).getValue();
		}
		return ret;
	}
	
	// ** modifiers **
	// *******************************************************************************************************
	
	/**
	 * 
	 * clear the cache
	 * 
	 */
	public final void clear(){
		synchronized (lines) {
			while (lines.size() > 0){
				// Each line is removed before being closed, so a failing close does not stop the
				// loop.
				CacheLine<K, V> remove = lines.remove(lines.size()-1);
				try {
					factory.closeItem( remove.getKey(), remove.getValue() );
				} catch (Exception e) {
					Message.printError("Cache", e, "Error while closing cache item");
				}
			}
		}
	}
	
}
