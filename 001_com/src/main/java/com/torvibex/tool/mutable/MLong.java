/*
 * A long holder that can be changed in place, with counter helpers and conversion to any Number
 * type; copy and clone give a new holder with the same value. Its arithmetic and conversions to
 * other types go through Numbers.
 */
package com.torvibex.tool.mutable;

import com.torvibex.tool.Numbers;

public final class MLong extends Number implements Mutable, Cloneable{
	private long value;

	public MLong(long v){
		this.value = v;
	}

	public final long get(){
		return this.value;
	}

	public final void set(long v){
		this.value = v;
	}

	/**
	 * Adds 1, converted with Numbers.intToLong, using Numbers.addLong; decrease does the same with
	 * -1.
	 */
	public final long increase(){
		this.value = Numbers.addLong(this.value, Numbers.intToLong(1));
		return this.value;
	}

	/**
	 * Has the same effect as add; both store and return the result of Numbers.addLong.
	 */
	public final long increase(long v){
		this.value = Numbers.addLong(this.value, v);
		return this.value;
	}

	public final long add(long v){
        this.value = Numbers.addLong(this.value, v);
        return this.value;
    }

	public final long decrease(){
		this.value = Numbers.addLong(this.value, Numbers.intToLong(-1));
		return this.value;
	}

	@Override
	public final byte byteValue(){
		return (byte)Numbers.longToInt(this.value);
	}

	@Override
	public final double doubleValue(){
		return Numbers.longToDouble(this.value);
	}

	@Override
	public final float floatValue(){
		return (float)Numbers.longToDouble(this.value);
	}

	@Override
	public final int intValue(){
		return Numbers.longToInt(this.value);
	}

	@Override
	public final long longValue(){
		return this.value;
	}

	@Override
	public final short shortValue(){
		return (short)Numbers.longToInt(this.value);
	}

	@Override
	public final Object getPrimitiveValue(){
		// Autoboxed to a Long.
		return this.value;
	}

	@Override
	public final Mutable copy(){
		return new MLong(this.value);
	}

	@Override
	public final Object clone(){
		return this.copy();
	}

	/**
	 * Only another MLong can be equal, not a Long holding the same value.
	 */
	@Override
	public final boolean equals(final Object obj){
		if(!(obj instanceof MLong)) return false;
		if(((MLong)obj).value == (this.value)) return true;
		return false;
	}

	@Override
	public final int hashCode(){
		// Folds the high 32 bits into the low ones: 2^32 + 1 gives (2^32 + 1) ^ 1 = 2^32, whose
		// low 32 bits are 0.
		return (int)(this.value ^ (this.value >>> 32));
	}

	@Override
	public final String toString(){
		return this.value+"";
	}
}
