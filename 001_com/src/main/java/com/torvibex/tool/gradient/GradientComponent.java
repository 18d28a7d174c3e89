/*
 * Paints a gradient as a strip of one-pixel vertical lines, one per column, sampling the gradient
 * at each column inside the border insets. When the component is disabled, every line uses the
 * look-and-feel disabled combo-box foreground instead.
 */
package com.torvibex.tool.gradient;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.UIManager;

public class GradientComponent extends JLabel
{
	private Gradient gradient;
	private int	  preferredWidth  = 45;
	private int	  preferredHeight = 14;

	public GradientComponent(int width, int height)
	{
		this.preferredWidth = width;
		this.preferredHeight = height;
	}

	public GradientComponent(int width, int height, Gradient gradient)
	{
		this(width, height);
		this.gradient = gradient;
	}

	public void setGradient(Gradient gradient)
	{
		this.gradient = gradient;
		// With a null gradient or name, the tooltip of the previously set gradient stays in place.
		if (gradient != null && gradient.getName() != null)
		{
			setToolTipText(gradient.getName());
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		Insets insets = getInsets();
		return new Dimension(this.preferredWidth + insets.left + insets.right,
		        this.preferredHeight + insets.top + insets.bottom);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		if (this.gradient == null)
		{
			return;
		}

		Graphics2D g2d = (Graphics2D) g;
		// The strip is drawn at the preferred size, not the actual size, so any extra space stays
		// unpainted.
		int w = this.preferredWidth;
		int h = this.preferredHeight;

		Insets insets = getInsets();
		int x_offset = insets.left;
		int y_offset = insets.top;

		final boolean enabled = isEnabled();
		// The disabled color is set once before the loop; when enabled, each column overwrites it.
		g2d.setColor(UIManager.getColor("ComboBox.disabledForeground")); //$NON-NLS-1$

		for (int xx = 0; xx < w; xx++)
		{
			if (enabled)
			{
				// Dividing by w - 1 samples both ends exactly: with w = 84, column 0 samples 0.0
				// and column 83 samples 1.0.
				g2d.setColor(this.gradient.getColor(xx / (double) (w - 1)));
			}
			g2d.drawLine(x_offset + xx, y_offset, x_offset + xx,
			        y_offset + h - 1);
		}
	}
}
