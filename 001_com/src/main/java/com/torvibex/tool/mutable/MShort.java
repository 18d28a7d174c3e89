/*
 * A short holder that can be changed in place and read as any Number type; copy and clone give a
 * new holder with the same value.
 */
package com.torvibex.tool.mutable;

import com.torvibex.tool.Numbers;

public final class MShort extends Number implements Mutable, Cloneable{
	private short value;

	public MShort(short v){
		this.value = v;
	}

	public final short get(){
		return this.value;
	}

	public final void set(short v){
		this.value = v;
	}

	/**
	 * Wraps around in short range: 32767 becomes -32768.
	 */
	public final short increase(){
		this.value++;
		return this.value;
	}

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
		return this.value;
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
		return this.value;
	}

	@Override
	public final Object getPrimitiveValue(){
		// Autoboxed to a Short.
		return this.value;
	}

	@Override
	public final Mutable copy(){
		return new MShort(this.value);
	}

	@Override
	public final Object clone(){
		return this.copy();
	}

	/**
	 * Only another MShort can be equal; a Short holding the same value is not.
	 */
	@Override
	public final boolean equals(final Object obj){
		if(!(obj instanceof MShort)) return false;
		if(((MShort)obj).value == (this.value)) return true;
		return false;
	}

	@Override
	public final int hashCode(){
		return this.value;
	}

	@Override
	public final String toString(){
		return this.value + "";
	}
}
