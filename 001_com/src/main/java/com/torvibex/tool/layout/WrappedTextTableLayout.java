package com.torvibex.tool.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A TextTableLayout is a Swing layout manager which lays out components in
 * a table.
 *
 * The size of each column is at least as wide as the widest component
 * in the column (and if set, the column-wise width).
 * The size of each row is at least as large as the tallest component in
 * the row.
 * The margin insets inside the container left empty and the gap sizes between
 * rows and columns can be set; the gaps are equal to 5 by default.
 *
 */
public class WrappedTextTableLayout implements LayoutManager, ComponentListener {


    /** Number of columns in the table */
    private int columns;

    /** The column that will contain the text to be wrapped */
    private int textColumn;

    /** Table margin: empty space inside the container */
    private Insets margin;

    /** Horizontal gap between each component */
    private int horizontalGap;

    /** Vertical gap between each component */
    private int verticalGap;

    /** Desired column width */
    private int columnWidths[];

    /** Desired row height */
    private int rowHeight;


    /**
     * Column sizes
     */
    private int columnSizes[];

    /**
     * Row sizes
     */
    private int rowSizes[];

    /** Last container that was measured or laid out (for scrollpane resize) */
    private Container container;


    /**
     * Creates a table layout with an horizontal and vertical gap of 5,
     * no margin and specifying the position of the textColumn text column.
     * The size of each column is at least as wide as the widest component in
     * the column.
     */
    public WrappedTextTableLayout(int columns, int textColumn) {
        // No margin; gaps of 5 between columns and between rows.
        this(columns, textColumn, new Insets(0,0,0,0), 5, 5);
    }


    /**
     * Creates a table layout with an horizontal and vertical gap of 5,
     * a margin of the given size and specifying the position of the textColumn text column.
     * The size of each column is at least as wide as the widest component in
     * the column.
     */
    public WrappedTextTableLayout(int columns, int textColumn, int margin) {
        // The third value becomes the margin on all four sides.
        this(columns, textColumn, new Insets(margin,margin,margin,margin), 5, 5);
    }


    /**
     * Creates a table layout with an horizontal and vertical gap of 5 and
     * a margin of the given size.
     * The size of each column is at least as wide as the widest component in
     * the column.
     */
    public WrappedTextTableLayout(int columns, int textColumn, Insets margin) {
        this(columns, textColumn, margin, 5, 5);
    }


    /**
     * Creates a table layout specifying the number of column components.
     * @param columns number of columns in the table.
     * @param textColumn column that contains the wrapped text.
     * @param margin margin size around the container.
     * @param hgap horizontal margin between columns.
     * @param vgap vertical margin between rows.
     *
     * @throws RuntimeException if \c columns is not positive.
     */
    public WrappedTextTableLayout(int columns, int textColumn, Insets margin, int hgap, int vgap) {
        // Only the column count is checked; textColumn is stored as given.
        if (columns <= 0) {
            throw new RuntimeException("TableLayout must have at least one column, not " + columns);
        }
        this.columns = columns;
        this.textColumn = textColumn;
        this.margin = margin;
        this.horizontalGap = hgap;
        this.verticalGap = vgap;
        // A width of 0 in this array means the column is measured from its components.
        columnWidths = new int[this.columns];
        rowHeight = 0;
    }



    /**
     * Specifies the width in pixels of a given column. By default
     * the width of a column when no value is set is 0.
     */
    public void setColumnWidth(int i, int width) {
        // A nonzero width fixes the column at that size regardless of content; i must be below the
        // column count or the array access throws.
        columnWidths[i] = width;
    }


    /**
     * Specifies the height in pixels of a given row
     */
    public void setRowHeight(int height) {
        // A nonzero height is applied to every row; 0 makes each row as tall as its tallest
        // component.
        rowHeight = height;
    }

    /**
     * Components fill the table row by row, index i going to row i/columns and column i%columns.
     * The parent is stored so componentResized can find its components later.
     */
    protected Dimension calcSizes(Container parent, boolean min) {

        // Save the container for a future use
        this.container = parent;

        // Create a result dimension and return it if no component is
        // in the parent container
        Dimension result = new Dimension(0,0);
        int nComps;
        if ((nComps = parent.getComponentCount()) == 0) {
            return result;
        }

        // Calculate the number of rows
        int rows = (nComps-1)/columns + 1;

        // Init the column sizes
        columnSizes = new int[columns];
        rowSizes = new int[rows];

        // Check all component sizes to find out the column widths
        for (int i=0 ; i<nComps ; i++) {
            Component c = parent.getComponent(i);
            int r = i/columns;
            int col = i-r*columns;
            Dimension d;
            if (min) {
                d = c.getMinimumSize();
            }
            else {
                d = c.getPreferredSize();
            }
            if (d == null) {
                d = new Dimension(0,0);
            }
            // Invisible components take no space
            if (!c.isVisible()) {
                d.width = 0;
                d.height = 0;
            }
            // Set the column size
            if (columnWidths[col] == 0) {
                columnSizes[col] = Math.max(d.width, columnSizes[col]);
            }
            else {
                columnSizes[col] = columnWidths[col];
            }
            if (rowHeight == 0) {
                rowSizes[r] = Math.max(d.height, rowSizes[r]);
            }
            else {
                rowSizes[r] = rowHeight;
            }
        }

        // Update result sizes
        for (int i=0 ; i<columns ; i++) {
            result.width += columnSizes[i];
        }
        for (int i=0 ; i<rows ; i++) {
            result.height += rowSizes[i];
        }
        // Gaps go only between columns and rows: 3 columns of 40 with a gap of 5 give 130 before
        // margins and insets.
        if (columns > 1) {
            result.width += (columns-1)*horizontalGap;
        }
        if (rows > 1) {
            result.height += (rows-1)*verticalGap;
        }
        result.width += margin.left + margin.right;
        result.height += margin.top + margin.bottom;
        Insets insets = parent.getInsets();
        result.width += insets.left+insets.right;
        result.height += insets.top+insets.bottom;

        return result;
    }


    @Override
    public void addLayoutComponent(String name, Component comp) {
    }
    

    @Override
    public void removeLayoutComponent(Component comp) {
    }
    

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return calcSizes(parent, false);
    }


    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return calcSizes(parent, true);
    }


    @Override
    public void layoutContainer(Container parent) {

        // Save parent for the futur 'ComponentEvent.componentResized' call
        container = parent;

        // Return if no component is in the parent container
        int nComps;
        if ((nComps = parent.getComponentCount()) == 0) {
            return;
        }

        // Layout pre-calculation
        calcSizes(parent, false);

        Insets insets = parent.getInsets();
        int x = insets.left+margin.left;
        int y = insets.top+margin.top;

        int r = 0;
        int col = 0;
        for (int i=0 ; i<nComps ; i++) {
            Component c = parent.getComponent(i);
            // Components keep their preferred size; they are not stretched to the column width or
            // the row height.
            Dimension d = c.getPreferredSize();
            if (d == null) {
                d = new Dimension(0,0);
            }
            if (d.width < 0) {
                d.width = 0;
            }
            if (d.height < 0) {
                d.height = 0;
            }

            // Center the component vertically inside the available space
            int yStart = y+(rowSizes[r]-d.height)/2;

            // Set the placement
            c.setBounds(x,yStart,d.width,d.height);

            // Increase the column number
            col++;

            // Go to the next line if the previous one was full
            if (col >= columns) {
                // After the last column the cursor returns to the left margin and drops by the row
                // height plus the vertical gap.
                y += rowSizes[r]+verticalGap;
                x = insets.left+margin.left;
                r++;
                col = 0;
            }
            // Update x for the next column, if needed
            else {
                // col has already advanced, so col-1 is the column just placed.
                x += columnSizes[col-1]+horizontalGap;
            }
        }
    }


    @Override
    public void componentHidden(ComponentEvent e) {}

    
    @Override
    public void componentMoved(ComponentEvent e) {}


    /**
     * Gives every text-column component the width left over by the other columns, so a wrapped
     * JTextArea can compute its height for that width.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        // Get the new container dimension
        Container parent = ((Container) e.getSource());
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int height = parent.getHeight();
        int top = insets.top;
        int bottom = insets.bottom;
        // Inside a scroll pane the usable width is the viewport area, not the pane itself.
        if (parent instanceof JScrollPane) {
            JScrollPane scroll = (JScrollPane) parent;
            Rectangle viewportBorderBounds = scroll.getViewportBorderBounds();
            width = viewportBorderBounds.width;
            height = viewportBorderBounds.height;
        }

        // Calculate the columns width and if there is sufficient
        // space for the 'textColumn'
        int remainingSize = width;
        int effectiveWidth;
        int textColSize;

        // Test if a container was not immediatly saved
        if (container == null) {
            return;
        }
        int nComps = container.getComponentCount();
        if (nComps == 0) {
            return;
        }

        // Calculate the width taken by all the columns except the text column
        effectiveWidth = 0;
        int[] otherColumnSizes = new int[columns];
        for (int i=0 ; i<nComps ; i++) {
            Component c = container.getComponent(i);
            // Same as i % columns.
            int col = i-i/columns*columns;
            // The text column stays at 0 here, but its gap is still counted below.
            if (col != textColumn) {
                Dimension d = c.getPreferredSize();
                if (d == null) {
                    d = new Dimension(0,0);
                }
                if (!c.isVisible()) {
                    d.width = 0;
                }
                if (columnWidths[col] == 0) {
                    otherColumnSizes[col] = Math.max(d.width, otherColumnSizes[col]);
                }
                else {
                    otherColumnSizes[col] = columnWidths[col];
                }
            }
        }
        for (int i=0 ; i<columns ; i++) {
            effectiveWidth += otherColumnSizes[i];
        }
        if (columns > 1) {
            effectiveWidth += (columns-1)*horizontalGap;
        }
        effectiveWidth += margin.left + margin.right;
        // These insets belong to the measured container, while the width above already excluded
        // the event source's own insets.
        Insets containerInsets = container.getInsets();
        effectiveWidth += containerInsets.left+containerInsets.right;

        // Calculate the size of the textColumn
        textColSize = remainingSize-effectiveWidth;
        // Never negative; a table wider than the view leaves the text column 0 wide.
        if (textColSize < 0) {
            textColSize = 0;
        }

        // For each of the columns of this container
        for (int k=0 ; k<nComps ; k++) {
            Component c = container.getComponent(k);
            int col = k-k/columns*columns;
            if (col == textColumn) {
                // Every component in the text column must be a JTextArea, otherwise this cast
                // throws ClassCastException.
                JTextArea area = ((JTextArea) c);
                area.setSize(textColSize, 0);
                // Setting the root view's width makes the wrapped text reflow, so the area's
                // preferred height matches that width.
                area.getUI().getRootView(area).setSize((float) area.getWidth(), 0f);
                Dimension preferredSize = area.getPreferredSize();
                area.setSize(textColSize, preferredSize.height);
            }
        }
        container.revalidate();
    }



    @Override
    public void componentShown(ComponentEvent e) {}


    /**
     * Line wrapping is on, so the area breaks lines at its current width.
     */
    private static JTextArea createTextArea(String text) {
        JTextArea ta = new JTextArea(text);
        ta.setLineWrap(true);
        return ta;
    }


    public static void main(String[] args) {
        JFrame f = new JFrame("Test");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setSize(300, 200);
        WrappedTextTableLayout layout = new WrappedTextTableLayout(2, 1);
        JPanel panel = new JPanel(layout);
        panel.add(new JLabel("l1"));
        panel.add(createTextArea("this is a very long line to test the wrapped-text layout manager class."));
        panel.add(new JLabel("l2"));
        panel.add(createTextArea("this is a very long line to test the wrapped-text layout manager class."));
        panel.add(new JLabel("l3aaaaa"));
        panel.add(createTextArea("this is a very long line to test the wrapped-text layout manager class."));
        JScrollPane scroll = new JScrollPane(panel,  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The layout listens to the scroll pane, so resizing the frame recomputes the text column
        // width. Horizontal scrolling is disabled, so the width stays limited to the view.
        scroll.addComponentListener(layout);
        f.getContentPane().add(scroll);
        f.setVisible(true);
    }
}
