package com.torvibex.tool.ui.component;

import com.torvibex.tool.Components;
import com.torvibex.tool.Strings;
import com.torvibex.tool.action.ToolAction;
import com.torvibex.tool.action.ToolActionFactory;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.ui.ComponentWrapper;
import com.torvibex.tool.ui.OrbitColor;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.ui.border.LineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Navigator with a home page of grouped item buttons and a toolbar with previous, next and home
 * buttons. It listens both to its own three tool actions and to the item buttons it creates.
 */
public class ONavigator implements ToolAction.Listener, ActionListener {

	public static interface Listener {
		public void preferenceItemOpen(ONavigator panel, String groupName, String itemLabel);
		public void preferenceHomeOpen(ONavigator panel);
	}
	
	public void addListener(Listener listener) {
		// The list is created lazily, so it stays null until the first listener is added and every
		// notification checks for null.
		if (listeners==null) listeners = new ArrayList<Listener>();
		listeners.add(listener);
	}
	
	public void removeListener(Listener listener) {
		if (listeners==null) return;
		listeners.remove(listener);
	}
	
	public boolean getFixedWidthIcons() {
		return fixedWidthIcons;
	}

	/**
	 * Takes effect only on the next home page rebuild, for example addItem, removeItem or refresh.
	 */
	public void setFixedWidthIcons(boolean fixedWidthIcons) {
		this.fixedWidthIcons = fixedWidthIcons;
	}

	//--------------------------------------------------------------
	
	class PreferenceGroup {
		
		public String name;
		public List<ComponentWrapper> items;
		
		public PreferenceGroup(String name) {
			this.name = name;
			items = new ArrayList<ComponentWrapper>();
		}
		
		/**
		 * Labels must be non-null. String.compareTo is case-sensitive, so "Zoom" sorts before
		 * "axis".
		 */
		public void sortItemsByLabel() {
			Collections.sort(items, new Comparator<ComponentWrapper>() {
				@Override
				public int compare(ComponentWrapper o1, ComponentWrapper o2) {
					return o1.getLabel().compareTo(o2.getLabel());
				}
			});
		}
		
	}

	//--------------------------------------------------------------
	
	private static final Color colorLight = OrbitColor.GRAY_7;
	private static final Color colorDark = OrbitColor.GRAY_6;
	private static final Color borderColor = OrbitColor.GRAY_5;

	private static final Border groupBorder = new CompoundBorder(new LineBorder(borderColor, 0, 0, 1, 0), new EmptyBorder(10, 10, 10, 10));
	private static final Border panelBorder = new EmptyBorder(5, 10, 0, 0);
	
	private List<PreferenceGroup> groups;
	private JPanel rootPanel;
	private JPanel homePanel;
	private JPanel toolBarPanel;
	private JPanel itemPanel;
	private OToolBar toolBar;
	/**
	 * Maps each home page button to its item. It is cleared on every rebuild, so buttons from an
	 * earlier rebuild no longer resolve.
	 */
	private Map<JButton, ComponentWrapper> buttonMap;	
	/**
	 * Null means the home page is showing.
	 */
	private ComponentWrapper selectedItem;
	
	private ToolAction homeAction;
	private JButton homeButton;
	private ToolAction nextAction;
	private JButton nextButton;
	private ToolAction previousAction;
	private JButton previousButton;
	
	private boolean collapsed = false;
	private boolean expanded = true;
	private boolean fixedWidthIcons = true;
	
	private List<Listener> listeners;
	
	/**
	 * The navigation buttons must exist before goHome runs, because goHome updates their icons and
	 * enabled state.
	 */
	public ONavigator() {
		groups = new ArrayList<PreferenceGroup>();
		buttonMap = new HashMap<JButton, ComponentWrapper>();
		rootPanel = OrbitComponents.createPanel(new BorderLayout());
		
		itemPanel = OrbitComponents.createPanel(new VerticalLayout());
		
		// Initialize the toolbar
		toolBar = OrbitComponents.createToolBar(OrbitComponents.ToolbarStyle.Gradient, 5, 0.5f);
		toolBar.setForceButtonStyle(false, null);
		toolBar.setBorderPainted(false);
		toolBar.setContentAreaFilled(true);
		Components.setPreferredHeight(toolBar, 40);

		toolBarPanel = OrbitComponents.createPanel();
		toolBarPanel.setLayout(new BorderLayout());
		toolBarPanel.add(toolBar, BorderLayout.CENTER);
		
		homePanel = OrbitComponents.createPanel(new VerticalLayout());
		homePanel.setOpaque(true);
		
		// Construct the actions for the preferences
		homeAction = ToolActionFactory.create("", "tool.component.preference.showall", "Show All", "", "", this);
		homeButton = homeAction.createButton(OrbitComponents.ButtonStyle.Round, true, true, true);

		nextAction = ToolActionFactory.create("", "", this);
		nextAction.setIcon(Resources.getImageIcon("ogx_prefs_next_enabled.png"));

		previousAction = ToolActionFactory.create("", "", this);
		previousAction.setIcon(Resources.getImageIcon("ogx_prefs_prev_enabled.png"));

		previousButton = previousAction.createButton(OrbitComponents.ButtonStyle.RoundFirst, true, true, true);
		nextButton = nextAction.createButton(OrbitComponents.ButtonStyle.RoundLast, true, true, true);

		// The Aqua look and feel reads this property to draw the two buttons as one segmented
		// pair. Other look and feels ignore it.
		previousButton.putClientProperty("JButton.segmentPosition", "first");
		nextButton.putClientProperty("JButton.segmentPosition", "last");
		
		Components.setPreferredHeight(previousButton, 22);
		Components.setPreferredHeight(nextButton, 22);
		Components.setPreferredHeight(homeButton, 22);
		
		// Add the actions to the toolbar
		toolBar.addLeft(new JToolBar.Separator(new Dimension(5, 5)));
		toolBar.addLeft(previousButton, 0, 0.5f);
		toolBar.addLeft(nextButton, 0, 0.5f);		
		toolBar.addLeft(homeButton);
		
		// The toolbar hosts the buttons
		toolBar.revalidate();
		toolBar.repaint();
		
		// Show the home panel
		goHome();
	}
		
	//--------------------------------------------------
	
	private boolean isAdjacentEnabled(ComponentWrapper item, int direction) {
		// Builds the same JComponent-only order that indexOfSelected and itemAt use. Returns false
		// when the item is absent, has no neighbour on that side, or direction is not 1 or -1.
		List<ComponentWrapper> linear = new ArrayList<ComponentWrapper>(); 
		for (int i = 0; i < groups.size(); i++) {
			PreferenceGroup group = groups.get(i);
			for (int j = 0; j < group.items.size(); j++) {
				ComponentWrapper wrapper = group.items.get(j);
				if (wrapper.getComponent() instanceof JComponent) {
					linear.add(wrapper);
				}
			}
		}
		for (int i = 0; i < linear.size(); i++) {
			ComponentWrapper wrapper = linear.get(i);
			if (wrapper==item && direction==1 && linear.size() > i+1) {
				return linear.get(i+1).isEnabled();
			} else if (wrapper==item && direction==-1 && 0 <= i-1) {
				return linear.get(i-1).isEnabled();
			}
		}
		return false;
	}
	
	/**
	 * Counts only JComponent items, so ToolAction items are skipped and the index matches itemAt
	 * and countItems. Returns -1 when nothing is selected or the selection is no longer in any
	 * group.
	 */
	private int indexOfSelected() {
		int index = 0;
		for (PreferenceGroup group : groups) {
			for (ComponentWrapper item : group.items) {
				if (!(item.getComponent() instanceof JComponent)) continue;
				if (item==selectedItem) return index;
				index++;
			}
		}
		return -1;
	}

	private int countItems() {
		int count = 0;
		for (PreferenceGroup group : groups) {
			for (ComponentWrapper item : group.items) {
				if (!(item.getComponent() instanceof JComponent)) continue;
				count++;
			}
		}
		return count;
	}	
	
	/**
	 * Returns null when the index is outside the JComponent-only item order.
	 */
	private ComponentWrapper itemAt(int index) {
		int i = 0;
		for (PreferenceGroup group : groups) {
			for (ComponentWrapper item : group.items) {
				if (!(item.getComponent() instanceof JComponent)) continue;
				if (i==index) return item;
				i++;
			}
		}		
		return null;
	}
		
	//--------------------------------------------------
	//
	//--------------------------------------------------

	/**
	 * Go to the next preference item in the list
	 */
	public void goNext() {
		// There is no wrap-around. With 3 items and index 2, 3 < 3 fails and nothing opens. The
		// neighbour's enabled state is not checked here.
		int index = indexOfSelected();
		if (index==-1) return;
		else if (index+1 < countItems()) {
			openItem(itemAt(index+1));
		}
	}
	
	/**
	 * Go to the previous preference item in the list
	 */
	public void goPrevious() {
		int index = indexOfSelected();
		if (index==-1) return;
		else if (index>0) {
			openItem(itemAt(index-1));
		}
	}

	/**
	 * Go to the home screen
	 */
	public void goHome() {
		// The selection is cleared first so that updateNavigationButtons disables both arrows.
		selectedItem = null;
		showComponent(homePanel);
		if (listeners!=null) for (Listener listener : listeners) listener.preferenceHomeOpen(this);
		updateNavigationButtons();
	}
	
	/**
	 * Get the currently selected preference item (or null, if no item is selected)
	 * @return
	 */
	public ComponentWrapper getSelectedPreferenceItem() {
		return selectedItem;
	}
	
	/**
	 * Update the navigation buttons
	 */
	private void updateNavigationButtons() {
		// Icons are swapped together with the enabled state, because the arrows show state through
		// the image.
		if (selectedItem==null) {
			nextButton.setIcon(Resources.getImageIcon("ogx_prefs_next_disabled.png"));
			previousButton.setIcon(Resources.getImageIcon("ogx_prefs_prev_disabled.png"));
			
			nextButton.setEnabled(false);
			previousButton.setEnabled(false);			
		} else {
			int index = indexOfSelected();
			int count = countItems();
			// The selected item has been removed from its group since it was opened.
			if (index==-1) {
				nextButton.setIcon(Resources.getImageIcon("ogx_prefs_next_disabled.png"));
				previousButton.setIcon(Resources.getImageIcon("ogx_prefs_prev_disabled.png"));
				
				nextButton.setEnabled(false);
				previousButton.setEnabled(false);
			} else if (index==0) {
				nextButton.setIcon(Resources.getImageIcon("ogx_prefs_next_enabled.png"));
				previousButton.setIcon(Resources.getImageIcon("ogx_prefs_prev_disabled.png"));
				
				nextButton.setEnabled(isAdjacentEnabled(selectedItem, 1));
				previousButton.setEnabled(false);
			} else if (index==count-1) {
				nextButton.setIcon(Resources.getImageIcon("ogx_prefs_next_disabled.png"));
				previousButton.setIcon(Resources.getImageIcon("ogx_prefs_prev_enabled.png"));

				nextButton.setEnabled(false);
				previousButton.setEnabled(isAdjacentEnabled(selectedItem, -1));
			} else {
				nextButton.setIcon(Resources.getImageIcon("ogx_prefs_next_enabled.png"));
				previousButton.setIcon(Resources.getImageIcon("ogx_prefs_prev_enabled.png"));

				nextButton.setEnabled(isAdjacentEnabled(selectedItem, 1));
				previousButton.setEnabled(isAdjacentEnabled(selectedItem, -1));
			}
		}
		nextButton.validate();
		nextButton.repaint();
		
		previousButton.validate();
		previousButton.repaint();
	}
	
	//--------------------------------------------------
	//
	//--------------------------------------------------
	
	/**
	 * Replace the displayed component
	 * 
	 * @param component
	 */
	private void showComponent(JComponent component) {
		// The toolbar is re-added on every swap so that it stays at the top of every view.
		rootPanel.removeAll();
		rootPanel.add(toolBarPanel, BorderLayout.NORTH);
		rootPanel.add(component, BorderLayout.CENTER);
		rootPanel.revalidate();
		rootPanel.repaint();
	}

	/**
	 * Get the root component for this object.
	 */
	public JComponent getComponent() {
		return rootPanel;
	}

	//--------------------------------------------------
	
	/**
	 * Check the type of the given component; JComponent and ToolAction are allowed.
	 * 
	 * @param comp
	 */
	private static void checkComponentType(Object comp) {
		// A ToolAction falls through without throwing. Null fails both instanceof tests and
		// throws.
		if      (comp instanceof JComponent) return;
		else if (comp instanceof ToolAction);
		else throw new RuntimeException("Invalid component type for object : '" + comp + "'.  Only JComponent and ToolAction are accepted.");
	}
	
	//--------------------------------------------------

	/**
	 * Add an item to the navigator with the given short label and label.  The object should be
	 * either a JComponent or a ToolAction.  
	 * 
	 * The component is displayed in the center of the panel along with the label at the top.  
	 * 
	 * @param groupName
	 * @param shortLabel
	 * @param label
	 * @param icon
	 * @param comp
	 * @return
	 */
	public ComponentWrapper addItem(String groupName, String shortLabel, String label, Icon icon, Object comp) {
		checkComponentType(comp);
		return addItem(groupName, new ComponentWrapper(comp).setShortLabel(shortLabel).setLabel(label).setIcon(icon));
	} 

	/**
	 * Add an item to the navigator with the given label.  The object should be either a JComponent or 
	 * a ToolAction.  The component is displayed in the center of the panel along with the label at
	 * the top.  
	 * 
	 * @param groupName
	 * @param label
	 * @param icon
	 * @param comp
	 */
	public ComponentWrapper addItem(String groupName, String label, Icon icon, Object comp) {
		checkComponentType(comp);
		return addItem(groupName, new ComponentWrapper(comp).setLabel(label).setIcon(icon));
	}	
	
	/**
	 * Add the given item to the named group of the navigator.  If no such group exists, one is
	 * created.  The home page is rebuilt so that it shows a button for the item, which opens the
	 * item when clicked.
	 * 
	 * @param groupName
	 * @param wrapper
	 */
	public ComponentWrapper addItem(String groupName, ComponentWrapper wrapper) {
		// Groups are matched by exact name and keep insertion order. Every add rebuilds the whole
		// home page.
		PreferenceGroup match = null;
		for (PreferenceGroup group : groups) {
			if (group.name.equals(groupName)) {
				match = group;
				break;
			}
		}
		if (match==null) {
			match = new PreferenceGroup(groupName);
			groups.add(match);
		}
		// The group is stored on the wrapper so that removeItem and the open notification can find
		// it again.
		wrapper.setProperty("group", match);
		match.items.add(wrapper);
		rebuildHomePanel();
		return wrapper;
	}	

	/**
	 * Remove the specified item from its group.
	 * 
	 * @param wrapper
	 * 
	 * @return	True if the item was removed, false if the item did not belong to any group or if
	 * 			the item was not in the group to which it thought it belonged.
	 */
	public boolean removeItem(ComponentWrapper wrapper) {
		// The group property is kept, and the home page is rebuilt even when the item was not
		// found.
		PreferenceGroup group = (PreferenceGroup)wrapper.getProperty("group");
		if (group==null) return false;
		boolean found = group.items.remove(wrapper);
		rebuildHomePanel();
		return found;
	}

	//--------------------------------------------------
	
	/**
	 * Open the given preference item
	 * 
	 * @param item
	 */
	public void openItem(ComponentWrapper item) {
		// ToolAction items cannot be opened, so the call is silently ignored.
		if (!(item.getComponent() instanceof JComponent)) return;
		selectedItem = item;
		
		// If the component is a JButton then only update the navigation buttons
		if (item.getComponent() instanceof JButton) {
			// JButton items become selected but keep the current view, and listeners are not told.
			updateNavigationButtons();
			return;
		}
		
		// Show a header label above the item's component
		JLabel label = OrbitComponents.createH3Label();
		label.setOpaque(true);
		label.setBackground(colorLight);
		label.setText(item.getLabel());
		label.setBorder(groupBorder);
		
		((JComponent)selectedItem.getComponent()).setOpaque(false);
		((JComponent)selectedItem.getComponent()).setBorder(new EmptyBorder(10,10,10,10));
		// The item is made transparent and given 10 pixels of padding, which replaces its own
		// border, so the dark panel shows through.
		itemPanel.removeAll();
		itemPanel.setOpaque(true);
		itemPanel.setBackground(colorDark);
 		itemPanel.add(label, VerticalLayout.place(0, true));
		itemPanel.add((JComponent)selectedItem.getComponent(), VerticalLayout.place(0, true, true));

		showComponent(itemPanel);
		
		// The group name comes from the stored property, so only items added through addItem can
		// be opened here.
		if (listeners!=null) for (Listener listener : listeners) listener.preferenceItemOpen(this, ((PreferenceGroup)item.getProperty("group")).name, item.getLabel());
		
		updateNavigationButtons();
	}
	
	/**
	 * @param groupName
	 * @param itemLabel
	 */
	public boolean openItem(String groupName, String itemLabel) {
		ComponentWrapper item = null;
		// Labels are compared exactly. When labels repeat, the first match in group order wins.
		search:
		for (PreferenceGroup group : groups) {
			if (!group.name.equals(groupName)) continue;
			for (ComponentWrapper otherItemWrapper : group.items) {
				if (!otherItemWrapper.getLabel().equals(itemLabel)) continue;
				item = otherItemWrapper;
				break search;
			}
		}
		if (item != null) {
			openItem(item);
			return true;
		} else {
			Message.printError("ONavigator", "Preference item '" + itemLabel + "' not found in group '" + groupName + "'");
			return false;
		}
	}
	
	//--------------------------------------------------
	//
	//--------------------------------------------------
	
	/**
	 * Refresh the preference panel and the currently selected item
	 */
	public void refresh() {
		// Rebuilds the buttons so that changed labels, icons and enabled flags appear. The opened
		// item's view is not rebuilt.
		rebuildHomePanel();
		homePanel.revalidate();
		homePanel.repaint();
		updateNavigationButtons();
	}

	/**
	 * Rebuild the home panel
	 */
	private void rebuildHomePanel() {
		// New buttons are made on every rebuild, so buttonMap is cleared together with the panel.
		homePanel.removeAll();
		buttonMap.clear();
		int i = 0;
		for (PreferenceGroup group : groups) {
			JLabel label = null;
			JPanel groupPanel = null;
			JPanel buttonPanel = null;
			
			if (label==null) {
				label = OrbitComponents.createH3Label();
				buttonPanel = OrbitComponents.createPanel();
			}
			
			label.setText(group.name);
			buttonPanel.removeAll();
			buttonPanel.setBorder(panelBorder);
			buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			for (ComponentWrapper item : group.items) {
				JButton button = null;
				
				if (button==null) {
					button = createItemButton(item.getIcon(), item.getLabel());
					button.addActionListener(this);
				}
				
				button.setIcon(item.getIcon());
				String text = item.getShortLabel();
				// The full label is used when the short label is null or blank.
				if (text==null || Strings.trim(text).length()==0) text = item.getLabel();
				button.setText(text);
				button.setEnabled(item.isEnabled());
				
				buttonMap.put(button, item);
				if (fixedWidthIcons) Components.setPreferredWidth(button, 80);
				buttonPanel.add(button);
			}
			
			if (groupPanel==null) {
				groupPanel = OrbitComponents.createPanel();	
			}
			groupPanel.setOpaque(true);
			label.setText(group.name);
			groupPanel.setLayout(new VerticalLayout(0, 0.0f));
			groupPanel.setBorder(groupBorder);
			// Group backgrounds alternate, starting with light.
			groupPanel.setBackground((i++ % 2 == 0) ? colorLight : colorDark);
			groupPanel.removeAll();
			groupPanel.add(label);
			groupPanel.add(buttonPanel);
			homePanel.add(groupPanel, VerticalLayout.place(0, true));
		}
		// Continues the stripe pattern below the last group. With 3 groups the order is light,
		// dark, light, and then dark for the space below.
		homePanel.setBackground((i % 2 == 0) ? colorLight : colorDark);
	}
	
	/**
	 * Create an icon button for the given icon and label.  
	 * @return
	 */
	private static JButton createItemButton(Icon icon, String label) {
		return OrbitComponents.createButton(OrbitComponents.ButtonStyle.Image, icon, label);
	}
	
	//--------------------------------------------------

	/**
	 * Respond to an action performed by one of the preference item buttons.  This method opens
	 * the matching preference item and renders the panel in it.
	 * 
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the home page buttons register this listener, so the source is always a JButton.
		JButton button = (JButton)e.getSource();
		ComponentWrapper item = null;
		if ((item = buttonMap.get(button))==null) {
			Message.printError("ONavigator", "No preference item found for button!");
			return;
		}
		
		// Special case of:  JButton items
		if (item.getComponent() instanceof JButton) {
			((JButton)item.getComponent()).doClick();
			return;
		}
		
		// Special case of:  ToolAction items
		if (item.getComponent() instanceof ToolAction) {
			((ToolAction)item.getComponent()).doAction();
			return;
		}
		
		// Generic case
		openItem(item);
	}

	@Override
	public void actionPerformed(ToolAction toolAction) {
		// The actions are matched by identity, and any other action is ignored.
		if (toolAction==homeAction) {
			goHome();
		} else if (toolAction==nextAction) {
			goNext();
		} else if (toolAction==previousAction) {
			goPrevious();
		}
	}
	
}
