/*
 * A holder for any object reference that can be changed in place; copy and clone create a new
 * holder that refers to the same object, so changes to that object show through both.
 */
package com.torvibex.tool.mutable;

import com.torvibex.tool.Objects;

public final class MObject implements Mutable, Cloneable{ 
	private Object value;

	public MObject(Object o){
		this.value = o;
	}

	public final Object get(){
		return this.value;
	}

	public final void set(Object v){
		this.value = v;
	}

	@Override
	public final Object getPrimitiveValue(){
		return this.value;
	}

	@Override
	public final Mutable copy(){
		return new MObject(this.value);
	}

	@Override
	public final Object clone(){
		return this.copy();
	}

	/**
	 * Equality of the held values is left to Objects.equals from this library, and only another
	 * MObject can be equal.
	 */
	@Override
	public final boolean equals(final Object obj){
		if(!(obj instanceof MObject)) return false;
		MObject m = (MObject)obj;
		return Objects.equals(m.value, this.value);
	}

	@Override
	public final int hashCode(){
		// A null value hashes to 0.
		return this.value == null ? 0 : this.value.hashCode();
	}

	@Override
	public final String toString(){
		// Returns null, not the text "null", when nothing is held.
		return this.value == null ? null : (this.value+"");
	}
}
