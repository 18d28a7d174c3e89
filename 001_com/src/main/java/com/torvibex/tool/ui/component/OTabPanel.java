/*
 * Shows a tabbed container whose header row holds left, center and right regions, with segmented
 * toggle buttons in the center and the selected tab's content filling the area below. Each Tab
 * record pairs a label and content component with its toggle button and an optional overflow menu
 * item. Inserting or removing runs rebuildTabButtons and then ensureSelection; the rebuild calls
 * evaluateVisibleTabs, which moves buttons that do not fit into a popup menu. Every selection
 * change goes through updateSelection, which swaps the content and notifies ChangeListeners. Tabs
 * can be detached into their own frames, and closing a frame reattaches its tab.
 */
package com.torvibex.tool.ui.component;

import com.torvibex.tool.Components;
import com.torvibex.tool.action.ToolAction;
import com.torvibex.tool.action.ToolActionFactory;
import com.torvibex.tool.dialog.MessageDialog;
import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.ui.OrbitColor;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.ui.border.BottomGradientBorder;
import com.torvibex.tool.ui.plaf.ORoundButtonUI;
import com.torvibex.tool.ui.plaf.OTabButtonUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The standard add and remove methods are overridden to create and delete tabs, so the panel's own
 * layout code calls super.add and super.remove to place real children.
 */
public class OTabPanel extends JPanel implements ToolAction.Listener, ActionListener{

    /**
     * Presentation modes are compared by reference, so callers must pass these constants
     * themselves.
     */
    public static final String PRESENTATIONMODE_TABS = "tabs";
    public static final String PRESENTATIONMODE_PILLBUTTON = "pill";
    /**
     * Header row placed at North; its West, Center and East columns hold leftPanel, centerPanel
     * and rightPanel.
     */
    protected JPanel topPanel;
    private JPanel tabButtonPanel;
    /**
     * Placeholder shown in the content area while the selected tab is detached or has no
     * component; it carries the reattach button.
     */
    private JPanel detachedPanel;
    private List<OTabPanel.Tab> tabList;
    private OTabPanel.Tab selectedTab;
    /**
     * Both actions report to this panel, and actionPerformed(ToolAction) dispatches on which one
     * fired.
     */
    private ToolAction detachAction = ToolActionFactory.create("","tool.action.detach","Detach Tab", null, this);
    private ToolAction reattachAction = ToolActionFactory.create("","tool.action.reattach","Re-Attach", null, this);

    private JPanel leftPanel;
    private JPanel centerPanel;
    private JPanel rightPanel;
    
    private JButton overflowButton;
    private JPopupMenu overflowMenu;

    private String presentationMode = PRESENTATIONMODE_TABS;

    /**
     * Frames created for detached tabs, keyed by tab; a reattached tab keeps its entry, so a later
     * detach reuses the same frame.
     */
    private Map<OTabPanel.Tab, JFrame> detachedFrames;

    /**
     * Created on the first addChangeListener call, so it stays null while no one listens.
     */
    private List<ChangeListener> changeListeners;

    /**
     * With the default weight of 0.5 the side panels get no extra padding; any other weight adds 5
     * pixels next to the center.
     */
    private static float defaultCenterWeight = 0.5f;
    private static float defaultGap = 0.5f;
    private static int defaultHorizontalGap = 0;

    private boolean smallTabs;

    /**
     * Guards the one-time creation of the overflow button in rebuildTabButtons.
     */
    private boolean overflowCreated;

    /**
     * One tab's state; tabButton is created once in rebuildTabButtons and kept, and tabMenuItem is
     * created only when the tab first overflows.
     */
    private class Tab{
        public boolean enabled = true;
        public String label;
        public JComponent tabComponent;
        public JToggleButton tabButton;
        public JMenuItem tabMenuItem;
        public boolean isDetached;
    }

    /**
     * Null listeners are ignored, and the same listener added twice is notified twice per change.
     */
    public void addChangeListener(ChangeListener listener){
        if (listener==null)return;
        if (changeListeners == null){
            changeListeners = new ArrayList<>();
        }
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener){
        if (changeListeners == null) return;
        changeListeners.remove(listener);
    }

    public OTabPanel() {
        this(defaultCenterWeight,defaultGap, defaultHorizontalGap);
    }

    public OTabPanel(float centerWeight) {
        this(centerWeight,defaultGap, defaultHorizontalGap);
    }

    /**
     * Recomputes which tab buttons fit whenever the header row is resized or shown, because button
     * fit depends on topPanel's current width.
     */
    private class ResizeListener implements ComponentListener{

        @Override
        public void componentResized(ComponentEvent e) {
            if (e.getSource()==topPanel){
                evaluateVisibleTabs();
            }
        }

        @Override
        public void componentMoved(ComponentEvent e) {
            
        }

        @Override
        public void componentShown(ComponentEvent e) {
            if (e.getSource()==topPanel){
                evaluateVisibleTabs();
            }
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            
        }
    }
    
    /**
     * Applies the 20-pixel height to every existing button; buttons created later get it in
     * createTabToggleButton.
     */
    public void setSmallTabs(boolean small){
        this.smallTabs = small;
        for (Tab tab:tabList){
            applySmallTabHeight(tab.tabButton);
        }
    }
    
    // Hides tab buttons that do not fit and lists them in the overflow menu instead.
    protected void evaluateVisibleTabs(){
        // The overflow button exists only after the first rebuildTabButtons call, so before that
        // there is nothing to measure.
        if (overflowButton==null) return;
        // Widths come from the last layout pass. Example: header 500, sides 50 each and overflow
        // button 20 leave 380 pixels for tab buttons.
        int visibleSpace = topPanel.getWidth() - leftPanel.getWidth() - rightPanel.getWidth() - overflowButton.getWidth();
        int sumWidth = 0;
     
        // All buttons start hidden so the pass below decides visibility from scratch.
        for (Tab tab:tabList){
            tab.tabButton.setVisible(false);
        }

        OTabPanel.Tab prev = null;
        // sumWidth also counts hidden buttons, so once one button overflows every later one stays
        // hidden and the visible buttons form a leading run. With 380 pixels and buttons of 150,
        // the first two fit (150, 300) and the third (450) goes to the menu.
        for (Tab tab:tabList){
            if (sumWidth+tab.tabButton.getWidth()<=visibleSpace){
                tab.tabButton.setVisible(true);
            }else{
                tab.tabButton.setVisible(false);
                if (sumWidth>visibleSpace && prev!=null) prev.tabButton.setVisible(false);
            }
            prev = tab;
            sumWidth+=tab.tabButton.getWidth();
        }

        boolean someTabVisible = false;
        // The menu is rebuilt from scratch each time, holding exactly the currently hidden tabs in
        // tab order.
        overflowMenu.removeAll();
        for (Tab tab:tabList){
            if (!tab.tabButton.isVisible()){
                if (tab.tabMenuItem==null){
                    // Menu items are made on first overflow and reused later; they report to
                    // actionPerformed, which maps them back to their tab.
                    tab.tabMenuItem = OrbitComponents.createMenuItem(tab.label);
                    tab.tabMenuItem.setEnabled(tab.enabled);
                    tab.tabMenuItem.addActionListener(this);
                }
                overflowMenu.add(tab.tabMenuItem);
            }else{
                someTabVisible = true;
            }

        }
        // The overflow button is shown only while at least one tab is hidden, and it joins the
        // segment group as its last piece only if a tab button is visible before it.
        overflowButton.setVisible(overflowMenu.getComponentCount()>0);
        if (someTabVisible){
            overflowButton.putClientProperty( "JButton.segmentPosition", "last" );
        }else{
            overflowButton.putClientProperty( "JButton.segmentPosition", null);
        }

    }

    /**
     * Builds the header row and the detached placeholder; the content area stays empty until the
     * first tab is inserted. hGap and gap are handed to the side and center HorizontalLayouts.
     */
    public OTabPanel(float centerWeight, float gap, int hGap) {
        super();
        tabList = new ArrayList<>();
        detachedFrames = new HashMap<>();
        // super is used because this class's own add and setLayout routes would treat children as
        // tabs.
        super.setLayout(new BorderLayout());
        super.setOpaque(false);
        topPanel = OrbitComponents.createPanel(new BorderLayout());
        tabButtonPanel = OrbitComponents.createPanel(new HorizontalLayout(1, gap));

        overflowMenu = OrbitComponents.createPopupMenu();

        leftPanel = OrbitComponents.createPanel(new HorizontalLayout(hGap, gap));
        centerPanel = OrbitComponents.createPanel(new HorizontalLayout(hGap, gap));
        rightPanel = OrbitComponents.createPanel(new HorizontalLayout(hGap, gap));
        
        // The padding keeps a non-centered tab row from touching the side panels.
        if (centerWeight!=0.5){
            leftPanel.setBorder(new EmptyBorder(0,0,0,5));
            rightPanel.setBorder(new EmptyBorder(0,5,0,0));
        }

        topPanel.add(Components.assembleColumn(null,0.0f,true,leftPanel), "West");
        topPanel.add(Components.assembleColumn(null,centerWeight,true,centerPanel),"Center");
        topPanel.add(Components.assembleColumn(null,1.0f,true,rightPanel), "East");

        // The listener watches topPanel only; its callbacks ignore other sources.
        topPanel.addComponentListener(new ResizeListener());

        // The tab buttons sit in their own panel so rebuildTabButtons can clear and refill them
        // without disturbing the overflow button.
        centerPanel.add(tabButtonPanel, HorizontalLayout.place(0,true,true));

        JPanel tabLabelPnl = OrbitComponents.createPanel(new VerticalLayout(5, 0.5f));
        tabLabelPnl.add(OrbitComponents.createLabel(Settings.getLanguage("tool.label.panel.detached", "This panel is currently detached.")));
        tabLabelPnl.add(reattachAction.createButton(true, true,true));
        detachedPanel = OrbitComponents.createPanel(new BorderLayout());
        detachedPanel.add(Components.assembleContainer(tabLabelPnl,0.5f,true,0.5f,true),"Center");

        super.add(topPanel,"North");

        setPresentationMode(presentationMode);
    }

    /**
     * A value other than the two constants changes neither the stored mode nor the border. Buttons
     * take their UI from the mode when they are created, so switching later leaves existing
     * buttons as they are.
     */
    public void setPresentationMode(String presentationMode){
        if (presentationMode==PRESENTATIONMODE_TABS){
            this.presentationMode = presentationMode;
            topPanel.setBorder(new BottomGradientBorder(5 , OrbitColor.GRAY_SHADE2,new Color(0,0,0,0)));
        }
        if (presentationMode==PRESENTATIONMODE_PILLBUTTON){
            this.presentationMode = presentationMode;
            topPanel.setBorder(new EmptyBorder(0,0,5,0));
        }
    }

    public void addLeft(Component component){
        leftPanel.add(component);
    }

    public void addRight(Component component){
        rightPanel.add(component);
    }

    public ToolAction getDetachCurrentTabAction(){
        return detachAction;
    }

    @Override
    public Component add(String name, Component component) {
        return addTab(name, component);
    }

    @Override
    public Component add(Component component, int index) {
        return insertTab(component.getName(),component,index);
    }

    @Override
    public void add(Component comp, Object constraints) {
        addTab(comp.getName(), comp);
    }

    @Override
    public void add(Component comp, Object constraints, int index) {
        insertTab(comp.getName(),comp,index);
    }

    @Override
    public Component add(Component component) {
        return addTab(component.getName(),component);
    }

    @Override
    public void remove(Component comp) {
        int i = indexOfTab(comp);
        if (i!=-1) removeTabAt(i);
    }

    public Component addTab(String label, Component component){
        insertTab(label, component, tabList.size());
        return component;
    }

    public Component addTab(String label, Icon icon, Component component, String tooltip){
        insertTab(label, component, tabList.size());
        return component;
    }

    public Component insertTab(String label, Component component, int index) {
        insertTab(label, null, component, null, index);
        return component;
    }

    /**
     * The component must be a JComponent, or the cast throws; index must be between 0 and the tab
     * count, as List.add requires. A first tab becomes selected through ensureSelection, while
     * inserting before the selected tab keeps that tab selected.
     */
    public Component insertTab(String label, Icon icon, Component component, String tooltip,int index){
        if (label==null) throw new RuntimeException("A tab needs a non-null label.");
        if (component==null) throw new RuntimeException("A tab needs a non-null component.");
        Tab tab = new Tab();
        tab.label = label;
        tab.tabComponent = (JComponent)component;
        tabList.add(index, tab);
        rebuildTabButtons();
        ensureSelection();
        return tab.tabComponent;
    } 

    /**
     * Identical to getTabLabel; both check the index the same way.
     */
    public String getTitleAt(int index){
        if (index<0) throw new RuntimeException("index<0");
        if (index>tabList.size()-1) throw new RuntimeException("index>"+(tabList.size()-1));
        return tabList.get(index).label;
    }
    
    public void removeTabAt(int index){
        if (index<0) throw new RuntimeException("index<0");
        if (index>tabList.size()-1) throw new RuntimeException("index>"+(tabList.size()-1));
        // isDetached is cleared before disposing the frame so the frame's close listener finds the
        // tab not detached and returns from reattachTab without reselecting a removed tab.
        Tab removed = tabList.remove(index);
        JFrame removedFrame = detachedFrames.remove(removed);
        removed.isDetached = false;
        if (removedFrame!=null) removedFrame.dispose();
        rebuildTabButtons();
        // If the removed tab was selected, its content is cleared and the first remaining tab is
        // selected.
        ensureSelection();
    }

    @Override
    public void removeAll() {
        // Guards against a call before the constructor has set tabList, when there is nothing to
        // clear.
        if (tabList==null) return;
        // Clearing the flags first stops each disposed frame's close listener from reattaching a
        // tab that no longer exists.
        for (Tab tab:tabList) tab.isDetached = false;
        for (JFrame frame:detachedFrames.values()) frame.dispose();
        detachedFrames.clear();
        tabList.clear();
        // ensureSelection clears the selection and takes its content out of the panel.
        rebuildTabButtons();
        ensureSelection();
    }

    public int getTabCount(){
        if (tabList==null) return 0;
        return tabList.size();
    }

    /**
     * Labels are matched by reference, not by equals, so only the same String instance stored for
     * the tab is found.
     */
    public int indexOfTab(String title){
        for (int i=0;i<tabList.size();i++){
            Tab tab = tabList.get(i);
            if (tab.label==title) return i;
        }
        return -1;
    }

    public int indexOfTab(Component component){
        for (int i=0;i<tabList.size();i++){
            Tab tab = tabList.get(i);
            if (tab.tabComponent==component) return i;
        }
        return -1;
    }

    /**
     * Returns -1 while no tab is selected.
     */
    public int getSelectedIndex(){ return tabList.indexOf(selectedTab);}

    public void setSelectedIndex(int index){
        if (index<0) throw new RuntimeException(index+"<0");
        if (index>tabList.size()-1) throw new RuntimeException(index+">"+(tabList.size()-1));
        selectTab(tabList.get(index));
    }

    public JComponent getSelectedComponent(){
        if (selectedTab==null) return null;
        return selectedTab.tabComponent;
    }

    /**
     * A component that is not a tab gives -1, which setSelectedIndex rejects with an exception.
     */
    public void setSelectedComponent(JComponent component){
       setSelectedIndex(indexOfTab(component));
    }

    public String getTabLabel(int index){
        if (index<0) throw new RuntimeException("index<0");
        if (index>tabList.size()-1) throw new RuntimeException("index>"+(tabList.size()-1));
        return tabList.get(index).label;
    }

    public JComponent getTabComponent(int index){
        if (index<0) throw new RuntimeException("index<0");
        if (index>tabList.size()-1) throw new RuntimeException("index>"+(tabList.size()-1));
        return tabList.get(index).tabComponent;
    }

    /**
     * For the selected tab, the old component is taken out of the panel first, then
     * updateSelection with forced refresh installs the new one, or the placeholder if it is null.
     * Other tabs just get the new reference for their next selection.
     */
    public void setTabComponent(int index, JComponent component) {
        if (index<0) throw new RuntimeException("index<0");
        if (index>tabList.size()-1) throw new RuntimeException("index>"+(tabList.size()-1));
        if (tabList.indexOf(selectedTab)==index && selectedTab.tabComponent!=null) super.remove(selectedTab.tabComponent);
        tabList.get(index).tabComponent = component;
        if (tabList.indexOf(selectedTab)==index){
            updateSelection(selectedTab, true);
        }
    }
    
    public boolean isTabDetached(int index) {
        if (index<0) throw new RuntimeException("index<0");
        if (index>tabList.size()-1) throw new RuntimeException("index>"+(tabList.size()-1));
        return tabList.get(index).isDetached;
    }    
    
    /**
     * Detaching or reattaching a tab already in that state does nothing, because both helpers
     * return early.
     */
    public void setTabDetached(int index, boolean detach) {
        if (index<0) throw new RuntimeException("index<0");
        if (index>tabList.size()-1) throw new RuntimeException("index>"+(tabList.size()-1));
        if (detach){
            detachTab(tabList.get(index));
        }else{
            reattachTab(tabList.get(index));
        }        
    }

    public void setEnabledAt(int index, boolean enabled){
        if (index<0) throw new RuntimeException("index<0");
        if (index>tabList.size()-1) throw new RuntimeException("index>"+(tabList.size()-1));
        // The flag is stored on the tab as well, so a menu item created later starts with the same
        // enabled state.
        tabList.get(index).enabled = enabled;
        if (tabList.get(index).tabButton!=null) tabList.get(index).tabButton.setEnabled(enabled);
        if (tabList.get(index).tabMenuItem!=null) tabList.get(index).tabMenuItem.setEnabled(enabled);
    }

    public boolean isEnabledAt(int index){
        if (index<0) throw new RuntimeException("index<0");
        if (index>tabList.size()-1) throw new RuntimeException("index>"+(tabList.size()-1));
        return tabList.get(index).enabled;
    }

    /**
     * The label and icon parameters aside, the button text is the label; its look follows the
     * presentation mode at creation time, and clicks go to actionPerformed.
     */
    private JToggleButton createTabToggleButton(String label, ImageIcon icon, boolean enabled){
        JToggleButton button = OrbitComponents.createToggleButton(OrbitComponents.ButtonStyle.Round, null, label);
        if (presentationMode==PRESENTATIONMODE_TABS){
            button.setUI(new OTabButtonUI());
        }else if (presentationMode==PRESENTATIONMODE_PILLBUTTON){
            button.setUI(new ORoundButtonUI());
        }
        
        button.addActionListener(this);
        button.setEnabled(enabled);
        applySmallTabHeight(button);
        return button;
    }

    /**
     * Creates the icon-only button that opens the overflow menu; it is always enabled.
     */
    private JButton createOverflowButton(String label, ImageIcon icon, boolean enabled){
        JButton button = OrbitComponents.createButton(OrbitComponents.ButtonStyle.Round, icon, null);
        if (presentationMode==PRESENTATIONMODE_TABS){
            button.setUI(new OTabButtonUI());
        }else if (presentationMode==PRESENTATIONMODE_PILLBUTTON){
            button.setUI(new ORoundButtonUI());
        }
        button.addActionListener(this);
        button.setEnabled(true);
        applySmallTabHeight(button);
        return button;
    }
    
    private void applySmallTabHeight(JComponent button){
        if (smallTabs){
            Components.setPreferredHeight(button, 20);
        }
    }

    /**
     * Runs after the tab list changes. A selected tab that is no longer in the list has its
     * content or placeholder taken out and the selection cleared; then, if tabs remain, the first
     * tab becomes selected.
     */
    private void ensureSelection(){
        if (selectedTab!=null && tabList.indexOf(selectedTab)==-1){
            if (selectedTab.tabComponent!=null) super.remove(selectedTab.tabComponent);
            if (detachedPanel.getParent()==this) super.remove(detachedPanel);
            selectedTab = null;
            detachAction.setEnabled(false);
            super.revalidate();
            super.repaint();
        }
        if (selectedTab==null && tabList.size()>0){
            selectTab(tabList.get(0));
        }
    }

    /**
     * Plain selection: the content is rebuilt only when the tab differs from the current one.
     */
    private void selectTab(OTabPanel.Tab tab) {
        this.updateSelection(tab, false);
    }

    private void updateSelection(OTabPanel.Tab tab, boolean alwaysFireChanged) {
        if (tab==null) return;
        // Clicking the selected toggle button unpresses it, so it is set pressed again and nothing
        // else changes.
        if (!alwaysFireChanged && tab==selectedTab){
            selectedTab.tabButton.setSelected(true);
        }else{
            // alwaysFireChanged forces the content swap even for the current tab, but listeners
            // are notified only when the selected tab really changes, so detach and reattach send
            // no change event.
            boolean fireChangeEvents = selectedTab!=tab;
            for (Tab tb:tabList){
                tb.tabButton.setSelected(false);
            }
            // The old content and the placeholder are both removed so exactly one of them occupies
            // the CENTER slot afterwards.
            if (selectedTab!=null){
                super.remove(selectedTab.tabComponent);
                if (detachedPanel.getParent()==this) super.remove(detachedPanel);
            }
            selectedTab = tab;

            if (selectedTab!=null){
                selectedTab.tabButton.setSelected(true);

                // A detached tab's component lives in its frame, so the placeholder takes its
                // place here.
                if (selectedTab.isDetached || selectedTab.tabComponent==null){
                    super.add(detachedPanel, BorderLayout.CENTER);
                }else{
                    if (!super.isAncestorOf(selectedTab.tabComponent)){
                        super.add(selectedTab.tabComponent, BorderLayout.CENTER);
                    }
                }
            }
            detachAction.setEnabled(selectedTab!=null && !selectedTab.isDetached);
            
            // The parent is revalidated as well since switching content can change this panel's
            // preferred size.
            if (super.getParent()!=null){
                super.getParent().revalidate();
                super.getParent().repaint();
            }
            super.revalidate();
            super.repaint();
            if (fireChangeEvents && changeListeners != null) {
                for (ChangeListener listener : changeListeners) {
                    listener.stateChanged(new ChangeEvent(this));
                }
            }            
        }
        // Selecting a detached tab brings its frame forward instead of showing content here.
        if (selectedTab.isDetached && detachedFrames.containsKey(selectedTab)){
            JFrame frame = detachedFrames.get(selectedTab);
            if (frame!=null) frame.toFront();
        }
    }

    private void rebuildTabButtons(){
        // The overflow button is created on the first rebuild only, after tabButtonPanel in the
        // center row, and kept from then on.
        if (!overflowCreated) {
            overflowButton = createOverflowButton(null, Resources.getImageIcon("arrow_down_small_shadow.png"), true);
            overflowButton.putClientProperty("JButton.segmentPosition", "last");
            overflowButton.setMargin(new Insets(0, 0, 0, 0));
            centerPanel.add(overflowButton, HorizontalLayout.place(0));
            overflowCreated = true;
        }
        
        tabButtonPanel.removeAll();
        for (int i=0;i<tabList.size();i++) {
            Tab tab = tabList.get(i);
            if (tab.tabButton==null) tab.tabButton = createTabToggleButton(tab.label, null, tab.enabled);
            // Segment positions follow list order. With three tabs they are first, middle, last; a
            // single tab gets no position so it draws as a standalone button.
            if (tabList.size()>1){
                if (i==0){
                    tab.tabButton.putClientProperty( "JButton.segmentPosition", "first" );
                }else if (i<tabList.size()-1){
                    tab.tabButton.putClientProperty( "JButton.segmentPosition", "middle" );
                }else if (i==tabList.size()-1){
                    tab.tabButton.putClientProperty( "JButton.segmentPosition", "last" );
                }
            }else{
                tab.tabButton.putClientProperty( "JButton.segmentPosition", null);
            }
            tabButtonPanel.add(tab.tabButton);
        }
        // validate lays out the new buttons now, so evaluateVisibleTabs measures real widths.
        super.validate();
        super.repaint();
        evaluateVisibleTabs();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource()==overflowButton){
            overflowMenu.show(overflowButton,0,overflowButton.getHeight());
        }else if (e.getSource() instanceof JToggleButton){
            OTabPanel.Tab selected = null;
            for (OTabPanel.Tab tab:tabList){
                if (e.getSource()==tab.tabButton) selected = tab;
            }
            updateSelection(selected,false);
        }else if (e.getSource() instanceof JMenuItem){
            OTabPanel.Tab selected = null;
            for (OTabPanel.Tab tab:tabList){
                if (e.getSource()==tab.tabMenuItem) selected = tab;
            }
            updateSelection(selected,false);
        }
    }

    public void detachCurrentTab(){
        detachTab(selectedTab);
    }

    public void reattachCurrentTab(){
        reattachTab(selectedTab);
    }

    /**
     * getLocationOnScreen throws for a component that is not showing, so an unselected tab is
     * selected and laid out first. Position and size are read before updateSelection replaces the
     * content with the placeholder.
     */
    private void detachTab(OTabPanel.Tab tab){
        if (tab==null) return;
        if (tab.isDetached) return;
        if (!tab.tabComponent.isShowing()){
            selectTab(tab);
            super.validate();
        }
        Point pos = tab.tabComponent.getLocationOnScreen();
        int width  = tab.tabComponent.getWidth();
        int height = tab.tabComponent.getHeight();
        tab.isDetached = true;
        this.updateSelection(tab,true);
        JFrame detachedFrame = detachedFrames.get(tab);
        if (detachedFrame==null){
            detachedFrame = OrbitComponents.createFrame(tab.label);
            detachedFrame.setIconImage(MessageDialog.getDefaultFrameIcon());
            detachedFrame.getContentPane().setLayout(new BorderLayout());
            detachedFrame.getContentPane().add(tab.tabComponent, BorderLayout.CENTER);
            detachedFrame.setLocation(pos);
            // The frame gets 50 pixels more than the content in each direction.
            detachedFrame.setSize(width+50, height+50);
            Components.centerOn(MessageDialog.getDefaultFrame(),detachedFrame);
            detachedFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            // Closing the frame disposes it, and the listener then reattaches the tab.
            detachedFrame.addWindowListener(new TabReattachWindowListener(tab));
        }else{
            // Reattaching moved the component back into this panel, so a reused frame must take it
            // back into its content pane.
            if (detachedFrame.getContentPane().getComponentZOrder(tab.tabComponent)<0){
                detachedFrame.getContentPane().add(tab.tabComponent, BorderLayout.CENTER);
            }
        }

        detachedFrame.setVisible(true);
        detachedFrames.put(tab, detachedFrame);
    }

    /**
     * The frame is disposed but stays in detachedFrames for reuse. updateSelection with forced
     * refresh then moves the component back into the content area.
     */
    protected void reattachTab(OTabPanel.Tab tab){
        if (tab==null) return;
        if (!tab.isDetached) return;
        if (detachedFrames.containsKey(tab)){
            JFrame detachedFrame = detachedFrames.get(tab);
            detachedFrame.setVisible(false);
            detachedFrame.dispose();
        }
        tab.isDetached = false;
        this.updateSelection(tab, true);
    }

    /**
     * Ties a frame to its tab so closing the window reattaches that tab.
     */
    private class TabReattachWindowListener extends WindowAdapter{
        private OTabPanel.Tab tab;

        public TabReattachWindowListener(OTabPanel.Tab tab) {
            this.tab = tab;
        }

        @Override
        public void windowClosed(WindowEvent e) {
            super.windowClosed(e);
            reattachTab(tab);
        }
    }

    @Override
    public void actionPerformed(ToolAction action) {
        if (action==detachAction){
            detachCurrentTab();
        }else if (action==reattachAction){
            reattachCurrentTab();
        }
    }
}
