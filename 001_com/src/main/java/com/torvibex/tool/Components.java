/*
 * Static helpers for Swing user interfaces. They find a component's enclosing window or frame,
 * falling back to the default frame from MessageDialog, and they center, show and size components
 * and windows. Other helpers switch enabled and opaque state across whole subtrees, tune
 * components for the active look and feel, and build toolbars and padded panels from the custom
 * horizontal, vertical and table layouts. Further helpers sort and search models of ItemHolder
 * entries, move tabs, and render components off screen. The class holds no mutable state, so the
 * methods can be called in any order.
 */
package com.torvibex.tool;

import com.torvibex.tool.dialog.MessageDialog;
import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.layout.ItemHolder;
import com.torvibex.tool.layout.TableLayout;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.ui.OrbitBorders;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.CellRendererPane;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeNode;

/**
 * Holds only static methods. The private constructor stops callers from creating instances.
 */
public final class Components {
	
	/**
	 * Walks up the parent chain, starting with c itself. It returns the first Window it meets, or
	 * null when c is null or sits in no window.
	 */
	public static Window findParentWindow(Component c) {
		while (c != null) {
			if (c instanceof Window) {
				return (Window)c;
			}
			else {
				c = c.getParent();
			}
		}
		return null;
	}
	
	public static Window getParentWindow(Component c) {
		
		Window r;
		r = findParentWindow(c);
		// When no window encloses c, the default frame is returned instead, so callers get a
		// dialog owner wherever MessageDialog provides one.
		if (r == null) r = MessageDialog.getDefaultFrame();
		return r;
		
	}
	
	public static Frame findParentFrame(Component c) {
		while (c != null) {
			if (c instanceof Frame) {
				return (Frame)c;
			}
			else {
				c = c.getParent();
			}
		}
		return null;
	}
	
	public static JFrame findParentJFrame(Component c) {
		while (c != null) {
			// Matches Swing JFrame only. A plain AWT Frame or a JDialog on the chain is stepped
			// over, and the walk keeps going upward.
			if (c instanceof JFrame) {
				return (JFrame)c;
			}
			else {
				c = c.getParent();
			}
		}
		return null;
	}
	public static Frame getParentFrame(Component c) {
		
		Frame r;
		r = findParentFrame(c);
		if (r == null) r = MessageDialog.getDefaultFrame();
		return r;
		
	}
	
	public static JFrame getParentJFrame(Component c) {
		
		JFrame r;
		r = findParentJFrame(c);
		// The cast needs the default frame to be a JFrame or null; any other Frame raises
		// ClassCastException here.
		if (r == null) r = (JFrame)MessageDialog.getDefaultFrame();
		return r;
		
	}
	
	/**
	 * Returns true when a is c itself or any ancestor of c. A null c gives false.
	 */
	public static boolean hasAncestor(Component c, Component a) {
		
		while (c != null) {
			if (c == a) return true;
			c = c.getParent();
		}
		return false;
		
	}
	
	public static void centerOnScreen(Component comp) {
		
		Dimension size;
		
		size = comp.getSize();
		// A component that has not been sized yet reports 0 by 0, so the preferred size is used in
		// its place.
		if (size.width == 0 || size.height == 0) size = comp.getPreferredSize();
		Dimension screenSize = comp.getToolkit().getScreenSize();
		int x = (screenSize.width - size.width) / 2;
		int y = (screenSize.height - size.height) / 2;
		// Clamping keeps a component larger than the screen on screen at the left or top edge. For
		// example, a screen 1920 by 1080 and a window 800 by 600 give (560, 240).
		comp.setLocation(Math.max(x, 0), Math.max(y, 0));
		
	}
	
	public static void centerOn(Window parent, Window win) {
		
		centerOn((Component)parent, (Component)win);
		
	}
	
	public static void centerOn(Component parent, Window win) {
		
		centerOn(parent, (Component)win);
		
	}
	
	public static void centerOn(Component parent, Component win) {
		
		Rectangle a, b;
		
		// With no parent, the component is centered on the whole screen.
		if (parent == null) {
			
			centerOnScreen(win);
			return;
			
		}
		
		// Centering a component on itself would only move it within its own bounds, so the call
		// does nothing.
		if (parent == win) return;
		
		a = parent.getBounds();
		b = win.getBounds();
		
		// getBounds gives screen coordinates for windows and parent-relative coordinates for other
		// components, so the two arguments should share a coordinate space. For example, a parent
		// at (100, 100) sized 800 by 600 and a window sized 400 by 300 give (300, 250). A window
		// larger than the parent is aligned to the parent's top-left corner.
		win.setLocation(a.x + Math.max(0, (a.width - b.width) / 2),
				a.y + Math.max(0, (a.height - b.height) / 2));
		
	}
	public static void showWindow(Window w) {
		
		if (!w.isVisible()) w.setVisible(true);
		
		if (w instanceof Frame) {
			// A minimized frame is restored and asked for focus. Any other window is simply
			// raised.
			if (((Frame)w).getState() == Frame.ICONIFIED) {
				Frame f = (Frame)w;
				f.setState(Frame.NORMAL);
				f.requestFocus();
			}
			else {
				w.toFront();
			}
		}
		else {
			w.toFront();
		}
		
	}
	
	public static void setPreferredWidth(JComponent comp, int preferredWidth) {
		
		Dimension d = comp.getPreferredSize();
		// Keeps the current preferred height. After this call the preferred size is fixed, so
		// later content changes no longer affect it.
		comp.setPreferredSize(new Dimension(preferredWidth, d.height));
		
	}
	
	public static void setPreferredHeight(JComponent comp, int preferredHeight) {
		
		Dimension d = comp.getPreferredSize();
		comp.setPreferredSize(new Dimension(d.width, preferredHeight));
		
	}
	
	public static void setMinimumWidth(JComponent comp, int minimumWidth) {
		
		Dimension d = comp.getMinimumSize();
		comp.setMinimumSize(new Dimension(minimumWidth, d.height));
		
	}
	
	public static void setMinimumdHeight(JComponent comp, int minimumHeight) {
		
		Dimension d = comp.getMinimumSize();
		comp.setMinimumSize(new Dimension(d.width, minimumHeight));
		
	}

	/**
	 * Uses the names of the columns as tooltips for the headers.
	 * Also centers the headers.
	 */
	
	public static void setColumnNameTooltips(JTable table) {
		
		int columns = table.getColumnCount();
		
		for (int i = 0; i < columns; i++) {
		
			String name = table.getColumnName(i);
			// Looks the column up by identifier. If several columns share a name, the first match
			// receives this renderer and tooltip.
			TableColumn column = table.getColumn(name);
			
			// Center the names of the columns
			
			TableCellRenderer headerRenderer = column.getHeaderRenderer();
			// A renderer is created only for columns that have none, so any custom header renderer
			// is kept unchanged.
			if (headerRenderer == null) {
				DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						if (table != null) {
							JTableHeader header = table.getTableHeader();
							if (header != null) {
								// Copies colors and font from the table header on every paint, so
								// the centered header still matches the look and feel.
								setForeground(header.getForeground());
								setBackground(header.getBackground());
								setFont(header.getFont());
							}
						}
						setText((value == null) ? "" : value.toString());    // Setting the text according to the value of the current cell
						setBorder(UIManager.getBorder("TableHeader.cellBorder")); // You need this, because it is responsible for the borders of the header
						return this;
					}
					};
				r.setHorizontalAlignment(SwingConstants.CENTER);             // It centers the text
				headerRenderer = r;
				column.setHeaderRenderer(headerRenderer);
			}
			
			// Create the tooltips
			
			if (headerRenderer instanceof JComponent) {
				JComponent comp = (JComponent)headerRenderer;
				comp.setToolTipText(name);
			}
			
		}
		
	}
	
	public static void scrollToSelectedRows(JTable table) {
		
		int rows[] = table.getSelectedRows();
		if (rows.length == 0) return;
		// getSelectedRows returns indices in ascending order, so this scrolls to the topmost
		// selected row, at column 0.
		int row = rows[0];
		Rectangle r = table.getCellRect(row, 0, false);
		
		table.scrollRectToVisible(r);
		
	}
	
	/**
	 * Enables/disables a component and its children, without descending into combo boxes.
	 */
	
	public static void setEnabled(Component c, boolean enabled) {
		
		c.setEnabled(enabled);
		
		// A combo box is itself switched but its inner children are left alone, so the combo box
		// controls the state of its own button and editor.
		if (c instanceof JComboBox) return;
		
		if (c instanceof Container) {
			Container cont = (Container)c;
			for (int i = 0; i < cont.getComponentCount(); i++) {
				setEnabled(cont.getComponent(i), enabled);
			}
		}
		
	}
	
	public static void setOpaque(JComponent comp, boolean opaque) {
		
		comp.setOpaque(opaque);
		
		if (comp instanceof Container) {
			Container cont = (Container)comp;
			for (int i = 0; i < cont.getComponentCount(); i++) {
				Component c = cont.getComponent(i);
				// Only Swing children are visited. AWT children, and anything below them, keep
				// their opacity.
				if (c instanceof JComponent) {
					setOpaque((JComponent)c, opaque);
				}
			}
		}
		
	}
	
	private static void reverse(ArrayList<TreeNode> lst) {
		
		// Swaps the two ends and moves toward the middle. With size 5, len is 2, so 0 swaps with 4
		// and 1 with 3, and index 2 stays in place.
		int len = lst.size() / 2;
		TreeNode tmp;
		
		for (int i = 0; i < len; i++) {
			tmp = lst.get(lst.size() - 1 - i);
			lst.set(lst.size() - 1 - i, lst.get(i));
			lst.set(i, tmp);
		}
	}
	
	public static TreeNode[] getPath(TreeNode node) {
		
		TreeNode n;
		ArrayList<TreeNode> lst;
		
		if (node == null) return null;
		
		lst = new ArrayList<TreeNode>();
		n = node;
		
		// Collects the node, then each ancestor in turn, up to the root.
		while (n != null) {
			lst.add(n);
			n = n.getParent();
		}
		
		// Puts the root first. For leaf C under B under root A, the list [C, B, A] becomes [A, B,
		// C]. A null node returns null rather than an empty array.
		reverse(lst);
		
		return lst.toArray(new TreeNode[]{});
	}
	
	public static void setTitledBorder(JComponent comp, String title) {
		
		// A null title leaves the existing border as it is.
		if (title != null) {
			comp.setBorder(OrbitBorders.createTitledBorder(title));
		}
		
	}
	
	/**
	 * A fully transparent 20 by 20 image, shared by every caller. Menu items without an icon get
	 * it, so they reserve the same icon space.
	 */
	private final static Icon blankIcon = new ImageIcon(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB));
	
	public static void adjustToPlatform(JComponent comp) {
		
		JCheckBoxMenuItem checkBoxItem;
		
		// Only the first matching look and feel is handled. Plastic is checked first, then Mac,
		// then QuaQua.
		if (LookAndFeel.isPlasticLookAndFeel()) {
			
			if (comp instanceof JCheckBoxMenuItem) {
				checkBoxItem = (JCheckBoxMenuItem)comp;
				// Icon file names come from the language settings, with the given GIF names as
				// defaults.
				checkBoxItem.setIcon(Resources.getImageIcon(Settings.getLanguage("checkbox.icon.unselected", "menu_option_unselected.gif")));
				checkBoxItem.setSelectedIcon(Resources.getImageIcon(Settings.getLanguage("checkbox.icon.selected", "menu_option_selected.gif")));
			}
			
			if (comp instanceof JToolBar) {
				return;
			}
			
		}
		else if (LookAndFeel.isMacLookAndFeel()) {
			
			if (comp instanceof AbstractButton) {
				
				// JMenu extends JMenuItem, so submenus come through this branch too. Top-level
				// menus are excluded and fall through to the JMenu branch below.
				if (comp instanceof JMenuItem && !(comp instanceof JMenu && ((JMenu)comp).isTopLevelMenu())) {
					JMenuItem item = (JMenuItem)comp;
					if (item.getIcon() == null) item.setIcon(blankIcon);
				}
				else if (comp instanceof JMenu) {
					JMenu menu = (JMenu)comp;
					if (menu.getParent() instanceof JMenu) menu.setIcon(blankIcon);
				}
				else if (comp instanceof JButton) {
					JButton btn = (JButton)comp;
					btn.setBorderPainted(false);
					btn.setRolloverEnabled(false);
					// A border and rollover effect show only while the pointer is over an enabled
					// button. Each call adds another listener, so the method should run once per
					// button.
					btn.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseExited(MouseEvent e) {
							JButton btn = (JButton)e.getSource();
							btn.setBorderPainted(false);
							btn.setRolloverEnabled(false);
						}
						@Override
						public void mouseEntered(MouseEvent e) {
							JButton btn = (JButton)e.getSource();
							if (btn.isEnabled()) {
								btn.setBorderPainted(true);
								btn.setRolloverEnabled(true);
							}
						}
					});
				}
			}
			else if (comp instanceof JPanel) {
				JPanel panel = (JPanel)comp;
				// Replaces any existing panel border with 3 pixels of empty padding on every side.
				panel.setBorder(new EmptyBorder(3, 3, 3, 3));
			}
		}
		else if (LookAndFeel.isQuaQuaLookAndFeel()) {
			
			if (comp instanceof JMenuItem && !(comp instanceof JMenu && ((JMenu)comp).isTopLevelMenu())) {
				JMenuItem item = (JMenuItem)comp;
				if (item.getIcon() == null) item.setIcon(blankIcon);
			}
			else if (comp instanceof JSplitPane) {
				JSplitPane split = (JSplitPane)comp;
				// Quaqua client properties affect rendering only under that look and feel. They
				// are plain keys elsewhere.
				split.putClientProperty("Quaqua.SplitPane.style", "bar");
			}
			else if (comp instanceof JMenu) {
				JMenu menu = (JMenu)comp;
				if (menu.getParent() instanceof JMenu) menu.setIcon(blankIcon);
			}
			
		}
		
	}
	
	public static void adjustToToolbar(JComponent comp, String place) {
		
		if (comp instanceof JToggleButton) {
			JToggleButton btn = (JToggleButton)comp;
			if (LookAndFeel.isQuaQuaLookAndFeel() && place != null) {
				// The values "left", "middle" and "right" pick the segment style. Any other value,
				// or a null place, sets no style.
				if (place.equals("left")) {
					comp.putClientProperty("Quaqua.Button.style", "toggleWest");
				}
				else if (place.equals("middle")) {
					comp.putClientProperty("Quaqua.Button.style", "toggleCenter");
				}
				else if (place.equals("right")) {
					comp.putClientProperty("Quaqua.Button.style", "toggleEast");
				}
			}
			// Toggle buttons get a painted border whatever the look and feel. Other component
			// types are left unchanged.
			btn.setBorderPainted(true);
		}
		
	}
	
	public static JToolBar createToolBar() {

		JToolBar bar = new JToolBar();
		bar.setBorderPainted(false);
		bar.setOpaque(false);
		bar.setFloatable(false);
		bar.setMargin(new Insets(0, 0, 0, 0));
		bar.setAlignmentX(0);
		// Uses no gap between items and a horizontal alignment of 0.5, the same argument order as
		// in assembleRow.
		bar.setLayout(new HorizontalLayout(0, 0.5f));
		
		return bar;
	}
	
	public static JToolBar createTableToolBar(int columns) {
		
		JToolBar tb = createToolBar();
		// Replaces the layout from createToolBar. Items flow into the given number of columns with
		// no insets or gaps.
		tb.setLayout(new TableLayout(columns, new Insets(0, 0, 0, 0), 0, 0));
		return tb;
		
	}
	
	public static void sortItemHolderList(DefaultComboBoxModel<ItemHolder> model, boolean hasBlankLine) {
		
		if (model.getSize() == 0) return;
		
		ArrayList<ItemHolder> lst = new ArrayList<ItemHolder>();
		
		// With a blank line, entry 0 is left out of the sort and put back on top afterwards.
		// Without one, entry 0 is sorted like the rest.
		if (!hasBlankLine) lst.add(model.getElementAt(0));
		for (int i = 1; i < model.getSize(); i++) {
			lst.add(model.getElementAt(i));
		}
		
		// Sorts by display text, ignoring case. The sort is stable, so equal texts keep their
		// order. For example, blank, "b", "A", "c" becomes blank, "A", "b", "c".
		Collections.sort(lst, new Comparator<ItemHolder>() {
			@Override
			public int compare(ItemHolder a, ItemHolder b) {
				return a.toString().compareToIgnoreCase(b.toString());
			}
		});
		
		ItemHolder holder = null;
		if (hasBlankLine) holder = model.getElementAt(0);
		// DefaultComboBoxModel clears its selection here, and adding to the empty model selects
		// the first entry added. The earlier selection is not restored.
		model.removeAllElements();
		if (hasBlankLine) model.addElement(holder);
		for (int i = 0; i < lst.size(); i++) {
			model.addElement(lst.get(i));
		}
		
	}
	
	/**
	 * Works the same as the combo box version, for list models. No selection is held by the model.
	 */
	public static void sortItemHolderList(DefaultListModel<ItemHolder> model, boolean hasBlankLine) {
		
		if (model.getSize() == 0) return;
		
		ArrayList<ItemHolder> lst = new ArrayList<ItemHolder>();
		
		if (!hasBlankLine) lst.add(model.getElementAt(0));
		for (int i = 1; i < model.getSize(); i++) {
			lst.add(model.getElementAt(i));
		}
		
		Collections.sort(lst, new Comparator<ItemHolder>() {
			@Override
			public int compare(ItemHolder a, ItemHolder b) {
				return a.toString().compareToIgnoreCase(b.toString());
			}
		});
		
		ItemHolder holder = null;
		if (hasBlankLine) holder = model.getElementAt(0);
		model.removeAllElements();
		if (hasBlankLine) model.addElement(holder);
		for (int i = 0; i < lst.size(); i++) {
			model.addElement(lst.get(i));
		}
		
	}
	
	public static int findItemHolder(ComboBoxModel model, boolean sortedList, Object objectToSearchFor) {
		
		for (int i = 0; i < model.getSize(); i++) {
			
			// With sortedList true, entry 0 is skipped, so a blank header line at the top is never
			// matched.
			if (i == 0 && sortedList) continue;
			
			// Every entry must be an ItemHolder, or the cast throws ClassCastException.
			ItemHolder obj = (ItemHolder)model.getElementAt(i);
			
			// A null target matches an entry that wraps null. Otherwise entries are compared by
			// equals on the wrapped object, not by their text. Returns -1 when nothing matches.
			if (obj.getObject() == null && objectToSearchFor == null) {
				return i;
			}
			
			if (obj.getObject() != null && objectToSearchFor != null)
			if (obj.getObject().equals(objectToSearchFor)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Works the same as the ComboBoxModel version, for any ListModel.
	 */
	public static int findItemHolder(ListModel model, boolean sortedList, Object objectToSearchFor) {
		
		for (int i = 0; i < model.getSize(); i++) {
			
			if (i == 0 && sortedList) continue;
			
			ItemHolder obj = (ItemHolder)model.getElementAt(i);
			
			if (obj.getObject() == null && objectToSearchFor == null) {
				return i;
			}
			
			if (obj.getObject() != null && objectToSearchFor != null)
			if (obj.getObject().equals(objectToSearchFor)) {
				return i;
			}
		}
		return -1;
	}
	
	public static void moveTab(JTabbedPane tabbedPane,
            int currentPosition, int newPosition) {
		
		// Every per-tab property is captured before removal, because removing the tab discards
		// them.
		Component comp = tabbedPane.getComponentAt(currentPosition);
		String title = tabbedPane.getTitleAt(currentPosition);
		Icon icon =  tabbedPane.getIconAt(currentPosition);
		Icon disabledIcon =  tabbedPane.getDisabledIconAt(currentPosition);
		String tip =  tabbedPane.getToolTipTextAt(currentPosition);
		boolean enabled =  tabbedPane.isEnabledAt(currentPosition);
		int keycode = tabbedPane.getMnemonicAt(currentPosition);
		int mnemonicLoc = tabbedPane.getDisplayedMnemonicIndexAt(currentPosition);
		Color fg = tabbedPane.getForegroundAt(currentPosition);
		Color bg = tabbedPane.getBackgroundAt(currentPosition);
		tabbedPane.remove(currentPosition);
		// newPosition counts tabs after the removal. With 4 tabs, moving 0 to 3 puts the tab last.
		// A position greater than the remaining tab count throws IndexOutOfBoundsException.
		tabbedPane.insertTab(title, icon, comp, tip, newPosition);
		tabbedPane.setDisabledIconAt(newPosition, disabledIcon);
		tabbedPane.setEnabledAt(newPosition, enabled);
		tabbedPane.setMnemonicAt(newPosition, keycode);
		tabbedPane.setDisplayedMnemonicIndexAt(newPosition, mnemonicLoc);
		tabbedPane.setForegroundAt(newPosition, fg);
		tabbedPane.setBackgroundAt(newPosition, bg);
	}

	/**
	 * Assembles components with HorizontalLayout.
	 * 
	 * @gap Number of pixels to the left of the components.
	 */
	public static JPanel assembleRow(int gap, int spaceBetweenComponents, JComponent... components) {
		// The gap becomes a left inset only, and items align at 0.0.
		return assembleRow(new Insets(0, gap, 0, 0), spaceBetweenComponents, 0.0f, components);
	}
	
	/**
	 * Assembles components with HorizontalLayout.
	 */
	public static JPanel assembleRow(Insets borders, int spaceBetweenComponents, float horizontalAlignment, JComponent... components) {
		HorizontalLayout lay = new HorizontalLayout(spaceBetweenComponents, horizontalAlignment);
		// With null borders, no extra border is set on the layout.
		if (borders != null) lay.setExtraBorder(borders.top, borders.left, borders.bottom, borders.right);
		JPanel panel = OrbitComponents.createPanel(lay);
		for (int i = 0; i < components.length; i++) {
			panel.add(components[i]);
		}
		return panel;
	}
	
	public static JPanel assembleRow(Insets borders, float horizontalAlignment, boolean useFullHeight, JComponent c1) {
		HorizontalLayout lay;
		lay = new HorizontalLayout();
		if (borders != null) lay.setExtraBorder(borders.top, borders.left, borders.bottom, borders.right);
		final JPanel panel = OrbitComponents.createPanel(lay);
		// The single component gets its constraint from the alignment and the full-height flag
		// through HorizontalLayout.place.
		panel.add(c1, HorizontalLayout.place(0,
				horizontalAlignment, useFullHeight));
		return panel;
	}
	
	/**
	 * Assembles components with VerticalLayout.
	 * 
	 * @gap Number of pixels to the left of the components.
	 */
	public static JPanel assembleColumn(int gap, int spaceBetweenComponents, JComponent... components) {
		// The gap becomes a left inset only, and items align at 0.0.
		return assembleColumn(new Insets(0, gap, 0, 0), spaceBetweenComponents, 0.0f, components);
	}
	
	/**
	 * Assembles components in a column.
	 */
	public static JPanel assembleColumn(Insets borders, int spaceBetweenComponents, float verticalAlignment, JComponent... components) {
		VerticalLayout lay = new VerticalLayout(spaceBetweenComponents, verticalAlignment);
		if (borders != null) lay.setExtraBorder(borders.top, borders.left, borders.bottom, borders.right);
		JPanel panel = OrbitComponents.createPanel(lay);
		for (int i = 0; i < components.length; i++) {
			panel.add(components[i]);
		}
		return panel;
	}
	
	public static JPanel assembleColumn(Insets borders, float verticalAlignment, boolean useFullWidth, JComponent c1) {
		VerticalLayout lay;
		lay = new VerticalLayout();
		if (borders != null) lay.setExtraBorder(borders.top, borders.left, borders.bottom, borders.right);
		final JPanel panel = OrbitComponents.createPanel(lay);
		// The single component gets its constraint from the alignment and the full-width flag
		// through VerticalLayout.place.
		panel.add(c1, VerticalLayout.place(0,
				verticalAlignment, useFullWidth));
		return panel;
	}
	
	public static JPanel assembleContainer(
			JComponent component,
			float verticalAlignment,
			boolean useFullWidth,
			float horizontalAlignment,
			boolean useFullHeight) {
		// The inner row places the component horizontally, and the outer column places that row
		// vertically. Neither adds borders.
		return assembleColumn(null, verticalAlignment, useFullWidth, assembleRow(null, horizontalAlignment, useFullHeight, component));
	}
	
	/**
	 * Adds a border on top of the already existing border.
	 */
	public static void addBorder(JComponent component, Border borders) {
		if (component.getBorder() == null) {
			component.setBorder(borders);
		}
		else {
			// CompoundBorder takes the outer border first, so the new border sits outside the old
			// one. Repeated calls stack further outward.
			component.setBorder(new CompoundBorder(borders, component.getBorder()));
		}
	}
	
	/**
	 * Arguments come in the order left, right, top, bottom, and are passed to createEmptyBorder as
	 * top, left, bottom, right. The component is moved into the returned panel, which is what the
	 * caller must add.
	 */
	public static JPanel addBorder(JComponent component, int leftBorder, int rightBorder, int topBorder, int bottomBorder) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(component.isOpaque());
		// An opaque wrapper copies the component's background, so the padding shows the same
		// color.
		if (component.isOpaque()) panel.setBackground(component.getBackground());
		panel.add(component);
		panel.setBorder(BorderFactory.createEmptyBorder(topBorder, leftBorder, bottomBorder, rightBorder));
		return panel;
	}
	
	public static JPanel addLeftBorder(JComponent component, int left) {
		return addBorder(component, left, 0, 0, 0);
	}
	public static JPanel addRightBorder(JComponent component, int right) {
		return addBorder(component, 0, right, 0, 0);
	}
	public static JPanel addTopBorder(JComponent component, int top) {
		return addBorder(component, 0, 0, top, 0);
	}
	public static JPanel addBottomBorder(JComponent component, int bottom) {
		return addBorder(component, 0, 0, 0, bottom);
	}
	
	public static BufferedImage paintToImage(Component comp) {
		
		// Sizes the component to its preferred size. A zero preferred width or height makes the
		// BufferedImage constructor throw IllegalArgumentException.
		comp.setSize(comp.getPreferredSize());
		
		// The component may never have been shown, so the whole tree is laid out by hand before
		// painting.
		layoutTree(comp);
		
		BufferedImage image = new BufferedImage(comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_ARGB);
        CellRendererPane crp = new CellRendererPane();
        // Adding to the renderer pane takes the component out of any current parent.
        crp.add(comp);
        crp.paintComponent(image.createGraphics(), comp, crp, comp.getBounds());
        return image;
		
	}
	
	/**
	 * Lays out the component and all of its descendants.
	 */
	private static void layoutTree(Component component) {
		
		// Holds the AWT tree lock while the hierarchy is walked. A parent's doLayout runs before
		// its children, so each child already has its size when it lays out its own children.
		synchronized (component.getTreeLock()) {
			
			component.doLayout();
			
			if (component instanceof Container) {
				
				for (Component c : ((Container)component).getComponents()) {
					
					layoutTree(c);
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * Only one button in the array can be selected at a time once they share the group.
	 */
	public static ButtonGroup createButtonGroup(JRadioButton[] buttons) {
		
		ButtonGroup group = new ButtonGroup();
		
		for (JRadioButton b : buttons) {
			
			group.add(b);
			
		}
		
		return group;
		
	}
	
	private Components() {
		
	}

}
