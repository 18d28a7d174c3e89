package com.torvibex.tool.gradient;

import com.torvibex.tool.Colors;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A way to describe a gradient as a list of colours set at certain positions,
 * with automantic interpolation for intermediate points.
 */
@SuppressWarnings("nls")
public class Gradient
{

	/**
	 * A descriptive name for display to the end user.
	 */
	private String			 name;

	/** All the colors of the gradient */
	private List<ColorPosition> colorPositions;

	public Gradient(Gradient gradient)
	{
		// The list and its ColorPosition objects are copied from the source, so changing either
		// gradient leaves the other as it was.
		this.colorPositions = new ArrayList<ColorPosition>();
		for (ColorPosition colorPosition : gradient.colorPositions)
		{
			this.colorPositions.add(new ColorPosition(colorPosition.getColor(),
			        colorPosition.getPosition()));
		}
		this.name = gradient.name;
	}

	/**
	 * Create a gradient without stops at any range
	 * 
	 * @param name
	 *            A unique name that identifies this gradient.
	 */
	public Gradient(String name)
	{
		this.colorPositions = new ArrayList<ColorPosition>();
		this.name = name;
	}

	/**
	 * Creates a new gradient with specified colors and positions. The colors
	 * are sorted by position; the positions are not validated.
	 * 
	 * @param name
	 *            A unique name that identifies this gradient.
	 * @param colorPositions
	 *            The color stops and their positions.
	 */
	public Gradient(String name, ColorPosition[] colorPositions)
	{
		this(name);

		// No range or duplicate check is done here. Collections.sort is stable, so stops at equal
		// positions keep their array order.
		this.colorPositions.addAll(Arrays.asList(colorPositions));
		Collections.sort(this.colorPositions, new Comparator<ColorPosition>()
		{
			@Override
			public int compare(ColorPosition o1, ColorPosition o2)
			{
				return Double.compare(o1.getPosition(), o2.getPosition());
			}
		});
	}

	/**
	 * Creates a new two-color gradient.
	 * 
	 * @param name
	 *            A unique name that identifies this gradient.
	 * @param startColor
	 *            The color at position 0.
	 * @param endColor
	 *            The color at position 1.
	 */
	public Gradient(String name, Color startColor, Color endColor)
	{
		this(name);

		addColor(startColor, 0.0);
		addColor(endColor, 1.0);
	}

	/**
	 * Define the color to use in case the gradient is sampled at a given
	 * position.
	 * 
	 * @param color
	 *            The color to use in case sampled at the given position
	 * @param position
	 *            A number that should be between 0 and 1, inclusive. Values out
	 *            of this range will cause an {@link IllegalArgumentException} to
	 *            be thrown, as will a position that is already defined.
	 */
	public void addColor(Color color, double position)
	{
		if (position < 0 || position > 1)
		{
			throw new IllegalArgumentException(
			        "Gradient position not in range [0, 1]."); //$NON-NLS-1$
		}
		// Sort new colors on the fly
		int index = 0;
		// This finds the first stop with a larger position, which keeps the list sorted ascending.
		// For example, adding 0.25 to stops 0, 0.5 and 1 inserts at index 1.
		while (index < this.colorPositions.size())
		{
			double p = this.colorPositions.get(index).getPosition();
			// This is exact double equality, so 0.3 and 0.30000000000000004 count as two different
			// stops.
			if (position == p)
			{
				// This position is already defined as a stop
				throw new IllegalArgumentException(
				        "Color already defined for position " + position + "!"); //$NON-NLS-1$//$NON-NLS-2$
			}
			if (position < p)
			{
				break;
			}
			index++;
		}
		this.colorPositions.add(index, new ColorPosition(color, position));
	}

	/**
	 * @param position
	 *            A number within the range used to define the gradient.
	 * @return The color from the position in the gradient, null if position is
	 *         out of range.
	 */
	public Color getColor(double position)
	{
		if (position < 0 || position > 1)
		{
			return null;
		}

		// Are we even sampling anything?
		if (this.colorPositions.size() == 1)
		{
			return getColorAt(0).getColor();
		}
		if (this.colorPositions.size() == 0)
		{
			return null;
		}

		// Are we out of range?
		if (position <= getColorAt(0).getPosition())
		{
			return getColorAt(0).getColor();
		}
		if (position >= getColorAt(this.colorPositions.size() - 1).getPosition())
		{
			return getColorAt(this.colorPositions.size() - 1).getColor();
		}

		// Are we in between two?
		for (int i = 0; i < this.colorPositions.size(); i++)
		{
			double p1 = getColorAt(i).getPosition();
			if (p1 == position)
			{
				// Found a stop at the exact position
				return getColorAt(i).getColor();
			}
			// Here i is never 0, since the position was already shown to be past the first stop.
			// For stops 0.2 and 0.6, sampling 0.3 gives p = 0.1 over a length of 0.4, a fraction
			// of 0.25.
			if (p1 > position)
			{
				// getting a result from interpolation
				double p = position - getColorAt(i - 1).getPosition();
				double lengthOfInterval = getColorAt(i).getPosition()
				        - getColorAt(i - 1).getPosition();
				return Colors.interpolate(getColorAt(i - 1).getColor(),
				        getColorAt(i).getColor(), p / lengthOfInterval);
			}
		}
		// Not reached for positions in range.
		return null;
	}

	/**
	 * Changes the color on given index. Note that the property 'position' is
	 * not updated.
	 * 
	 * @param index
	 *            The index of the ColorPosition
	 * @param color
	 *            The new color
	 */
	public void setColorAt(int index, Color color)
	{
		// An index past the last stop is ignored without an error.
		if (this.colorPositions.size() - 1 < index)
		{
			return;
		}
		getColorAt(index).setColor(color);
	}

	/**
	 * @return A descriptive name (unless it's an anonymous gradient).
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param index
	 *            The index in the list of colours, from 0 to
	 *            {@link #getColorCount() -1}. A lower index indicates a lower
	 *            position.
	 * @return The color at the index in the list of colors, null if index is out
	 *         of range ((index &lt; 0) OR (index &ge; getColorCount()))
	 */
	public ColorPosition getColorAt(int index)
	{
		if (index < 0)
		{
			return null;
		}
		else if (index >= this.colorPositions.size())
		{
			return null;
		}
		return this.colorPositions.get(index);
	}

	/**
	 * @return The number of colors that define the gradient.
	 */
	public int getColorCount()
	{
		return this.colorPositions.size();
	}
}
