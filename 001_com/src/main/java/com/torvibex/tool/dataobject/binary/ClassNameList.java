/*
 * Keeps class names in insertion order, for BinaryWriter's class references.
 */
package com.torvibex.tool.dataobject.binary;

import java.util.ArrayList;

/**
 * List of (fully qualified) definition class names.
 */
final class ClassNameList
{
	private ArrayList classNames;

	ClassNameList()
	{
	   this.classNames = new ArrayList(256);
	}

	final void add(String className)
	{
	   this.classNames.add(className);
	}

	final int indexOf(String className)
	{
	   // Returns -1 when absent, so BinaryWriter writes the full class definition.
	   return this.classNames.indexOf(className);
	}
}
