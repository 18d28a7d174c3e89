package com.torvibex.tool.ui.component;

import com.torvibex.tool.Colors;
import com.torvibex.tool.Fonts;
import com.torvibex.tool.Strings;
import com.torvibex.tool.action.ToolAction;
import com.torvibex.tool.action.ToolActionFactory;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.ui.border.LineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

/**
 * Use this class to help organize large amounts of preferences in groups.
 */
public class OPreferenceNavigator implements ActionListener, ToolAction.Listener {
    private static final String MODULE = "OPreferenceNavigator";
    private static final Color COLOR = Colors.parseColor("#EDEDED", null);
    private static final Color COLOR_ALT = Colors.parseColor("#E6E6E6", null);
    private static final Color COLOR_LINE = Colors.parseColor("#D8D8D8", null);
    /**
     * Shared by every group panel and by the item title, so the separator line and 10-pixel
     * padding look the same in both views.
     */
    private static final Border GROUP_BORDER = new CompoundBorder(new LineBorder(COLOR_LINE, 0, 0, 1, 0), new EmptyBorder(10, 10, 10, 10));
    private static final Border GROUP_ITEMS_BORDER = new EmptyBorder(5, 10, 0, 0);
    private List<PreferenceGroup> groups;
    private JPanel panel;
    private JPanel itemSelectionView;
    private JPanel itemView;
    private OAdvancedToolBar itemViewToolbar;
    /**
     * The four pools keep components from earlier rebuilds. updateItemSelectionPanel reuses them
     * by index so that a refresh does not create new widgets. The pools only ever grow.
     */
    private List<JLabel> labelPool;
    private List<JPanel> panelPool;
    private List<JPanel> groupPanelPool;
    private List<JButton> buttonPool;
    /**
     * Cleared and refilled on every rebuild. It maps each button currently shown to its item so
     * that actionPerformed can resolve a click.
     */
    private Map<JButton,PreferenceItem> buttonItemMap;
    /**
     * Index 0 holds the most recently opened item. goHome empties the stack.
     */
    private List<PreferenceItem> itemViewStack;
    private ToolAction back;
    private ToolAction home;
    /**
     * By default groups keep their insertion order and items are sorted by name.
     */
    private boolean keepGroupsSorted;
    private boolean keepItemsSorted;
    private List<Listener> listeners;

    /**
     * The list is created lazily. A listener added twice is notified twice.
     */
    public void addListener(Listener listener) {
        if(listeners==null){
            listeners = new ArrayList<Listener>();
        }
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        if(listeners==null){
            return ;
        }
        listeners.remove(listener);
    }

    public static interface Listener {
        public void preferenceItemOpen(OPreferenceNavigator sender, String groupName, String itemName);
        public void preferenceHomeOpen(OPreferenceNavigator sender);
    }
    
    private class PreferenceItem {
        public String name;
        public Icon icon;
        public JComponent component;
        public PreferenceGroup parent;
        
        public PreferenceItem(PreferenceGroup parent, String name, Icon icon,JComponent component) {
            this.parent = parent;
            this.name = name;
            this.icon = icon;
            this.component = component;
        }
    }
    
    private class PreferenceGroup {
        public String name;
        public List<PreferenceItem> items;
        
        public PreferenceGroup(String name) {
            this.name = name;
            items = new ArrayList<PreferenceItem>();
        }

        /**
         * String.compareTo makes the order case-sensitive, so uppercase names sort before
         * lowercase ones.
         */
        public void sortItemsByLabel() {
            Collections.sort(items, new Comparator<PreferenceItem>() {
                @Override
                public int compare(PreferenceItem o1, PreferenceItem o2) {
                    return o1.name.compareTo(o2.name);
                }
            });
        }
    }
    
    public OPreferenceNavigator() {
        keepGroupsSorted = false;
        keepItemsSorted = true;
        groups = new ArrayList<PreferenceGroup>();
        panelPool = new ArrayList<JPanel>();
        groupPanelPool = new ArrayList<JPanel>();
        buttonPool = new ArrayList<JButton>();
        labelPool = new ArrayList<JLabel>();
        buttonItemMap = new HashMap<JButton, PreferenceItem>();
        panel = OrbitComponents.createPanel(new BorderLayout());
        itemView = OrbitComponents.createPanel(new VerticalLayout());
        itemViewToolbar = OrbitComponents.createTopToolBar(OrbitComponents.ToolbarStyle.Plain);
        itemViewToolbar.setBorderPainted(true);
        itemSelectionView = OrbitComponents.createPanel(new VerticalLayout());
        itemViewStack = new ArrayList<PreferenceItem>();
        itemSelectionView.setOpaque(true);
        back = ToolActionFactory.create("", "", " < ", "", this);
        home = ToolActionFactory.create("", "", "Show All", "", "", this);
        itemViewToolbar.addSeparatorLeft();
        itemViewToolbar.addLeft(home.createButton(OrbitComponents.ButtonStyle.Round,true,true,true));
        itemViewToolbar.revalidate();
        itemViewToolbar.repaint();
        // Starts on the selection view so the toolbar and the (still empty) item grid show at
        // once. No listener is registered yet, so nobody is notified.
        goHome();
    }

    /**
     * Goes to the previous screen
     */
    private void goBack() {
        // With zero or one entry there is no earlier screen, so the selection view is shown
        // instead.
        if(itemViewStack.size()<=1) {
            goHome();
        } else {
            // Takes the head of the stack off and reopens that item without pushing it again.
            PreferenceItem item = itemViewStack.get(0);
            itemViewStack.remove(0);
            openPreferenceItem(item);
        }
    }

    /**
     * Shows the panel containing all the navigator options.
     */
    private void goHome() {
        // Cleared first so that a later back action starts from an empty history.
        itemViewStack.clear();
        setPanel(itemSelectionView);
        if(listeners!=null) {
            for(Listener listener : listeners) {
                listener.preferenceHomeOpen(this);
            }
        }
    }

    /**
     * Shows the panel of a preference item
     * @param item
     */
    private void openPreferenceItem(PreferenceItem item) {
        // A new title label is built on every open. The item's own component is reused, so its
        // opacity and border are overwritten here each time.
        JLabel title = OrbitComponents.createH3Label();
        title.setOpaque(true);
        title.setBackground(COLOR);
        title.setText(item.name);
        title.setBorder(GROUP_BORDER);

        item.component.setOpaque(false);
        item.component.setBorder(new EmptyBorder(10, 10, 10, 10));
        // Emptying first leaves exactly two children: the title and the item component.
        itemView.removeAll();
        itemView.setOpaque(true);
        itemView.setBackground(COLOR_ALT);
        itemView.add(title,VerticalLayout.place(0, true));
        itemView.add(item.component,VerticalLayout.place(0,true,true));
        setPanel(
                itemView
        );
        if(listeners!=null) {
            for(Listener listener : listeners) {
                // Listeners receive names rather than the component, which
                // openPreferenceItem(String, String) accepts.
                listener.preferenceItemOpen(this, item.parent.name, item.name);
            }
        }
    }

    /**
     * Changes the content panel to the specified panel.
     * @param panel
     */
    private void setPanel(JComponent panel) {
        // removeAll also drops the toolbar, so it is added back on every switch.
        this.panel.removeAll();
        this.panel.add(itemViewToolbar, BorderLayout.NORTH);
        this.panel.add(panel, BorderLayout.CENTER);
        this.panel.revalidate();
        this.panel.repaint();
    }

    public JComponent getComponent() {
        return panel;
    }

    /**
     * Finds a preference group with the specified name or
     * returns null.
     * @param name
     * @return
     */
    private PreferenceGroup findPreferenceGroup(String name) {
        for(PreferenceGroup group : groups) {
            if(group.name.equals(name)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Finds a preference item with the specified name (in the preference
     * group) or returns null.
     * @param groupName
     * @param itemName
     * @return
     */
    private PreferenceItem findPreferenceItem(String groupName, String itemName) {
        // Group names are unique because addPreferenceItem reuses an existing group, so the first
        // name match is the only one.
        for(PreferenceGroup group : groups) {
            if(group.name.equals(groupName)) {
                for(PreferenceItem item : group.items) {
                    if(item.name.equals(itemName)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds a preference item to a group, creating the group if it does not exist.
     * @param groupName The preferences group name
     * @param itemName The name of the preference item to be added
     */
    public void addPreferenceItem(String groupName, String itemName, Icon icon, JComponent component) {
        // Duplicate item names in a group are not rejected. Lookups then only ever find the first
        // one.
        PreferenceGroup group = findPreferenceGroup(groupName);
        if(group==null) {
            group = new PreferenceGroup(groupName);
            groups.add(group);
        }
        group.items.add(new PreferenceItem(group,itemName,icon,component));
        // Sorting has to happen before the rebuild so the buttons appear in sorted order.
        updateSorting();
        updateItemSelectionPanel();
    }

    /**
     * Removes a preference item if it exists
     * @param groupName
     * @param itemName
     * @return True if the item was found and therefore removed
     */
    public boolean removePreferenceItem(String groupName, String itemName) {
        boolean found = false;
        PreferenceGroup group = findPreferenceGroup(groupName);
        // If the item is found, group is non-null, since the item was found inside it. A group
        // emptied this way stays in the list and is still drawn with its title.
        PreferenceItem item = findPreferenceItem(groupName, itemName);
        if(item!=null){
            group.items.remove(item);
            found = true;
        }
        // Rebuilds even when nothing was removed.
        updateItemSelectionPanel();
        return found;
    }

    /**
     * Opens the given preference item on-screen (if it exists)
     * @param groupName The group of the item
     * @param itemName The name of the item within the group
     * @return True if the operation was successful
     */
    public boolean openPreferenceItem(String groupName, String itemName)  {
        // Opening by name does not push onto itemViewStack, unlike a button click.
        PreferenceItem item = findPreferenceItem(groupName, itemName);
        if(item!=null) {
            openPreferenceItem(item);
            return true;
        } else {
            Message.printError(MODULE, "Preference item '" + itemName + "' not found in group '" + groupName + "'");
            return false;
        }
    }

    /**
     * Keeps the groups and/or items sorted depending
     * on the sorting flags.
     */
    private void updateSorting() {
        if(keepGroupsSorted) {
            Collections.sort(groups, new Comparator<PreferenceGroup>() {
                @Override
                public int compare(PreferenceGroup o1, PreferenceGroup o2) {
                    return o1.name.compareTo(o2.name);
                }
            });
        }
        if(keepItemsSorted) {
            for(PreferenceGroup group : groups) {
                group.sortItemsByLabel();
            }
        }
    }

    /**
     * Rebuilds the item selection view from the 'groups' collection,
     * reusing pooled components where possible.
     */
    private void updateItemSelectionPanel() {
        // colorCount alternates group backgrounds: group 0 gets COLOR, group 1 COLOR_ALT, group 2
        // COLOR, and so on.
        int colorCount = 0;
        int buttonIdx = 0;
        int panelIdx = 0;
        int groupPanelIdx = 0;
        int labelIdx = 0;
        itemSelectionView.removeAll();
        buttonItemMap.clear();
        for(PreferenceGroup group : groups) { // loop over core groups
            JLabel title = null;
            JPanel panel = null;

            // first we try to reuse the title label and the panel
            if(labelPool.size()>labelIdx) {
                // Each pool has its own index, because buttons are consumed per item while labels
                // and panels are consumed per group.
                title = labelPool.get(labelIdx++);
            }
            if(panelPool.size()>panelIdx) {
                panel = panelPool.get(panelIdx++);
            }

            // if either one is null, we create new ones
            if(title==null) {
                title = OrbitComponents.createH3Label();
                labelPool.add(title);
            }
            if(panel==null) {
                panel = OrbitComponents.createPanel();
                panelPool.add(panel);
            }

            // configure the label and panel
            title.setText(group.name);
            // A pooled panel may still hold buttons from the previous rebuild, so it is emptied
            // before reuse.
            panel.removeAll();
            panel.setBorder(GROUP_ITEMS_BORDER);
            panel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 10));

            // then we add the preference buttons
            for(PreferenceItem item : group.items) { // loop over preference items
                JButton button = null;
                if(buttonPool.size()>buttonIdx) {
                    button = buttonPool.get(buttonIdx++);
                }
                if(button==null) {
                    button = OrbitComponents.createButton(OrbitComponents.ButtonStyle.Image);
                    // The listener is attached only when a button is created. Reused buttons
                    // already carry it, so adding it again would fire actionPerformed twice per
                    // click.
                    button.addActionListener(this);
                    buttonPool.add(button);
                }
                button.setIcon(item.icon);
                // Long names are cut on the right with an ellipsis to a width of 80, measured with
                // the button's font.
                button.setText(Fonts.ellipsize(item.name, button.getFont(), 80, Strings.EllipsisLocation.RIGHT));
                buttonItemMap.put(button, item);
                panel.add(button);
            } // end loop over preference items

            // create group panel
            JPanel groupPanel = null;
            if(groupPanelPool.size()>groupPanelIdx) {
                groupPanel = groupPanelPool.get(groupPanelIdx++);
            }
            if(groupPanel==null) {
                groupPanel = OrbitComponents.createPanel();
                groupPanel.setOpaque(true);
                groupPanelPool.add(groupPanel);
            }
            title.setText(group.name);
            groupPanel.setLayout(new VerticalLayout(0, 0.0f));
            groupPanel.setBorder(GROUP_BORDER);
            groupPanel.setBackground(colorCount++ % 2 == 0 ? COLOR : COLOR_ALT);
            // Emptied before the title and item panel are added, so a reused group panel never
            // holds stale children.
            groupPanel.removeAll();
            groupPanel.add(title);
            groupPanel.add(panel);
            itemSelectionView.add(groupPanel,VerticalLayout.place(0,true));
        } // end for loop over core groups
        // The area below the last group continues the alternation. For example, after three groups
        // colorCount is 3, so the area gets COLOR_ALT.
        itemSelectionView.setBackground(colorCount++ % 2 == 0 ? COLOR : COLOR_ALT);
    }

    /**
     * This method is only called when a button within
     * the group panel is pressed. We need to find what
     * button has been pressed and show the associated
     * panel.
     * @param e
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // find out the button
        JButton source = (JButton) e.getSource();
        // locate the preference item from that button
        PreferenceItem item = buttonItemMap.get(source);
        if(item!=null) {
            // The newest item goes to index 0 before it is opened.
            itemViewStack.add(0, item);
            // then we setup the preference panel
            openPreferenceItem(item);
        } else {
            Message.printError(MODULE, "No preference item found for button!");
        }
    }

    /**
     * Toolbar actions are matched by identity against the two actions created in the constructor.
     */
    @Override
    public void actionPerformed(ToolAction action) {
        if(action==home) {
            goHome();
        } else if(action==back) {
            goBack();
        }
    }

}
