package com.torvibex.tool.layout;

import com.torvibex.tool.message.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;

/**
 *	A Vertical Layout Manager that lays out components one above the other, by default leftmost position.
 *	The default values for VerticalLayout while adding elements are a vertical gap of 0,
 *	positioned at the left of the container.
 *	It is possible to create your own constraints and place components in any place offset vertically by
 *  a given 'gap' and horizontally by a coefficient 'alignment' in [0.0 (left), 1.0(right)].
 *	'alignment' is used only when the third variable 'fill' is set to false.
 */
public class VerticalLayout implements LayoutManager2 {

    /** Size types used by calculateSize */
    private static final int PREFERRED_SIZE = 0;
    private static final int MINIMUM_SIZE = 1;
    private static final int MAXIMUM_SIZE = 2;

    /** Default layout gap between components */
    private int gap;

    /** Default layout alignment */
    private float alignment;

    /** If fill is true, then the max width is used */
    private boolean fill;

    /** Added insets */
    private int extraTop;
    private int extraLeft;
    private int extraBottom;
    private int extraRight;

    /** Always force a given width */
    private int forcedWidth = -1;

    /** A list of components and the layout constraints place  */
    private ArrayList<Holder> holders;

    /**	Calls VerticalLayout(0, 0.0) */
    public VerticalLayout() {
        // Defaults: no gap between components, alignment 0 (left edge), no fill.
        this(0, 0);
    }

    /** Calls constructor VerticalLayout(vgap, alignment, false) */
    public VerticalLayout(int vgap, float alignment) {
        this(vgap, alignment, false);
    }


    /** 
     *  The main constructor sets the default vertical gap of the elements, their
     *  horizontal alignment using coefficients in [0.0 1.0] (used if 'hfill' is false),
     *  and whether they fill the available width.
     */
    public VerticalLayout(int vgap, float alignment, boolean hfill) {
        this.gap = vgap;
        this.alignment = alignment;
        this.fill = hfill;
        holders = new ArrayList<Holder>();
    }


    /**
     * Get the extra border around the layout 
     */
    public int[] getExtraBorder() {
        // Returns a new array ordered top, left, bottom, right; writing to it does not change the
        // layout.
        return new int[] { extraTop, extraLeft, extraBottom, extraRight };
    }

    /**
     * Force this layout to keep the same width even if it's resized 
     */
    public void setForcedWidth(int width) {
        // The width replaces the parent's whole width, insets included, both when sizing and when
        // laying out; -1 turns it off.
        forcedWidth = width;
    }

    /**
     * Set an extra border around the layout and returns it
     *   top left bottom right 
     */
    public VerticalLayout setExtraBorder(int top, int left, int bottom, int right) {
        extraTop = top;
        extraLeft = left;
        extraBottom = bottom;
        extraRight = right;
        // Returning this allows the call to be chained after the constructor.
        return this;
    }


    /**
     * Set the same extra border on all sides of the layout 
     */
    public VerticalLayout setExtraBorder(int size) {
        setExtraBorder(size, size, size, size);
        return this;
    }


    /**
     * Places built here are never default. Alignment not given is 0 (left); fill and expand not
     * given are false.
     */
    public static Place place(int gap) {
        return place(gap, 0, false);
    }

    public static Place place(int gap, float alignment) {
        return place(gap, alignment, false);
    }

    public static Place place(int gap, float alignment, boolean expand) {
        return new Place(false, gap, alignment, false, expand);
    }

    public static Place place(int gap, boolean fill) {
        return new Place(false, gap, 0, fill, false);
    }

    public static Place place(int gap, boolean fill, boolean expand) {
        return new Place(false, gap, 0, fill, expand);
    }

    public static Place place(int gap, float alignment, boolean fill, boolean expand) {
        return new Place(false, gap, alignment, fill, expand);
    }


    /**
     * Matches by identity, not equals(), and is linear in the number of added components.
     */
    private Holder findHolder(Component c) {
        int len = holders.size();
        for (int i=0 ; i<len ; i++) {
            Holder h = holders.get(i);
            if (h.component == c) {
                return h;
            }
        }
        return null;
    }


    @Override
    public void addLayoutComponent(String name, Component comp) {
        // Only Place constraints are accepted, so adding with a name always fails.
        throw new RuntimeException("VerticalLayout : Cannot add component using a string constraint '" + name + "'");
    }


    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        if (comp == null) {
            Message.printWarning("VerticalLayout", "Cannot add null component");
            return;
        }

        // Each component may have only one holder; a second add throws instead of moving it.
        if (findHolder(comp) != null) {
            throw new RuntimeException("VerticalLayout : Cannot add the same component twice");
        }

        if (constraints == null) {
            // A null constraint captures the layout's gap, alignment and fill as they are at this
            // moment. Such places are marked default.
            holders.add(new Holder(comp, new Place(true, gap, alignment, fill, false)));
        }
        else if (constraints instanceof Place) {
            holders.add(new Holder(comp, (Place) constraints));
        }
        else {
            throw new RuntimeException("VerticalLayout : Cannot add component using a constraint of class '" +
                                       constraints.getClass().getName() + "'");
        }
    }


    @Override
    public void removeLayoutComponent(Component comp) {
        Holder h = findHolder(comp);
        if (h == null) {
            // An unknown component only produces a warning, so removing one twice does not throw.
            Message.printWarning("VerticalLayout", "Removing component that is not in list of components");
            return;
        }

        holders.remove(h);
    }


    /**
     * Heights of visible components are summed, with the gap of every visible one except the
     * first; the width is that of the widest visible component. Example: preferred heights 20 and
     * 30, second gap 4, extraTop and extraBottom 2, zero insets: 20+4+30+2+2 = 58.
     */
    private Dimension calculateSize(Container parent, int type_size) {
        
        // This layout can scale infinitely
        if (type_size == MAXIMUM_SIZE) {
            // Fixed maximum, independent of the components.
            return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
        }

        // Calculate the dimensions used to lay out all components in the container
        int h = 0;
        int w = 0;
        int n = holders.size();
        boolean first = true;
        for (int i=0 ; i<n ; i++) {
            Holder hld = holders.get(i);
            Component c = hld.component;
            if (c.isVisible()) {
                if (!first) {
                    h += hld.place.gap;
                }
                first = false;

                Dimension d;
                if (type_size == MINIMUM_SIZE) {
                    d = hld.component.getMinimumSize();
                }
                else {
                    d = hld.component.getPreferredSize();
                }
                if (d.width > w) {
                    w = d.width;
                }
                h += d.height;
            }
        }

        w += extraLeft+extraRight;
        h += extraTop+extraBottom;

        Insets insets = parent.getInsets();
        w += insets.left+insets.right;
        h += insets.top+insets.bottom;

        // Applied last, so a forced width overrides the measured content, the extras and the
        // insets.
        if (forcedWidth != -1) {
            w = forcedWidth;
        }

        // Return the dimensions
        return new Dimension(w, h);
    }


    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return calculateSize(parent, MINIMUM_SIZE);
    }


    @Override
    public Dimension maximumLayoutSize(Container parent) {
        return calculateSize(parent, MAXIMUM_SIZE);
    }


    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return calculateSize(parent, PREFERRED_SIZE);
    }

    
    @Override
    public void layoutContainer(Container parent) {
        Insets insets;

        // Get dimensions
        insets = parent.getInsets();
        int x = insets.left;
        int y = insets.top;
        int w = parent.getWidth();
        int h = parent.getHeight();
        // The forced width is the outer width, so insets and extras are still subtracted from it.
        if (forcedWidth != -1) {
            w = forcedWidth;
        }
        w -= insets.left+insets.right;
        h -= insets.top+insets.bottom;
        x += extraLeft;
        y += extraTop;
        w -= extraLeft+extraRight;
        h -= extraTop+extraBottom;

        // Layout each non-empty component below the previous one
        int heightBelow = -1;
        int n = holders.size();
        boolean first = true;
        for (int i=0 ; i<n ; i++) {
            Holder hld = holders.get(i);
            Component c = hld.component;
            if (c.isVisible()) {
                Place plc = hld.place;

                // The first visible component gets no gap, matching calculateSize.
                if (!first) {
                    y += hld.place.gap;
                }
                first = false;
                
                Dimension d = c.getPreferredSize();
                int ch = d.height;

                // Special case for components that take all the available size
                if (plc.expand && heightBelow == -1) {
                    heightBelow = 0;
                    for (int j=i+1 ; j<n ; j++) {
                        Holder hld2 = holders.get(j);
                        Component c2 = hld2.component;
                        if (c2.isVisible()) {
                            Place plc2 = hld2.place;
                            heightBelow += plc2.gap;
                            heightBelow += c2.getPreferredSize().height;
                        }
                    }
                    // dy is the height already used above this component inside the content area.
                    // Example: content height 200, dy 30, components below needing 50: this one
                    // gets max(minimum height, 120).
                    int dy = y-insets.top-extraTop;
                    Dimension minimumSize = c.getMinimumSize();
                    // When the space left is below the minimum height, the minimum wins and later
                    // components extend past the bottom.
                    ch = Math.max(minimumSize.height, h-dy-heightBelow);
                }

                if (plc.fill) {
                    // With fill, the width is the whole content width and alignment is ignored.
                    c.setBounds(x, y, w, ch);
                }
                else {
                    int freeSpace = w-d.width;
                    // Alignment spreads the unused width: w 200, preferred width 100, alignment
                    // 0.5 give dx 50. A component wider than w has negative free space, so a
                    // nonzero alignment shifts it left.
                    int dx = Math.round(plc.alignment*freeSpace);
                    c.setBounds(x+dx, y, d.width, ch);
                }
                y += ch;
            }
        }
    }


    @Override
    public void invalidateLayout(Container parent) {
    }
    

    @Override
    public float getLayoutAlignmentX(Container parent) {
        // 0.5 on both axes asks an enclosing layout to center this container.
        return 0.5f;
    }


    @Override
    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }


    /**
     * A class that represents the (gap + alignment || fill) of each component in a column
     */
    public static class Place {

        /** If the Place is created by default (as opposed to set manually by users) */
        private boolean isDefault;

        /**
         * These values are set only by the constructor and cannot change afterwards.
         */
        private int gap;
        private float alignment;
        private boolean fill;

        /** If this component needs to expand to all the available size
         *  If several components have expand set a true, then the first one will be used */
        private boolean expand;

        public Place(boolean isDefault, int gap, float alignment, boolean fill, boolean expand) {
            this.isDefault = isDefault;
            this.gap = gap;
            this.alignment = alignment;
            this.fill = fill;
            this.expand = expand;
        }
    }


    /** Store a component and a layout constraint */
    private static class Holder {
        /**
         * Holders keep insertion order, which is the top-to-bottom order of the components.
         */
        private Component component;
        private Place place;

        public Holder(Component component, Place place) {
            this.component = component;
            this.place = place;
        }
    }
}
