/*
 * Shows a row of toggle tabs above a content area that holds only the selected tab's panel. Each
 * addTab call builds a new tab-bar button from the caller's button, copying its tooltip and,
 * depending on the text and icon flags, its text and icon. It records the caller's button and
 * panel against that new button, inserting into toggles, the two maps and tabBar at the same
 * index. Selecting a tab clicks the caller's button, swaps the tab's panel into the center and
 * resizes the container. After a tab is added or removed, if no tab is selected, one is clicked.
 */
package com.torvibex.tool.ui.component;

import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.layout.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

/**
 * This component displays a list of tabs, showing only the panel of the selected tab.
 */
public class OInspectorPanel implements  ActionListener{
    private static final String MODULE = "OCompactTabBar";

    /**
     * Tab-bar buttons in display order; index i here is also child i of tabBar, which
     * removeTabBarButton relies on.
     */
    private List<JToggleButton> toggles;
    /**
     * Maps each tab-bar button to the content panel placed in the center when that tab is loaded.
     */
    private Map<JToggleButton, JComponent> togglePanel;
    /**
     * Maps each tab-bar button to the caller's button given to addTab; that button is clicked
     * whenever its tab is loaded.
     */
    private Map<JToggleButton, AbstractButton> toggleButton;

    private ButtonGroup tabBarGroup;
    private JPanel container;
    //Holds the tab buttons: each toggle button represents a tab.
    private JPanel tabBar;
    //This panel is used contain the current selected panel.
    private JPanel panel;
    /**
     * Tab loaded most recently: actionPerformed skips a reload when it is clicked again, and the
     * status panel setters reload it.
     */
    private JToggleButton lastButton;
    private Border contentBorder;
    /**
     * When set, shown above the tab's content in the NORTH slot of panel, rebuilt on every tab
     * load.
     */
    private JComponent statusPanel;

    private boolean showIcon = true;
    private boolean showText = false;
    /**
     * Applied only to icon-only tabs, so a row of three such tabs is 90 pixels wide.
     */
    private Dimension fixedTabSize = new Dimension(30,30);


    public OInspectorPanel() {
        createComponents();
    }

    /**
     * The text and icon flags are read only while a tab button is built, so they affect tabs added
     * afterwards, not existing ones.
     */
    public void setShowTabText(boolean show) {showText = show; }

    public void setShowTabIcon(boolean show) {showIcon = show;}

    private void createComponents() {
        toggles = new ArrayList<JToggleButton>();
        togglePanel = new HashMap<JToggleButton, JComponent>();
        toggleButton = new HashMap<JToggleButton, AbstractButton>();

        tabBar = new JPanel(new HorizontalLayout(0, 0.5f));
        tabBarGroup = new ButtonGroup();

        container = new JPanel(new BorderLayout(0, 0));
        panel = new JPanel(new BorderLayout());
        container.add(panel, BorderLayout.CENTER);

        //The  main container contains a position set to NORTH.
        //This container contains the tabBar itself.
        JPanel mainContainer = new JPanel(new VerticalLayout(0, 0.5f));
        mainContainer.add(tabBar);

        container.add(mainContainer, BorderLayout.NORTH);
    }
    
    public JComponent getComponent() {
        return container;
    }

    /**
     * Index must lie in 0..size, as List.add requires. Passing 0 to validateTabIsSelected means
     * the first tab ever added gets clicked and loaded; later adds leave the selection alone and
     * only resize.
     */
    public void addTab(int index, JToggleButton toggle, JComponent panel) {
        if (toggle == null) {
            throw new RuntimeException("Cannot add a null button");
        }
        if (panel == null) {
            throw new RuntimeException("Tab cannot have a null panel");
        }

        panel.setOpaque(true);

        addTabBarButton(index, toggle, panel);
        validateTabIsSelected(0);
    }

    public void addTab(JToggleButton toggle, JComponent panel) {
        addTab(toggles.size(), toggle, panel);
    }

    public void removeTab(int index) {
        // With three tabs the valid range is 0 to 2, and the message reports it as [0,2].
        if (index < 0 || index > toggles.size() - 1) {
            throw new RuntimeException("Index is out of range : " + index + " (range is ["+0+","+(toggles.size()-1)+"]");
        }

        removeTabBarButton(index);
        // ButtonGroup.remove clears the selection when the removed button was selected, so the tab
        // now at the same index is clicked. For example, removing selected index 2 of three leaves
        // two tabs and clicks index min(2, 1) = 1.
        validateTabIsSelected(index);
    }

    public void removeTab(JToggleButton toggle) {
        if (!toggles.contains(toggle)) {
            throw new RuntimeException("The specified button '" + toggle.getText() + "' does not define a tab.");
        }
        // Looks the button up among the tab-bar buttons held in toggles, such as one returned by
        // getSelected.
        removeTab(toggles.indexOf(toggle));
    }

    public JToggleButton getSelected() {
        // Returns null when there are no tabs or the group has no selection.
        for (int i =0; i < tabBar.getComponentCount(); i++) {
            JToggleButton button = (JToggleButton)tabBar.getComponent(i);
            if (button.isSelected())
                return button;
        }
        return null;
    }

    private void addTabBarButton(int index, AbstractButton originalButton, JComponent panel) {
        JToggleButton button = new JToggleButton();

        toggles.add(index, button);
        togglePanel.put(button, panel);
        toggleButton.put(button, originalButton);

        button.addActionListener(this);

        button.setToolTipText(originalButton.getToolTipText());
        button.setBorder(null);

        if (showText)
            button.setText(originalButton.getText());
        if(showIcon)
            button.setIcon(originalButton.getIcon());
        // A fixed size is used only when the icon alone is shown; tabs with text keep their
        // natural size.
        if (!showText && showIcon && fixedTabSize != null)
            button.setPreferredSize(fixedTabSize);

        button.setVerticalTextPosition(JToggleButton.BOTTOM);
        button.setHorizontalTextPosition(JToggleButton.CENTER);

        tabBarGroup.add(button);
        tabBar.add(button, index);
    }

    private void removeTabBarButton(int index) {
        // This relies on tabBar and toggles holding the same buttons in the same order, because
        // both are inserted together at the same index in addTabBarButton.
        JToggleButton b = (JToggleButton)tabBar.getComponent(index);

        tabBarGroup.remove(b);
        tabBar.remove(b);

        toggleButton.remove(b);
        togglePanel.remove(b);

        JToggleButton button = toggles.get(index);
        button.removeActionListener(this);

        toggles.remove(index);
    }

    /**
     * Either clicks a tab, which loads it and resizes through actionPerformed, or, when a tab is
     * already selected, only resizes.
     */
    private void validateTabIsSelected(int index) {
        if (tabBarGroup.getSelection() == null) {
            if (toggles.size() > 0) {

                // After removing the last tab, fall back to the new last one
                JToggleButton b = (JToggleButton)tabBar.getComponent(Math.min(index, toggles.size() - 1));
                if (b != null)
                    b.doClick();
            }

        }
        else {
            applySizePolicy();
        }
    }

    private void applySizePolicy() {
        // The wider of the tab bar and the content wins. For example, with a 90-wide bar and a
        // 200-wide panel the width is 200. Height comes from the BorderLayout, which stacks the
        // bar and the content.
        int width = Math.max(tabBar.getPreferredSize().width, panel.getPreferredSize().width);
        int height = container.getLayout().preferredLayoutSize(container).height;

        Dimension newDimension = new Dimension(width,  height);
        container.setPreferredSize(newDimension);
        container.setSize(newDimension);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JToggleButton currentButton = (JToggleButton)e.getSource();
        if (toggles.indexOf(e.getSource()) == -1)
            return;

        // Marks this button in the group even when the event came from doClick in code.
        tabBarGroup.setSelected(currentButton.getModel(), true);

        // Clicking the tab that is already loaded stops here, so the caller's button is not
        // clicked again and the content is not rebuilt.
        if (currentButton == lastButton)
            return;

        lastButton = (JToggleButton)e.getSource();
        loadCurrentTab(currentButton);
    }

    private void loadCurrentTab(JToggleButton b) {
        JComponent contentPanel = togglePanel.get(b);
        AbstractButton originalButton = toggleButton.get(b);

        // The caller's button is clicked before the content swap, so its action runs first.
        originalButton.doClick();

        // Clearing first keeps at most the status panel and one content panel in panel.
        panel.removeAll();
        if (statusPanel != null)
            panel.add(statusPanel, BorderLayout.NORTH);

        if (contentBorder != null)
            contentPanel.setBorder(contentBorder);

        panel.add(contentPanel, BorderLayout.CENTER);

        // Pins panel to the size its layout computes, so applySizePolicy reads the new content's
        // width.
        Dimension newPreferredCenterSize = panel.getLayout().preferredLayoutSize(panel);
        panel.setPreferredSize(newPreferredCenterSize);
        panel.setSize(newPreferredCenterSize);

        applySizePolicy();

        container.revalidate();
        container.repaint();
    }

    public void setStatusPanel(JComponent component) {
        statusPanel = component;
        // Reloads the current tab so the status panel is added or dropped at once; before any tab
        // is loaded it is only stored.
        if (lastButton != null)
            loadCurrentTab(lastButton);
    }

    public void clearStatusPanel() {
        statusPanel = null;
        if (lastButton != null)
            loadCurrentTab(lastButton);
    }
}
