package com.torvibex.tool.gradient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Contains one or more named gradients that can be accessed using
 * {@link #getGradients()} or {@link #getGradientAt(int)}.
 * 
 */
public class GradientSet
{
	/** User-friendly identifier-name for the gradient set */
	private String		 name;
	/**
	 * List of gradients inside the gradient set. Index defines order.
	 */
	private List<Gradient> gradients;

	/**
	 * Creates a named gradient set with an empty list of gradients.
	 * 
	 * @param name
	 *            the name of the gradient set.
	 */
	public GradientSet(String name)
	{
		// Gradients are kept in insertion order until sortGradients is called.
		this.gradients = new ArrayList<Gradient>();
		this.name = name;
	}

	/**
	 * @return A user-friendly identifier-name for the gradient set.
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Adds a gradient to the set.
	 * 
	 * @param gradient
	 *            A gradient to add. Caller should make sure this is not null or
	 *            empty.
	 */
	public void addGradient(Gradient gradient)
	{
		// There is no null or duplicate check. The same gradient can be added twice.
		this.gradients.add(gradient);
	}

	/**
	 * @return The number of gradients stored in this gradient set.
	 */
	public int getGradientCount()
	{
		return this.gradients.size();
	}

	/**
	 * @return The full list of all the gradients in this set.
	 */
	public Gradient[] getGradients()
	{
		// Each call returns a new array, but the elements are the same Gradient objects held by
		// the set.
		return this.gradients.toArray(new Gradient[0]);
	}

	/**
	 * Returns the gradient at given index, throws {@link RuntimeException} if
	 * index is out of range. Typically it is only safe to use this method after
	 * the number of gradients have been obtained using
	 * {@link #getGradientCount()}.
	 * 
	 * @param index
	 *            the ordinal index.
	 * @return The gradient at given index.
	 */
	public Gradient getGradientAt(int index)
	{
		// An index outside 0 to getGradientCount() - 1 makes List.get throw
		// IndexOutOfBoundsException.
		return this.gradients.get(index);
	}

	/**
	 * Sort the gradients with a given comparator.
	 * 
	 * @param comparator
	 *            The comparator defining compare-method
	 */
	public void sortGradients(Comparator<Gradient> comparator)
	{
		// Collections.sort is stable, so gradients that compare equal keep their relative order.
		// The new order is what getGradientAt sees afterwards.
		Collections.sort(this.gradients, comparator);
	}

	/**
	 * Appends all the gradients in a gradient set to this gradient set. Does not
	 * ensure uniqueness.
	 * 
	 * @param set
	 *            The set to get additional gradients from (can be null).
	 */
	public void addGradients(GradientSet set)
	{
		if (set == null)
		{
			return;
		}
		for (int i = 0; i < set.getGradientCount(); i++)
		{
			// The same Gradient references are added, not copies.
			this.addGradient(set.getGradientAt(i));
		}
	}
}
