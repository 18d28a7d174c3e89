/*
 * A value holder that can return its boxed value and a new holder.
 */
package com.torvibex.tool.mutable;

public interface Mutable{
	public Object getPrimitiveValue();
	public Mutable copy();
}
