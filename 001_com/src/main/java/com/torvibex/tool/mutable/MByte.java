/*
 * A byte holder that can be changed in place and read as any Number type; copy and clone give a
 * new holder with the same value.
 */
package com.torvibex.tool.mutable;

import com.torvibex.tool.Numbers;

public final class MByte extends Number implements Mutable, Cloneable{
	private byte value;

	public MByte(byte v){
		this.value = v;
	}

	public final byte get(){
		return this.value;
	}

	public final void set(byte v){
		this.value = v;
	}

	/**
	 * Wraps around in byte range: 127 becomes -128.
	 */
	public final byte increase(){
		this.value++;
		return this.value;
	}

	@Override
	public final byte byteValue(){
		return this.value;
	}

	@Override
	public final double doubleValue(){
		return this.value;
	}

	@Override
	public final float floatValue(){
		return this.value;
	}

	/**
	 * Widening keeps the sign, so a byte of -1 gives -1, not 255.
	 */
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
		// Autoboxed to a Byte.
		return this.value;
	}

	@Override
	public final Mutable copy(){
		return new MByte(this.value);
	}

	@Override
	public final Object clone(){
		return this.copy();
	}

	/**
	 * Only another MByte can be equal; a Byte holding the same value is not.
	 */
	@Override
	public final boolean equals(final Object obj){
		if(!(obj instanceof MByte)) return false;
		if(((MByte)obj).value == (this.value)) return true;
		return false;
	}

	@Override
	public final int hashCode(){
		// The same value Byte.hashCode gives.
		return this.value;
	}

	@Override
	public final String toString(){
		return this.value + "";
	}
}
