package com.torvibex.tool.ui.component;

import com.explodingpixels.macwidgets.PreferencesTabBar;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.message.Message;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A panel for holding general and specific user preferences. It should work
 * very similar to a <code>JTabs</code> panel with the difference that it
 * should look like the preferences panel in Mac OS X.
 */
public class OPreferencesPanel implements ActionListener {
    private static final String MODULE = "OPreferencesPanel";
    /**
     * Tabs in insertion order. Index 0 is the default selection.
     */
    private List<AbstractButton> toggles;
    /**
     * Keyed by the caller's button, not by the tab bar's own button.
     */
    private Map<AbstractButton,JComponent> togglePanels;
    private JPanel container;
    private PreferencesTabBar tabBar;
    private JPanel panel;
    private JPanel tabHolderPanel;
    private AbstractButton lastSelection;
    private JComponent statusPanel;
    
    public OPreferencesPanel() {
        createComponents();
    }

    /**
     * Create and configure the visible sub-components
     */
    private void createComponents() {
        toggles = new ArrayList<AbstractButton>();
        togglePanels = new HashMap<AbstractButton, JComponent>();
        container = new JPanel(new BorderLayout(0, 0));
        tabBar = new PreferencesTabBar();
        panel = new JPanel(new BorderLayout());
        tabHolderPanel = new JPanel(new BorderLayout());
        // loadTabPanel later rebuilds this layout, adding the optional status panel to the north.
        panel.add(tabHolderPanel, BorderLayout.CENTER);
        container.add(tabBar.getComponent(), BorderLayout.NORTH);
        container.add(panel, BorderLayout.CENTER);
        // Default padding of 5 on every side. applySizePolicy adds these insets to the computed
        // size.
        setContentBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    }

    /**
     * Changes the border to be placed around the selected tab's panel.
     * @param border 
     */
    public void setContentBorder(Border border) {
        tabHolderPanel.setBorder(border);
    }

    /**
     * Gets the full component of the model without borders
     * @return 
     */
    public JComponent getComponent() {
        return container;
    }

    /**
     * Adds a new preference tab with the specified button, and panel.
     * @param button The navigation button to be used for changing tabs.
     * @param panel The corresponding main panel to be displayed when 
     * selecting this tab.
     */
    public void addTab(AbstractButton button, JComponent panel) {
        // Both checks run before anything is registered, so a rejected call leaves the tab bar
        // unchanged.
        if(button==null) throw new RuntimeException("Cannot add a null button");
        if(panel==null) throw new RuntimeException("Tab cannot have a null panel");
        panel.setOpaque(true);
        addTabBarButton(button,panel);
        // Index 0 is only selected while nothing is selected yet. Later tabs leave the selection
        // alone but still recompute the size.
        validateTabIsSelected(0);
    }

    /**
     * Gets the selected button
     * @return 
     */
    public AbstractButton getSelected() {
        return lastSelection;
    }

    /**
     * Adds and configures the navigation button to the panel while
     * associating this button with its respective container panel.
     * @param button The navigation button
     * @param panel The panel to be displayed when the selection button changes.
     */
    private void addTabBarButton(AbstractButton button, JComponent panel) {
        // The tab bar only receives the text and icon. Clicks come back to actionPerformed, which
        // finds the caller's button by its text. Two buttons with the same text therefore both
        // resolve to the first.
        tabBar.addTab(button.getText(), button.getIcon(), this);
        toggles.add(button);
        togglePanels.put(button,panel);
    }

    /**
     * Validate that a tab is selected.
     * @param idx The index of the button to select
     */
    private void validateTabIsSelected(int idx) {
        // lastSelection is set only in actionPerformed, so this check passes until the tab bar
        // reports a selection.
        if (lastSelection==null && toggles.size() > 0) {
            AbstractButton defaultSelection = toggles.get(idx);
            tabBar.showTab(defaultSelection.getText());
        }
        applySizePolicy();
    }

    /**
     * Computes the size needed by each component to be fully visible
     * without scroll panels. Application is always done on the main 
     * container size to maintain the same size across all tabs.
     */
    private void applySizePolicy() {
        // Starting from the tab bar's width keeps the content at least as wide as the tab strip.
        int width = Math.max(
                tabBar.getComponent().getPreferredSize().width,
                panel.getPreferredSize().width
                    - tabHolderPanel.getInsets().left - tabHolderPanel.getInsets().right
            );
        int height = 0;

        // find maximum width and height
        for(AbstractButton toggle : toggles) {
            JComponent panel = togglePanels.get(toggle);
            // The layout's preferred size is used, not getPreferredSize, so an explicit preferred
            // size set on a tab panel does not count.
            width = Math.max(width,panel.getLayout().preferredLayoutSize(panel).width);
            // Example: tabs of 200x40 and 150x120 give 200x120 for every tab, or 210x130 with the
            // default 5-pixel insets.
            height = Math.max(height,panel.getLayout().preferredLayoutSize(panel).height);
        }

        // apply preferred width/height with insets
        Insets insets = tabHolderPanel.getInsets();
        Dimension preferredSize = new Dimension(
                width+insets.left+insets.right,
                height+insets.top+insets.bottom
            );
        // Fixed on the holder so that switching tabs does not resize the window.
        tabHolderPanel.setPreferredSize(preferredSize);
    }

    /**
     * Finds the tab button with the specified text
     * @param text
     * @return Null if no button found
     */
    private AbstractButton findButton(String text) {
        for(AbstractButton button : toggles) {
            if(button.getText().equals(text)) {
                return button;
            }
        }
        return null;
    }

    @Override
    public void actionPerformed(ActionEvent ce) {
        // The source is matched to a registered button only by its text.
        String text = ((AbstractButton)ce.getSource()).getText();
        AbstractButton button = findButton(text);
        if(button==null) return ;
        // Reselecting the current tab does nothing.
        if (lastSelection==button) {
            return;
        }
        lastSelection = button;
        // doClick fires the caller's own button, so its listeners also see the tab change.
        lastSelection.doClick();
        loadTabPanel(button);
    }

    /**
     * Replaces the content panel of the selected tab.
     */
    private void loadTabPanel(AbstractButton button) {
        JComponent tabPanel = togglePanels.get(button);
        // The outer panel is emptied as well because the status panel may have been added or
        // removed since the last load.
        panel.removeAll();
        tabHolderPanel.removeAll();
        if(statusPanel!=null) {
            this.panel.add(statusPanel,BorderLayout.NORTH);
        }
        this.panel.add(tabHolderPanel,BorderLayout.CENTER);
        if(tabPanel!=null) {
            tabHolderPanel.add(tabPanel, BorderLayout.CENTER);
        }
        applySizePolicy();
        container.revalidate();
        container.repaint();
    }

    /**
     * An optional status panel to be installed in the
     * north of the main component, right before the place
     * where the tab panel itself would be installed.
     * @param statusPanel 
     */
    public void setStatusPanel(JComponent statusPanel) {
        this.statusPanel = statusPanel;
        // Rebuilds at once with the current tab so the change shows immediately.
        loadTabPanel(lastSelection);
    }

    /**
     * If a status panel has been installed
     * this method will clear it.
     */
    public void clearStatusPanel() {
        this.statusPanel = null;
        loadTabPanel(lastSelection);
    }
    
    /**
     * [Debugging]
     * Adds a tab to the specified panel with the given button title and panel description.
     * @param panel The preferences panel to which the tab is added.
     * @param title The title to add to the navigation button.
     * @param text A text string to be placed inside the tab content panel
     */
    private static void addContent(OPreferencesPanel panel, String title, String text) {
        // Debug output only: it prints the default label font and foreground colour.
        JButton aButton = new JButton(title);
        Message.printDebug(MODULE, new JLabel(text).getFont().toString());
        Message.printDebug(MODULE, ""+new JLabel(text).getForeground());
        JPanel tabToBeHolded = new JPanel(new VerticalLayout());
        tabToBeHolded.add(new JLabel(text));
        panel.addTab(aButton, tabToBeHolded);
    }
    
    /**
     * [Debugging]
     * Adds a tab to the specified panel with the given button title and panel description.
     * The panel in this method has more text lines than the <code>addContent</code> method
     * to test whether tabs are truly displayed with the same size.
     * @param panel The preferences panel to which the tab is added.
     * @param title The title to add to the navigation button.
     * @param text A text string to be placed inside the tab content panel
     */
    private static void addContent2(OPreferencesPanel panel, String title, String text) {
        // The extra lines make this tab taller, so the size policy can be checked across tabs of
        // different height.
        JButton aButton = new JButton(title);
        Message.printDebug(MODULE, new JLabel(text).getFont().toString());
        Message.printDebug(MODULE, ""+new JLabel(text).getForeground());
        JPanel tabToBeHolded = new JPanel(new VerticalLayout());
        tabToBeHolded.add(new JLabel(text));
        tabToBeHolded.add(new JLabel(text));
        tabToBeHolded.add(new JLabel(text));
        tabToBeHolded.add(new JLabel(text));
        panel.addTab(aButton, tabToBeHolded);
    }

    /**
     * [Debugging]
     * Shows a window with a preference panel
     * @param argv 
     */
    public static void main(String[] argv) {
        JFrame frame = new JFrame("test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        OPreferencesPanel pref = new OPreferencesPanel();
        frame.getContentPane().add(pref.getComponent());
        addContent(pref, "panel A", "When in isolation mode, show other datasets in :");
        addContent2(pref, "panel B", "content B");
        addContent(pref, "panel C", "content C");
        frame.pack();
        frame.setVisible(true);
    }
    
}
