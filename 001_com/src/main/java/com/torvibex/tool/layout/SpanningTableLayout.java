package com.torvibex.tool.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;

/**
 * Table layout shared by several containers: the components of each container are placed in the
 * given number of columns, left to right then top down, and the width of each column is the widest
 * cell of that column in all the containers added with addContainer, so that the columns of
 * separate rows line up. The last column takes the width that is left.
 */
public class SpanningTableLayout implements LayoutManager {

	/** Number of columns. */
	private int columns;
	/** Interior border on all four sides. */
	private Insets border;
	/** Gap between columns. */
	private int hgap;
	/** Gap between rows. */
	private int vgap;
	/** Containers whose columns are lined up. */
	private ArrayList<Container> containers = new ArrayList<Container>();

	public SpanningTableLayout(int columns, Insets border, int hgap, int vgap) {
		this.columns = columns;
		this.border = border;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/**
	 * Lines up the columns of the container with those of the others.
	 */
	public void addContainer(Container container) {
		if (!containers.contains(container))
			containers.add(container);
	}

	/**
	 * Widest preferred width of each column in every container of the group.
	 */
	private int[] getColumnWidths(Container parent) {
		int widths[] = new int[columns];
		ArrayList<Container> all = new ArrayList<Container>(containers);
		if (!all.contains(parent))
			all.add(parent);
		for (Container container : all) {
			Component components[] = container.getComponents();
			for (int i = 0; i < components.length; i++)
				if (components[i].isVisible())
					widths[i % columns] = Math.max(widths[i % columns], components[i].getPreferredSize().width);
		}
		return widths;
	}

	/**
	 * Tallest preferred height of each row of the container.
	 */
	private int[] getRowHeights(Container parent) {
		Component components[] = parent.getComponents();
		int heights[] = new int[(components.length + columns - 1) / columns];
		for (int i = 0; i < components.length; i++)
			if (components[i].isVisible())
				heights[i / columns] = Math.max(heights[i / columns], components[i].getPreferredSize().height);
		return heights;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int width = insets.left + insets.right + border.left + border.right + hgap * (columns - 1);
		for (int w : getColumnWidths(parent))
			width += w;
		int heights[] = getRowHeights(parent);
		int height = insets.top + insets.bottom + border.top + border.bottom + vgap * Math.max(0, heights.length - 1);
		for (int h : heights)
			height += h;
		return new Dimension(width, height);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int widths[] = getColumnWidths(parent);
		int heights[] = getRowHeights(parent);
		int left = insets.left + border.left;
		int right = parent.getWidth() - insets.right - border.right;
		Component components[] = parent.getComponents();
		int x = left;
		int y = insets.top + border.top;
		for (int i = 0; i < components.length; i++) {
			int column = i % columns;
			int row = i / columns;
			if (column == 0 && row > 0) {
				x = left;
				y += heights[row - 1] + vgap;
			}
			int width = (column == columns - 1) ? Math.max(0, right - x) : widths[column];
			components[i].setBounds(x, y, width, heights[row]);
			x += width + hgap;
		}
	}

}
