/*
 * Holds ClassDefinition entries in the order they are added, so get can fetch one back by its add
 * position.
 */
package com.torvibex.tool.dataobject.binary;

import java.util.ArrayList;

/**
 * List of ClassDefinition instances.
 */
final class ClassDefinitionList
{
	private ArrayList definitions;

	ClassDefinitionList()
	{
	   this.definitions = new ArrayList(256);
	}

	final void add(ClassDefinition newClass)
	{
	   this.definitions.add(newClass);
	}

	final ClassDefinition get(int index)
	{
	   return (ClassDefinition) this.definitions.get(index);
	}
}
