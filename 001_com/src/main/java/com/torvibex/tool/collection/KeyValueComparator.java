package com.torvibex.tool.collection;

import java.util.Comparator;

/**
 * 
 * a comparator for key value
 * 
 */
public final class KeyValueComparator<K extends Comparable<K>, V extends Comparable<V>> implements Comparator<KeyValue<K, V>> {
	
	// ** properties **
	// *******************************************************************************************************
	
	/**
	 * true if compare the key
	 */
	private boolean byKey = true;
	
	/**
	 * 
	 * -1 for descending order and 1 else
	 * 
	 */
	private int direction;
	
	// ** constructor **
	// *******************************************************************************************************
	
	public KeyValueComparator( boolean _byKey, boolean _directionAscending ){
		this.byKey = _byKey;
		// Multiplying a result by -1 reverses the order.
		this.direction = _directionAscending ? 1 : -1;
	}
	
	// ** comparator **
	// *******************************************************************************************************
	
	/**
	 * 
	 * return 0 if k1 = k2<br>
	 * - below 0 if k1 < k2<br>
	 * - above 0 if k1 > k2
	 * 
	 */
	@Override
	public final int compare( KeyValue<K, V> _k1, KeyValue<K, V> _k2 ){
		// Only the chosen side is compared, so ties on it return 0 whatever the other side holds.
		// A null on that side throws.
		if (byKey) return direction * _k1.getKey().compareTo( _k2.getKey() );
		else return direction * _k1.getValue().compareTo( _k2.getValue() );
	}

}
