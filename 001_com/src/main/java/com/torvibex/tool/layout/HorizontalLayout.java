package com.torvibex.tool.layout;

import com.torvibex.tool.message.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

/**
 * A HorizontalLayout arranges the set of contained components horizontally,
 * left to right.
 * <p>
 * Component Placement Options (see static place(...) methods) :
 * <br>- gap : Number of pixels to the left, from the previously placed
 * component.
 * <br>- alignment : Top-bottom alignment if fillHeight is false. Use
 * Component.TOP_ALIGNMENT, BOTTOM_ALIGNMENT or CENTER_ALIGNMENT. This argument
 * can also take any value in [0.0f ; 1.0f].
 * <br>- fillHeight : The component takes the full available height.
 * <br>- growWidth : The first visible component with this option grabs the
 * extra width.
 */
public class HorizontalLayout implements LayoutManager2 {

	private int defaultGap;

	private float defaultAlignment;

	private int borderTop;
	private int borderLeft;
	private int borderBottom;
	private int borderRight;

	/**
	 * Layout order is the order of this list, that is of addLayoutComponent calls, not the
	 * container's child order.
	 */
	private List<Holder> holders;

	/**
	 * Creates an instance of HorizontalLayout with all the properties to zero.
	 */
	public HorizontalLayout() {
		// Components added without a Place then get gap 0 and alignment 0.0, so they are
		// top-aligned.
		this(0, 0.0f);
	} // HorizontalLayout()

	/**
	 * Constructs a HorizontalLayout manager that lays out components along a
	 * single row, starting on the left.
	 */
	public HorizontalLayout(int defaultGap, float defaultAlignment) {
		this.defaultGap = defaultGap;
		this.defaultAlignment = defaultAlignment;
		this.holders = new ArrayList<Holder>();
	} // HorizontalLayout()

	/**
	 * Return the extra-pixel border that extends the default padding of the
	 * container.
	 */
	public int[] getExtraBorder() {
		// A new array on each call; changing it does not change the layout.
		return new int[]{borderTop, borderLeft, borderBottom, borderRight};
	} // getExtraBorder()

	/**
	 * Set the extra-pixel border that extends the default padding of the
	 * container.
	 */
	public HorizontalLayout setExtraBorder(int top, int left, int bottom, int right) {
		borderTop = top;
		borderLeft = left;
		borderBottom = bottom;
		borderRight = right;
		// Returns this so calls can be chained.
		return this;
	} // setExtraBorder()

	/**
	 * Set the extra-pixel border that extends the default padding of the
	 * container.
	 */	
	public HorizontalLayout setExtraBorder(int border) {
		setExtraBorder(border, border, border, border);
		return this;
	} // setExtraBorder()
	
	/**
	 * Place a component in the layout : a horizontal gap from the previous one,
	 * an alignment, shall the component grow on the height, or on the width.
	 * 
	 * @param gap Horizontal gap from the previous component.
	 */
	public static Place place(int gap) {
		// Centered by default (0.5), unlike the fillHeight variants, whose alignment is 0.0.
		return place(gap, 0.5f);
	} // place()

	/**
	 * Place a component in the layout : a horizontal gap from the previous one,
	 * an alignment, shall the component grow on the height, or on the width.
	 */
	public static Place place(int gap, float alignment) {
		return new Place(false, gap, alignment, false, false);
	} // place()
	
	/**
	 * Place a component in the layout : a horizontal gap from the previous one,
	 * an alignment, shall the component grow on the height, or on the width.
	 */
	public static Place place(int gap, float alignment, boolean growWidth) {
		return new Place(false, gap, alignment, false, growWidth);
	} // place()
	
	/**
	 * Place a component in the layout : a horizontal gap from the previous one,
	 * an alignment, shall the component grow on the height, or on the width.
	 */
	public static Place place(int gap, boolean fillHeight) {
		// With fillHeight false this gives alignment 0.0, so the component is top-aligned, not
		// centered as with place(gap).
		return new Place(false, gap, 0.0f, fillHeight, false);
	} // place()
	
	/**
	 * Place a component in the layout : a horizontal gap from the previous one,
	 * an alignment, shall the component grow on the height, or on the width.
	 */
	public static Place place(int gap, boolean fillHeight, boolean growWidth) {
		return new Place(false, gap, 0.0f, fillHeight, growWidth);
	} // place()
	
	/**
	 * Place a component in the layout : a horizontal gap from the previous one,
	 * an alignment, shall the component grow on the height, or on the width.
	 * 
	 * @param gap Horizontal gap from the previous component.
	 */
	public static Place place(int gap, float alignment, boolean fillHeight, boolean growWidth) {
		return new Place(false, gap, alignment, fillHeight, growWidth);
	} // place()

	/**
	 * Get the specified component's holder.
	 */
	private Holder findHolder(Component component) {
		Holder holder;
		for (int h = 0, hn = holders.size(); h < hn; h++) {
			holder = holders.get(h);
			// Matched by identity, not by equals().
			if (holder.component == component) {
				return holder;
			}
		}
        return null;
	} // findHolder()

	/**
	 * Define this method to prevent the insertion of components using a string
	 * constraint.
	 */
	public void addLayoutComponent(String name, Component component) {
		// Always throws, so adding with a String constraint fails on this layout.
		throw new RuntimeException("HorizontalLayout : Cannot add component using a string constraint '" + name + "'");
	} // addLayoutComponent()
	
	/**
	 * Add the specified component to the layout, using the specified
	 * constraints object.
	 * @param component Adds this component to the layout.
	 * @param constraints null or a Place. null uses the default gap and
	 * alignment; any other kind of object is rejected.
	 */
	public void addLayoutComponent(Component component, Object constraints) {
		if (component == null) {
			Message.printWarning("HorizontalLayout", "Cannot add null component");
			return;
		}
		// Each component may be held only once.
		if (findHolder(component) != null) {
			throw new RuntimeException("HorizontalLayout : Cannot add the same component twice");
		}
		if (constraints == null) {
			holders.add(new Holder(component, new Place(true, defaultGap, defaultAlignment, false, false)));
		}
		else if (constraints instanceof Place) {
			holders.add(new Holder(component, (Place)constraints));
		}
		else {
			throw new RuntimeException("HorizontalLayout : Cannot add component using a constraint of class '" + constraints.getClass().getName() + "'");
		}
	} // addLayoutComponent()
	
	/**
	 * Remove the specified component from the layout.
	 * @param component The component to be removed.
	 */
	public void removeLayoutComponent(Component component) {
		Holder holder;
		if ((holder = findHolder(component)) == null) {
        	Message.printWarning("HorizontalLayout", "Removing component that is not in list of components");
			return;
		}
		holders.remove(holder);
	} // removeLayoutComponent()

	/**
	 * Compute the preferred/maximum/minimum size of the container.
	 * @param dimensionType 0=preferred, 1=minimum, 2=maximum
	 */
	private Dimension computeSize(Container container, int dimensionType) {
		int w = 0, h = 0, max;
        Holder holder;
        Component component;
        Insets insets;
        Dimension d;
        boolean first = true;
        // The maximum ignores components, borders and insets.
        if (dimensionType == 2) {
        	return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
        }
		for (int k = 0, n = holders.size(); k < n; k++) {
			holder = holders.get(k);
            if ((component = holder.component).isVisible()) {
                // Gaps go only between visible components: widths 50 and 30 with gap 5 give 85,
                // plus borders and insets. Invisible components add neither width nor gap.
                if (!first) w += holder.place.gap;
                first = false;
    			d = (dimensionType == 0) ? holder.component.getPreferredSize() : holder.component.getMinimumSize();
    			max = d.height;
    			// Height is that of the tallest visible component, not a sum.
    			if (max > h) h = max;
    			w += d.width;
            }
		}
		w += (borderLeft + borderRight);
		h += (borderTop + borderBottom);
		insets = container.getInsets();
		w += (insets.left + insets.right);
		h += (insets.top + insets.bottom);
		return new Dimension(w, h);
	} // computeSize()

	/**
	 * Minimal width is the sum of individual minimum widths, nominal, and
	 * borders.
	 */
	public Dimension minimumLayoutSize(Container container) {
		return computeSize(container, 1);
	} // minimumLayoutSize()

	/**
	 * Maximal size is fixed to Short.MAX_VALUE in both directions.
	 */
	public Dimension maximumLayoutSize(Container container) {
		return computeSize(container, 2);
	} // maximumLayoutSize()
	
	/**
	 * Preferred width is the sum of individual preferred widths, nominal, and
	 * borders.
	 */
	public Dimension preferredLayoutSize(Container container) {
		return computeSize(container, 0);
	} // preferredLayoutSize()
	
	/**
	 * Lays out the container in the specified panel.
	 */
	public void layoutContainer(Container container) {
		Holder holder;
		Holder other;
		Dimension d;
		Component component;
		Insets insets;
		Place place;
		int w, h;
		int m, g, x, y;
		int k, n;
		int grow = -1;
		int last;
		int left, top;
		int size;
		boolean first = true;
		insets = container.getInsets();
		left = insets.left;
		top = insets.top;
		// w and h are the space left after insets and extra borders.
		w = container.getWidth() - (insets.left + insets.right);
		h = container.getHeight() - (insets.top + insets.bottom);
		x = left + borderLeft;
		y = top + borderTop;
		w -= (borderLeft + borderRight);
		h -= (borderTop + borderBottom);
		for (k = 0, n = holders.size(); k < n; k++) {
			holder = holders.get(k);
            if ((component = holder.component).isVisible()) {
                place = holder.place;
                // The first visible component's gap is ignored, as in computeSize.
                if (!first) x += place.gap;
                first = false;
                d = component.getPreferredSize();
                m = d.width;
                if (place.growWidth) {
                    // Only the first visible growWidth component grows; later ones keep their
                    // preferred width because grow is no longer -1.
                    if (grow == -1) {
                    	// Width taken by the following visible components.
                    	grow = 0;
                    	for (last = k + 1; last < n; last++) {
                    		other = holders.get(last);
                            if (other.component.isVisible()) {
                               	grow += other.place.gap;
                                grow += other.component.getPreferredSize().width;
                            }
                    	}
                    	// size is the width already used from the left content edge, gaps
                    	// included.
                    	size = x - insets.left - borderLeft;
                		// The grower takes what the others leave, but not less than its minimum: w
                		// 300, size 60 and grow 100 give 140. If the minimum is larger, the row
                		// extends past the right edge.
                		m = Math.max(component.getMinimumSize().width, w - grow - size);
                    }
                }
                if (place.fillHeight) {
                    // Full available height; the alignment is ignored.
                    component.setBounds(x, y, m, h);
                }
                else {
                    // With h 40, a preferred height of 20 and alignment 0.5, the offset is 10. A
                    // component taller than the space gives a negative g and is shifted up by
                    // alignment times the excess.
                    g = h - d.height;
                    component.setBounds(x, y + Math.round(place.alignment * g), m, d.height);
                }
                // Advance by the width actually given, so a grown component pushes the rest to the
                // right.
                x += m;
            }
		}
	} // layoutContainer()

	/**
	 * Nothing to cache.
	 */
	public void invalidateLayout(Container container) {
	} // invalidateLayout()

	/**
	 * Returns the preferred center alignment for this instance.
	 * @param container Unused.
	 * @return 1/2.
	 */
	public float getLayoutAlignmentX(Container container) {
		return 0.5f;
	} // getLayoutAlignmentX()

	/**
	 * Returns the preferred center alignment for this instance.
	 * @param container Unused.
	 * @return 1/2.
	 */
	public float getLayoutAlignmentY(Container container) {
		return 0.5f;
	} // getLayoutAlignmentY()

	// INNER CLASSES.

	/**
	 * A Place describes the characteristics of a component in the layout of
	 * the container.
	 */
	public static class Place {

		private boolean fromDefault;
		
		private int gap;
		private float alignment;
		private boolean fillHeight;
		private boolean growWidth;
		
		/**
		 * Constructor just sets the values.
		 * @param fromDefault TRUE if the place has been created by the layout
		 * manager upon the addLayoutComponent(...) method.
		 */
		public Place(boolean fromDefault, int gap, float alignment, boolean fillHeight, boolean growWidth) {
			this.fromDefault = fromDefault;
			this.gap = gap;
			this.alignment = alignment;
			this.fillHeight = fillHeight;
			this.growWidth = growWidth;
		} // Place()
		
	} // class Place

	/**
	 * Component holder along with its layout constraints.
	 */
	private static class Holder {
		
		private Component component;
		private Place place;
		
		/**
		 * Constructor just sets the values.
		 */
		public Holder(Component component, Place place) {
			this.component = component;
			this.place = place;
		} // Holder()
		
	} // class Holder

} // class HorizontalLayout
