package com.torvibex.tool.argument;

import java.io.Serializable;

/**
 * Parameter bundle contains data of arbitrary types
 * bundle array index is important information
 *
 */
public final class ParameterBundle implements Serializable{
	
	/**
	 * Index positions carry meaning. The size is fixed once the bundle is constructed.
	 */
	private Object[] values;
		
	/**
	 * Construct a new parameter bundle
	 */
	public ParameterBundle(int size){
		values = new Object[size];
	}
	
	/**
	 * Construct parameter bundle from data
	 * @param values
	 */
	public ParameterBundle(Object[] values){
		// The array is held, not copied. Later set() calls write into the caller's array.
		this.values = values;
	}
	
	/**
	 * Get the parameter array
	 */
	public final Object[] toArray(){
		// The internal array itself is returned, so changes made through it show in the bundle.
		return values;
	}
	
	/**
	 * Get the size of bundle
	 */
	public final int getSize(){
		// A bundle built from a null array reports size 0.
		if(values == null) return 0;
		else return values.length;
	}
	
	/**
	 * Set a value
	 * @param index The index to be set
	 * @param value The value to be set
	 */
	public final void set(int index, Object value){
		// An index outside 0..size-1 throws ArrayIndexOutOfBoundsException.
		values[index] = value;
	}
	
	
	/**
	 * Get the object
	 * @param index
	 */
	public final Object get(int index){
		return values[index];
	}

	/**
	 * Set boolean
	 * @param index
	 * @param value
	 */
	public final void set(int index, boolean value){
		values[index] = (Boolean) value;
	}
	
	
	/**
	 * Get boolean
	 * @param index
	 */
	public final boolean getBoolean(int index){
		// The typed getters cast and unbox. A value stored under another type throws
		// ClassCastException, for example a short read with getInt(). An empty slot throws
		// NullPointerException.
		return (Boolean) values[index];
	}
	
	/**
	 * Set byte
	 * @param index
	 * @param value
	 */
	public final void set(int index, byte value){
		values[index] = (Byte) value;
	}
	
	
	/**
	 * Get byte
	 * @param index
	 */
	public final byte getByte(int index){
		return (Byte) values[index];
	}
	
	
	/**
	 * Set short
	 * @param index
	 * @param value
	 */
	public final void set(int index, short value){
		values[index] = (Short) value;
	}
	
	
	/**
	 * Get short
	 * @param index
	 */
	public final short getShort(int index){
		return (Short) values[index];
	}
	
	/**
	 * Set integer
	 * @param index
	 * @param value
	 */
	public final void set(int index, int value){
		// Stored as Integer, so only getInt() or get() can read it back.
		values[index] = (Integer) value;
	}
	
	
	/**
	 * Get integer
	 * @param index
	 */
	public final int getInt(int index){
		return (Integer) values[index];
	}
	
	/**
	 * Set float
	 * @param index
	 * @param value
	 */
	public final void set(int index, float value){
		values[index] = (Float) value;
	}
	
	
	/**
	 * Get float
	 * @param index
	 */
	public final float getFloat(int index){
		return (Float) values[index];
	}

	/**
	 * Set double
	 * @param index
	 * @param value
	 */
	public final void set(int index, double value){
		values[index] = (Double) value;
	}
	
	
	/**
	 * Get double
	 * @param index
	 */
	public final double getDouble(int index){
		return (Double) values[index];
	}
	
	/**
	 * Set string
	 * @param index
	 * @param value
	 */
	public final void set(int index, String value){
		values[index] = value;
	}
	
	
	/**
	 * Get string
	 * @param index
	 */
	public final String getString(int index){
		return (String) values[index];
	}
	
	/**
	 * Get the parameters 
	 */
	@Override
	public final String toString(){
		// Example: values {"a", 1} print as "[ParameterBundle (2) : 'a','1']".
		StringBuffer p = new StringBuffer("[ParameterBundle (" + values.length + ") : '");
		for(int i=0; i<values.length; i++){
			if(i>0) p.append("','");
			p.append(values[i]);
		}
		p.append("']");
		return p.toString();
	}
}
