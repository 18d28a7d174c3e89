/*
 * A String holder that can be changed in place, with null allowed; copy and clone return a new
 * holder with the same reference.
 */
package com.torvibex.tool.mutable;

import com.torvibex.tool.Strings;

public final class MString implements Mutable, Cloneable{
	private String value;

	public MString(String v){
		this.value = v;
	}

	public final String get(){
		return this.value;
	}

	public final void set(String v){
		this.value = v;
	}

	@Override
	public final Object getPrimitiveValue(){
		return this.value;
	}

	@Override
	public final Mutable copy(){
		return new MString(this.value);
	}

	@Override
	public final Object clone(){
		return this.copy();
	}

	/**
	 * Only another MString can be equal, with the strings compared by Strings.equals.
	 */
	@Override
	public final boolean equals(final Object obj){
		if(!(obj instanceof MString)) return false;
		MString m = (MString)obj;
		return Strings.equals(m.value, this.value);
	}

	@Override
	public final int hashCode(){
		// A null value hashes to 0.
		return this.value == null ? 0 : this.value.hashCode();
	}

	@Override
	public final String toString(){
		// Returns null when the value is null.
		return this.value;
	}
}
