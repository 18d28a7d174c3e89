/*
 * An int holder that can be changed in place, with counter helpers and conversion to any Number
 * type; copy and clone give a new holder with the same value.
 */
package com.torvibex.tool.mutable;

import com.torvibex.tool.Numbers;

public final class MInteger extends Number implements Mutable, Cloneable{
	private int value;

	public MInteger(int v){
		this.value = v;
	}

	public final int get(){
		return this.value;
	}

	public final void set(int v){
		this.value = v;
	}

	/**
	 * Returns the value from before the step: with 4 stored it returns 4 and leaves 5.
	 */
	public final int getAndIncrease(){
		int z = this.value;
		this.value++;
		return z;
	}

	/**
	 * Returns the value after the step; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
	 */
	public final int increase(){
		this.value++;
		return this.value;
	}

	/**
	 * Has the same effect as add; both return the new sum and wrap on int overflow.
	 */
	public final int increase(int v){
		this.value += v;
		return this.value;
	}

	public final int add(int v){
        this.value += v;
        return this.value;
    }

	public final int decrease(){
		this.value--;
		return this.value;
	}

	@Override
	public final byte byteValue(){
		return (byte)this.value;
	}

	@Override
	public final double doubleValue(){
		return (double)this.value;
	}

	@Override
	public final float floatValue(){
		return (float)this.value;
	}

	@Override
	public final int intValue(){
		return this.value;
	}

	@Override
	public final long longValue(){
		return Numbers.intToLong(this.value);
	}

	@Override
	public final short shortValue(){
		return (short)this.value;
	}

	@Override
	public final Object getPrimitiveValue(){
		// Autoboxed to an Integer.
		return this.value;
	}

	@Override
	public final Mutable copy(){
		return new MInteger(this.value);
	}

	@Override
	public final Object clone(){
		return this.copy();
	}

	/**
	 * Only another MInteger can be equal, so an Integer holding 5 is not equal to MInteger 5.
	 */
	@Override
	public final boolean equals(final Object obj){
		if(!(obj instanceof MInteger)) return false;
		if(((MInteger)obj).value == (this.value)) return true;
		return false;
	}

	@Override
	public final int hashCode(){
		return this.value;
	}

	@Override
	public final String toString(){
		return this.value+"";
	}
}
