/*
 * A boolean holder that can be changed in place; copy and clone return a new holder with the same
 * value.
 */
package com.torvibex.tool.mutable;

public final class MBoolean implements Mutable, Cloneable{
	private boolean value;

	public MBoolean(boolean v){
		this.value = v;
	}

	public final boolean get(){
		return this.value;
	}

	public final void set(boolean v){
		this.value = v;
	}

	@Override
	public final Object getPrimitiveValue(){
		// Returns one of the shared Boolean constants, not a new object.
		return this.value ? (Boolean.TRUE) : (Boolean.FALSE);
	}

	@Override
	public final Mutable copy(){
		return new MBoolean(this.value);
	}

	@Override
	public final Object clone(){
		return this.copy();
	}

	/**
	 * Equal only to another MBoolean with the same value, never to a Boolean.
	 */
	@Override
	public final boolean equals(final Object obj){
		if(!(obj instanceof MBoolean)) return false;
		if(((MBoolean)obj).value == (this.value)) return true;
		return false;
	}

	@Override
	public final int hashCode(){
		// Gives 1231 for true and 1237 for false.
		return Boolean.hashCode(this.value);
	}

	@Override
	public final String toString(){
		return this.value + "";
	}
}
