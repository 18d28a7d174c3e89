package com.torvibex.tool.gradient;

import java.awt.Color;

/**
 * A color in a gradient associated to a position in the gradient in the range
 * [0, 1].
 * 
 * @see Gradient
 */

public class ColorPosition
{
	private Color  color;
	private double position;

	public ColorPosition(Color color, double position)
	{
		this.color = color;
		// The position is not validated here. Only Gradient.addColor enforces the [0, 1] range.
		this.position = position;
	}

	/**
	 * @param color
	 *            The color that should be returned for this position.
	 */
	public void setColor(Color color)
	{
		// Only the color can change. The position is fixed, so the sorted order kept by Gradient
		// remains valid.
		this.color = color;
	}

	/**
	 * @return The color that should be returned for this position.
	 */
	public Color getColor()
	{
		return this.color;
	}

	/**
	 * @return A number in the range [0.0, 1.0] describing the relative position
	 *         in the gradient
	 */
	public double getPosition()
	{
		return this.position;
	}
}
