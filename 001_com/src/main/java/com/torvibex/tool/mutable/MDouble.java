/*
 * A double holder that can be changed in place and read as any Number type; copy and clone give a
 * new holder with the same value.
 */
package com.torvibex.tool.mutable;

import com.torvibex.tool.Numbers;

public final class MDouble extends Number implements Mutable, Cloneable{
	private double value;

	public MDouble(double v){
		this.value = v;
	}

	public final double get(){
		return this.value;
	}

	public final void set(double v){
		this.value = v;
	}

	public final double increase(double amount){
		this.value += amount;
		return this.value;
	}

	/**
	 * The double is first converted to int, then narrowed: 300.0 gives int 300 and then byte 44.
	 */
	@Override
	public final byte byteValue(){
		return (byte)this.value;
	}

	@Override
	public final double doubleValue(){
		return this.value;
	}

	@Override
	public final float floatValue(){
		return (float)this.value;
	}

	/**
	 * Truncates toward zero: 2.9 gives 2 and -2.9 gives -2; values past the int range clamp to its
	 * limits, so 1e10 gives Integer.MAX_VALUE.
	 */
	@Override
	public final int intValue(){
		return (int)this.value;
	}

	@Override
	public final long longValue(){
		return Numbers.doubleToLong(this.value);
	}

	/**
	 * Also goes through int first: 1e10 clamps to Integer.MAX_VALUE, whose low 16 bits give -1.
	 */
	@Override
	public final short shortValue(){
		return (short)this.value;
	}

	@Override
	public final Object getPrimitiveValue(){
		// Autoboxed to a Double.
		return this.value;
	}

	@Override
	public final Mutable copy(){
		return new MDouble(this.value);
	}

	@Override
	public final Object clone(){
		return this.copy();
	}

	/**
	 * Only another MDouble can be equal, compared with ==.
	 */
	@Override
	public final boolean equals(final Object obj){
		if(!(obj instanceof MDouble)) return false;
		if(((MDouble)obj).value == (this.value)) return true;
		return false;
	}

	@Override
	public final int hashCode(){
		// 0.0 and -0.0 are equal, so both give the hash of 0.0.
		return this.value == 0.0 ? 0 : Double.hashCode(this.value);
	}

	@Override
	public final String toString(){
		return this.value + "";
	}
}
