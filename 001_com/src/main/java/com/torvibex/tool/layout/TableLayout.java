package com.torvibex.tool.layout;

import com.torvibex.tool.message.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;

/**
 * TableLayout is a LayoutManager2 for a Container. TableLayout can be used
 * instead of java.awt.GridBagLayout for simple layout tasks; both alignment and
 * stretching are supported.
 * <p>
 * A TableLayout is constructed with a specific number of columns. Each cell in
 * the table will hold a component. The components are placed in the columns
 * left-to-right then top-down. The number of rows is determined by the number
 * of components. If a component is missing, use a small JPanel or JLabel as
 * placeholder.
 * 
 */
public class TableLayout implements LayoutManager2 {

	/** The module name */
	private static final String MODULE = "TableLayout";

	/** Default horizontal gap between cells (=5). */
	public static final int DEFAULT_HGAP = 5;
	/** Default vertical gap between cells (=5). */
	public static final int DEFAULT_VGAP = 5;
	/**
	 * Default horizontal alignment of component in cell. Range[0, 1] (=0.0).
	 * Value 0.0 is align left; value 1.0 is align right.
	 */
	public static final float DEFAULT_ALIGNMENT_X = 0.0f;
	/**
	 * Default vertical alignment of component in cell. Range[0, 1] (=0.5).
	 * Value 0.0 is align bottom; value 1.0 is align top.
	 */
	public static final float DEFAULT_ALIGNMENT_Y = 0.5f;

	/** Number of columns in table. */
	private int columns;

	/** Interior border on all four sides (top, left, bottom, right). */
	private Insets border;
	/**
	 * Horizontal gap between each cell, which is constant throughout the
	 * layout.
	 */
	private int hgap;
	/**
	 * Vertical gap between each cell, which is constant throughout the
	 * layout.
	 */
	private int vgap;
	/** Horizontal alignment of components within their cell. */
	private float alignmentX;
	/** Vertical alignment of components within their cell. */
	private float alignmentY;
	/** Cell widths established by calling setColumnWidth(). */
	private int[] userWidths;
	/** Row height established by calling setRowHeight(). */
	private int rowHeight;
	/**
	 * Only used when rowHeight is greater than 0. It lets a row grow past rowHeight to fit a
	 * taller component, but never shrink below it.
	 */
	private boolean allowRowHeightSpill;
	/** Calculated width of each table column. */
	private int[] widths;
	/** Calculated height of each table row. */
	private int[] heights;
	/** Components and their layout considerations. */
	private ArrayList<Holder> holders;

	/**
	 * Constructs a TableLayout with the given number of columns. The number of
	 * rows is calculated from the number of components added to the container.
	 * 
	 * @param columns
	 *            number of table columns (1 or greater)
	 */
	public TableLayout(int columns) {
		this(columns, new Insets(0, 0, 0, 0), DEFAULT_HGAP, DEFAULT_VGAP,
				DEFAULT_ALIGNMENT_X, DEFAULT_ALIGNMENT_Y);
	}

	/**
	 * Constructs a TableLayout with the given number of columns and with a
	 * uniform interior border on all sides.
	 * 
	 * @param columns
	 *            number of table columns (1 or greater)
	 */
	public TableLayout(int columns, int border) {
		this(columns, new Insets(border, border, border, border), DEFAULT_HGAP,
				DEFAULT_VGAP, DEFAULT_ALIGNMENT_X, DEFAULT_ALIGNMENT_Y);
	}

	/**
	 * Constructs a TableLayout with the given number of columns and horizontal
	 * and vertical gaps, which default to 5 and 5.
	 * 
	 * @param columns
	 *            number of table columns (1 or greater)
	 */
	public TableLayout(int columns, Insets border) {
		this(columns, border, DEFAULT_HGAP, DEFAULT_VGAP, DEFAULT_ALIGNMENT_X,
				DEFAULT_ALIGNMENT_Y);
	}

	public TableLayout(int columns, Insets border, int hgap, int vgap) {
		this(columns, border, hgap, vgap, DEFAULT_ALIGNMENT_X,
				DEFAULT_ALIGNMENT_Y);
	}

	/**
	 * Constructs a TableLayout with the given number of columns and horizontal
	 * and vertical gaps, which default to 5 and 5.
	 * 
	 * @param columns
	 *            number of table columns (1 or greater)
	 */
	public TableLayout(int columns, Insets border, int hgap, int vgap,
			float alignmentX, float alignmentY) {
		// Every row and column index is derived by dividing by columns, so at least one column is
		// required.
		if (columns < 1) {
			throw new RuntimeException(
					"TableLayout must have at least one column, not " + columns);
		}
		this.columns = columns;
		this.border = border;
		this.hgap = hgap;
		this.vgap = vgap;
		this.alignmentX = alignmentX;
		this.alignmentY = alignmentY;
		// A zero entry means the column width is taken from its widest component; a non-zero entry
		// overrides it.
		this.userWidths = new int[this.columns];
		this.holders = new ArrayList<Holder>();

		this.rowHeight = 0; // use "go-with-the-flow" method by default.
		this.allowRowHeightSpill = false;
	}

	/**
	 * Returns the width of the given column. The Container is needed because
	 * the widths are recalculated with the minimum sizes of the components on
	 * each call.
	 * 
	 * @param col
	 *            column number, range [0, number-of-columns)
	 * @param cont
	 *            the Container which holds this layout
	 */
	public int getColumnWidth(Container cont, int col) {
		// Recomputes with minimum sizes and the container's current size, so the result can
		// include slack given to a fitToWidth column.
		calcSize(cont, 1);
		return widths[col];
	}

	/**
	 * Sets the width of the given column. The application is responsible for
	 * calling layoutContainer() to rearrange the container for the given width.
	 * 
	 * @param col
	 *            column number, range [0, number-of-columns)
	 * @param width
	 *            the width of the column
	 */
	public void setColumnWidth(int col, int width) {
		// Setting 0 restores the automatic width. col must be in [0, columns) or the array access
		// throws.
		userWidths[col] = width;
	}

	/**
	 * Sets the row height to a fixed value. Generally this is used if the
	 * height of the tallest component in the row is known.
	 * 
	 * @param height
	 *            if 0, use "go-with-the-flow" method (default)
	 * @param allowGreaterHeight
	 *            designates the allowance to increase the row height for
	 *            components in the row that are taller than the given height.
	 *            Only allowed if height is greater than 0.
	 */
	public void setRowHeight(int height, boolean allowGreaterHeight) {
		rowHeight = height;
		allowRowHeightSpill = allowGreaterHeight;
	}

	/**
	 * Sets the row height to a fixed value. Generally this is used if the
	 * height of the tallest component is known. This is equivalent to using
	 * setRowHeight(height, false).
	 * 
	 * @param height
	 *            if 0, use "go-with-the-flow" method (default)
	 */
	public void setRowHeight(int height) {
		setRowHeight(height, false);
	}

	/**
	 * Only invoked publicly via preferredLayoutSize(), minimumLayoutSize() and
	 * maximumLayoutSize().
	 * <p>
	 * Calculates the column widths and row heights and returns the total size
	 * of the table, including gaps, border and the container's insets.
	 * 
	 * @param parent
	 *            the Container which holds this layout
	 * @param sizetype
	 *            setting for minimum (1), preferred (0) or maximum (2) layout
	 *            size dimensions
	 */
	private Dimension calcSize(Container parent, int sizetype) {
		// The maximum size is fixed and leaves widths and heights untouched.
		if (sizetype == 2) {
			return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
		}
		Dimension layoutDim = new Dimension(0, 0);

		int compCnt = parent.getComponentCount();
		if (compCnt == 0) {
			return layoutDim;
		}

		// Ceiling division: 7 components in 3 columns gives 6 / 3 + 1 = 3 rows. The loop below
		// indexes heights from holders, so the holder list must not outgrow the container's
		// component count.
		int rows = (compCnt - 1) / columns + 1;
		// Tally the column widths and row heights.
		widths = new int[columns];
		heights = new int[rows];
		int size = holders.size();
		for (int i = 0; i < size; i++) {
			Holder holder = holders.get(i);
			Component comp = holder.component;
			Place place = holder.place;
			// Row-major order: with 3 columns, index 7 is row 2, column 1.
			int r = i / columns; // row
			int c = i - r * columns; // column
			Dimension dim;
			if (sizetype == 0) {
				dim = holder.component.getPreferredSize();
			} else { // minimum_size
				dim = holder.component.getMinimumSize();
			}

			// An invisible component still occupies its cell but adds no width or height.
			if (!comp.isVisible()) {
				dim.width = 0;
				dim.height = 0;
			}
			if (userWidths[c] == 0) {
				widths[c] = Math.max(dim.width, widths[c]);
			} else {
				widths[c] = userWidths[c];
			}
			if (rowHeight == 0) {
				heights[r] = Math.max(dim.height, heights[r]);
			} else {
				heights[r] = Math.max(rowHeight, heights[r]);
				// With spill allowed, the fixed height acts as a floor, and the tallest component
				// in the row sets the rest.
				if (allowRowHeightSpill && dim.height > heights[r]) {
					heights[r] = dim.height;
				}
			}
		}

		// Sum the column widths and row heights.
		for (int c = 0; c < columns; c++) {
			layoutDim.width += widths[c];
		}
		for (int r = 0; r < rows; r++) {
			layoutDim.height += heights[r];
		}

		// Add gaps to width and height.
		if (columns > 1) {
			// Gaps lie only between cells: 3 columns with hgap 5 add 10.
			layoutDim.width += (columns - 1) * hgap;
		}
		if (rows > 1) {
			layoutDim.height += (rows - 1) * vgap;
		}

		// Add table edge spacing (interior the container's insets) to
		// width and height.
		layoutDim.width += border.left + border.right;
		layoutDim.height += border.top + border.bottom;

		// Add the container's insets (margin) to the width and height.
		Insets insets = parent.getInsets();
		layoutDim.width += insets.left + insets.right;
		layoutDim.height += insets.top + insets.bottom;

		// Now, do it over again if you have to compromise with
		// the container's width and/or height.
		int w = parent.getSize().width - layoutDim.width;
		int h = parent.getSize().height - layoutDim.height;
		// The slack is the container size minus the computed size, and it may be negative. All
		// horizontal slack goes to the column of the first fitToWidth component. Vertical slack is
		// handled only once w is 0, and then goes to the row of the first fitToHeight component
		// after that. The returned dimension excludes this adjustment; only widths and heights
		// change, for layoutContainer.
		for (int i = 0; i < size; i++) {
			Holder holder = holders.get(i);
			Component comp = holder.component;
			Place place = holder.place;
			int r = i / columns; // row
			int c = i - r * columns; // column
			if (w != 0) {
				if (place.fitToWidth) {
					widths[c] += w;
					w = 0;
				}
			} else if (h != 0) {
				if (place.fitToHeight) {
					heights[r] += h;
					h = 0;
				}
			} else {
				return layoutDim;
			}
		}
		return layoutDim;
	}

	// IMPLEMENT LayoutManager2
	public void addLayoutComponent(String name, Component comp) {
		// Only Place objects or null are accepted as constraints.
		throw new RuntimeException(
				"TableLayout : Cannot add component using a string constraint '"
						+ name + "'");
	}

	// IMPLEMENT LayoutManager2
	public void removeLayoutComponent(Component comp) {
		Holder holder = findComponent(comp);
		if (holder == null) {
			Message
					.printWarning(MODULE,
							"Removing component that is not in list of components");
		} else {
			holders.remove(holder);
		}
	}

	// IMPLEMENT LayoutManager2
	public Dimension minimumLayoutSize(Container parent) {
		return calcSize(parent, 1);
	}

	// IMPLEMENT LayoutManager2
	public Dimension maximumLayoutSize(Container target) {
		return calcSize(target, 2);
	}

	// IMPLEMENT LayoutManager2
	public Dimension preferredLayoutSize(Container parent) {
		return calcSize(parent, 0);
	}

	// IMPLEMENT LayoutManager2
	public void layoutContainer(Container parent) {
		if (parent.getComponentCount() == 0) {
			return;
		}

		// Cells are sized from minimum sizes, plus the slack assigned in calcSize, not from
		// preferred sizes.
		calcSize(parent, 1);

		Insets insets = parent.getInsets();
		int leftMargin = insets.left + border.left;
		int topMargin = insets.top + border.top;
		int x = leftMargin;
		int y = topMargin;

		int w, h, ew, eh;
		int c = 0, r = 0;
		Dimension dim;

		int size = holders.size();
		for (int i = 0; i < size; i++) {
			Holder holder = holders.get(i);
			Component comp = holder.component;
			Place place = holder.place;
			r = i / columns; // row
			c = i - r * columns; // column

			// Calculate desired size of component in the table cell.
			dim = comp.getPreferredSize();
			// Negative preferred sizes are clamped so the fitted size and the offsets stay in
			// range.
			if (dim.width < 0) {
				dim.width = 0;
			}
			if (dim.height < 0) {
				dim.height = 0;
			}

			// Find amount of space component must expand.
			float dx = widths[c] - dim.width;
			// Leftover space in the cell. It is negative when the preferred size exceeds the cell,
			// which shifts the component left or up.
			float dy = heights[r] - dim.height;

			// Calculate the actual size of the component
			w = place.fitToWidth ? widths[c] : dim.width;
			h = place.fitToHeight ? heights[r] : dim.height;

			// Position component in cell.
			ew = (int) (place.alignmentX * dx);
			// alignmentY is inverted: 1.0 gives offset 0 (top), 0.0 gives dy (bottom). For a cell
			// 30 high, a component 20 high and alignmentY 0.5, the offset is 5.
			eh = (int) ((1.0 - place.alignmentY) * dy);
			comp.setBounds(x + ew, y + eh, w, h);

			// Advance to next column. If last column, reset to left
			// margin, move down to next row (based on height).
			c++;
			// c has already been incremented, so widths[c - 1] is the width of the cell just
			// placed.
			if (c >= columns) {
				x = leftMargin;
				y += heights[r] + vgap;
				c = 0;
				r++;
			} else {
				x += widths[c - 1] + hgap;
			}
		}
	}

	/**
	 * Returns the holder information for the given component. Returns null if
	 * the component is not found in the list.
	 */
	private Holder findComponent(Component comp) {
		int size = holders.size();
		for (int i = 0; i < size; i++) {
			Holder holder = holders.get(i);
			if (holder.component == comp) {
				return holder;
			}
		}
		return null;
	}

	public void addLayoutComponent(Component comp, Object constraints) {
		if (comp == null) {
			Message.printWarning(MODULE, "Cannot add null component");
			return;
		}

		// A duplicate throws. A null constraint takes the layout's default alignment with no fill.
		// Any other constraint class is only logged, and the component is not recorded.
		if (findComponent(comp) != null) {
			throw new RuntimeException(
					"TableLayout : Cannot add the same component twice");
		} else if (constraints == null) {
			holders.add(new Holder(comp, new Place(alignmentX, alignmentY,
					false, false)));
		} else if (constraints instanceof Place) {
			holders.add(new Holder(comp, (Place) constraints));
		} else {
			Message.printError(MODULE,
					"Cannot add component using a constraint of class '"
							+ constraints.getClass().getName() + "'");
		}
	}

	/**
	 * Container-level alignment is fixed at centre regardless of the per-cell settings.
	 */
	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	/**
	 * Sizes are recomputed on every call, so there is nothing to discard.
	 */
	public void invalidateLayout(Container parent) {

	}

	private static class Place {

		private float alignmentX;
		private boolean fitToHeight;
		private boolean fitToWidth;
		private float alignmentY;

		public Place(float alignmentX, float alignmentY, boolean fitToWidth,
				boolean fitToHeight) {
			super();
			this.alignmentX = alignmentX;
			this.alignmentY = alignmentY;
			this.fitToHeight = fitToHeight;
			this.fitToWidth = fitToWidth;
		}

	}

	private static class Holder {

		private Component component;
		private Place place;

		public Holder(Component component, Place place) {
			super();
			this.component = component;
			this.place = place;
		}

	}

	/**
	 * Alignment only; the component keeps its preferred size.
	 */
	public static Place place(float alignmentX, float alignmentY) {
		return new Place(alignmentX, alignmentY, false, false);
	}

	/**
	 * Alignment is 0,0, which by the layout formula means left and bottom when the component is
	 * not stretched.
	 */
	public static Place place(boolean fitToWidth, boolean fitToHeight) {
		return new Place(0, 0, fitToWidth, fitToHeight);
	}
}
