/*
 * A float holder that can be changed in place and read as any Number type; copy and clone give a
 * new holder with the same value.
 */
package com.torvibex.tool.mutable;

import com.torvibex.tool.Numbers;

public final class MFloat extends Number implements Mutable, Cloneable{
	private float value;

	public MFloat(float v){
		this.value = v;
	}

	public final float get(){
		return this.value;
	}

	public final void set(float v){
		this.value = v;
	}

	/**
	 * The sum is rounded to float: 16777216f plus 1f stays 16777216f.
	 */
	public final float increase(float amount){
		this.value += amount;
		return this.value;
	}

	/**
	 * The float is first converted to int, then narrowed: 300.0f gives int 300 and then byte 44.
	 */
	@Override
	public final byte byteValue(){
		return (byte)this.value;
	}

	/**
	 * Widening to double is exact, though 0.1f reads as 0.10000000149011612.
	 */
	@Override
	public final double doubleValue(){
		return this.value;
	}

	@Override
	public final float floatValue(){
		return this.value;
	}

	/**
	 * Truncates toward zero, so 2.9f gives 2 and -2.9f gives -2; values past the int range clamp
	 * to its limits.
	 */
	@Override
	public final int intValue(){
		return (int)this.value;
	}

	@Override
	public final long longValue(){
		return Numbers.doubleToLong(this.value);
	}

	@Override
	public final short shortValue(){
		return (short)this.value;
	}

	@Override
	public final Object getPrimitiveValue(){
		// Autoboxed to a Float.
		return this.value;
	}

	@Override
	public final Mutable copy(){
		return new MFloat(this.value);
	}

	@Override
	public final Object clone(){
		return this.copy();
	}

	/**
	 * Only another MFloat can be equal, compared with ==.
	 */
	@Override
	public final boolean equals(final Object obj){
		if(!(obj instanceof MFloat)) return false;
		if(((MFloat)obj).value == (this.value)) return true;
		return false;
	}

	@Override
	public final int hashCode(){
		// 0.0 and -0.0 are equal, so both give the hash of 0.0.
		return this.value == 0.0f ? 0 : Float.hashCode(this.value);
	}

	@Override
	public final String toString(){
		return this.value + "";
	}
}
