/*
 * Renders each list or combo-box row as a gradient preview strip followed by the gradient's name,
 * reusing this one panel for every row. getListCellRendererComponent loads the row's gradient into
 * the shared GradientComponent and label, then applies the list's selection or normal colors, its
 * font and a focus or empty border before returning itself. setEnabled passes the state on to both
 * children.
 */
package com.torvibex.tool.gradient;

import com.torvibex.tool.Components;
import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class GradientCellRenderer extends JPanel
        implements ListCellRenderer<Gradient>
{
	private final String	   rendererName = "GradientCellRenderer"; //$NON-NLS-1$
	private JLabel			 label;
	private GradientComponent   gradientComponent;
	protected static Border	 noFocusBorder;

	public GradientCellRenderer()
	{
		// noFocusBorder is static, so each new renderer replaces the border shared by all
		// instances.
		noFocusBorder = new EmptyBorder(1, 1, 1, 1);
		setOpaque(true);
		setBorder(noFocusBorder);

		// The strip asks for 84x14 pixels; the 2-pixel top and bottom empty border becomes insets,
		// so its preferred size is 84x18.
		this.gradientComponent = new GradientComponent(84, 14);
		this.gradientComponent
		        .setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		this.label = OrbitComponents.createLabel();

		setLayout(new HorizontalLayout(0, 0.5f));
		add(gradientComponent);
		add(label, HorizontalLayout.place(3));
		this.validate();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Gradient gradient,
	        int cellIndex, boolean selected, boolean focus)
	{
		// A combo box with no selected item passes null, which shows an empty row.
		this.gradientComponent.setGradient(gradient);
		this.label.setText((gradient == null) ? "" : gradient.getName());

		if (selected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		setFont(list.getFont());
		// The focus border comes from the look and feel, and unfocused rows fall back to the
		// 1-pixel empty border.
		setBorder((focus) ? UIManager
		        .getBorder("List.focusCellHighlightBorder") : noFocusBorder); //$NON-NLS-1$

		return this;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		Components.setEnabled(this.gradientComponent, enabled);
		Components.setEnabled(this.label, enabled);
	}
}
