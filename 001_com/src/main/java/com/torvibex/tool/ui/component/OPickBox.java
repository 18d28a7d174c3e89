/*
 * Shows a drop-down picker built from a wide button that shows the current item and a narrow arrow
 * button, placed in one panel that callers take from getComponent. Callers add JButtons as items;
 * each gets a matching popup entry, and the entry lists are kept in step by index. Pressing the
 * arrow toggles the popup. Choosing an entry selects its item and clicks it, and clicking the wide
 * button clicks the selected item again.
 */
package com.torvibex.tool.ui.component;

import com.torvibex.tool.Components;
import com.torvibex.tool.LookAndFeel;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class OPickBox implements ActionListener, MouseListener {
	
	private JButton centerButton;
	private JButton selectedItem;
	private JButton arrowButton;
	
	private JPopupMenu popupMenu;
	private List<JButton> items = new ArrayList<JButton>();
	/**
	 * The popup entry of each item, by the same index; separators are not in it.
	 */
	private List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
	/**
	 * Stays -1 until the first item is added, and again after clearItems.
	 */
	private int selectedIndex = -1;
	/**
	 * True only while mousePressed itself hides the popup; presses that arrive meanwhile are
	 * ignored.
	 */
	private boolean popupHiding = false;
	/**
	 * The widest maximum width the center button has had so far, used as its preferred width so
	 * the picker does not resize between items.
	 */
	private int maxItemWidth = 0;
	private boolean showText = true;
	private boolean showIcon = true;
	private JPanel panel;
	
	public OPickBox() {
		panel = OrbitComponents.createPanel();
		panel.setOpaque(false);
		
		popupMenu = new JPopupMenu();
		arrowButton = new JButton();
		centerButton = new JButton();
		centerButton.addActionListener(this);
		centerButton.setMargin(new Insets(0,0,0,0));
		centerButton.setHorizontalAlignment(SwingConstants.LEFT);
		arrowButton.setIcon(Resources.getImageIcon("jpickbox_arrow.gif"));
		arrowButton.setMargin(new Insets(0,2,0,2));
		arrowButton.addMouseListener(this);
		
		panel.setLayout(new BorderLayout(0, 0));
		panel.add(centerButton, BorderLayout.CENTER);
		panel.add(arrowButton, BorderLayout.EAST);
        
        if (LookAndFeel.isQuaQuaLookAndFeel()) {
            centerButton.putClientProperty("Quaqua.Button.style","bevel");
            arrowButton.putClientProperty("Quaqua.Button.style","bevel");
        }
	}
	
	public void setShowText(boolean showText) {
		this.showText = showText;
	}
	
	public void setShowIcon(boolean showIcon) {
		this.showIcon = showIcon;
	}
	
	public JComponent getComponent() {
		return panel;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	/**
	 * Indexes outside 0 to size minus 1 are ignored and leave the selection as it was.
	 */
	public void setSelectedIndex(int index) {
		if (index >= 0 && index < items.size()) {
			selectItem(items.get(index));
		}
	}
	
	public void addItem(JButton item) {
		items.add(item);
		// The new item is shown first so the center button can be measured with its text and icon.
		selectItem(item);
		
		// Set the maximum length in order fix the button expanse in the interface
		if (centerButton.getMaximumSize().width > maxItemWidth) {
			// The width only grows: for items measured at 80 and then 60, the preferred width
			// stays 80.
			maxItemWidth = centerButton.getMaximumSize().width;
			Components.setPreferredWidth(centerButton, maxItemWidth);
		}		
        
		JMenuItem menuItem = new JMenuItem(item.getText());
        menuItem.setHorizontalAlignment(SwingConstants.LEFT);
        menuItem.setText(item.getText());
        menuItem.setIcon(item.getIcon());
        menuItem.setToolTipText(item.getToolTipText());
		menuItem.addMouseListener(this);
        
		popupMenu.add(menuItem);
		menuItems.add(menuItem);
        
        if (menuItem.getIcon() != null) {
        	// The entry is made exactly as tall as its icon.
        	Components.setPreferredHeight(menuItem, menuItem.getIcon().getIconHeight());
        }
		// Whatever was added, the first item ends up selected and shown.
		selectItem(items.get(0));
	}
	
	
	/**
	  * Adds a separator at the end of the menu.
	  */
	public void addSeparator() {
		popupMenu.addSeparator();
	}
	
	public int getItemCount() {
		return items.size();
	}
	
	public JButton getItem(int index) {
		if (index < 0 || index >= items.size()) {
			return null;
		}
		
		return items.get(index);
	}
	
	/**
	 * The item and its popup entry are removed. The selection and center button are left unchanged.
	 */
	public void removeItem(int index) {
		if (index >= 0 && index < items.size()) {
			items.remove(index);
			popupMenu.remove(menuItems.remove(index));
		}
	}
	
	public void clearItems() {
		items.clear();
		menuItems.clear();
		popupMenu.removeAll();
		selectedItem = null;
		selectedIndex = -1;
	}
	
	public boolean hasItem(JButton item) {
		int index = items.indexOf(item);
		if (index != -1) {
			return true;
		}
		
		return false;
	}
	
	public int findItem(JButton item) {
		return items.indexOf(item);
	}
	
	/**
	 * Copies the item's text, icon and tooltip onto the center button and finds its index by
	 * List.indexOf, so an item not in the list gives -1.
	 */
	private void selectItem(JButton item) {
		selectedItem = item;
		
		centerButton.setText(selectedItem.getText());
 		centerButton.setIcon(selectedItem.getIcon());
 		centerButton.setToolTipText(selectedItem.getToolTipText());
 		
 		selectedIndex = items.indexOf(item);
		
 		panel.revalidate();
 		panel.repaint();
 		
	}
	
	public JButton getArrowButton() {
		return arrowButton;
	}
	
	public JButton getCenterButton() {
		return centerButton;
	}
	
	public void mouseClicked(MouseEvent e) {
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	 public void mouseExited(MouseEvent e) {
	 }
	 
	 public void mousePressed(MouseEvent e) {
		 // When the arrow button is clicked, the popup is displayed below the panel
		 if (popupHiding) {
			 return;
		 }
		 
		 if (e.getSource() == arrowButton) {
			 if (!arrowButton.isEnabled()) {
				 return;
			 }
			 
			 if (popupMenu.isVisible()) {
				 popupHiding = true;
				 popupMenu.setVisible(false);
				 popupHiding = false;
				 return;
			 }
			 
			 // The popup opens at the panel's left edge, just below its bottom.
			 popupMenu.show(panel, 0, panel.getHeight());

		 } else {
			 Component clickedItem = (Component) e.getSource();
			 // The entry's index among the popup entries, separators left out, is its item's index.
			 int index = menuItems.indexOf(clickedItem);
			 
			 JButton button = items.get(index);
			 selectItem(button);
			 // Clicking the item button runs the action listeners the caller attached to it.
			 button.doClick();
			 selectedIndex = index;
			 popupMenu.setVisible(false);
		 }
	 }
	 
	 public void mouseReleased(MouseEvent e) {
	 }
	 
	 public void handleMouseOver(Object source) {
		 
	 }
	 
	 public void handleMouseOut(Object source) {
		 
	 }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Clicking the wide part repeats the selected item's action without opening the popup.
        if (selectedItem != null) {
            selectedItem.doClick();
        }
    }
}
