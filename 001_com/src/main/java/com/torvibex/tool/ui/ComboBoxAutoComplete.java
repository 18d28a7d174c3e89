package com.torvibex.tool.ui;

import com.torvibex.tool.layout.ItemHolder;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo box AutoComplete.
 * @note This class manages the auto complete feature for a combo box component.
 */
public class ComboBoxAutoComplete implements ItemListener, KeyListener, PopupMenuListener {

    /**
     * Context for the owner of this object.
     * @note The context holds methods for owner interaction.
     */
    public interface Context {

        /**
         * Called when an item state is changed.
         * @param item Item state change.
         */
        public void itemStateChanged(ItemHolder item);
    }

    /**
     * Combo box item renderer.
     * @note Implements renderer for item holder entries with tool tips.
     */
    class ComboBoxRenderer extends BasicComboBoxRenderer {

        private ComboBoxAutoComplete owner;

        /**
         * Constructor.
         */
        ComboBoxRenderer() {
            super();
            // The renderer keeps the enclosing instance as its owner.
            owner=ComboBoxAutoComplete.this;
        }

        /**
         * Get the representative list cell renderer component.
         * @param list List component.
         * @param value Value object.
         * @param index the cell index, starting from 0.
         * @param selected True if the cell is selected.
         * @param cellHasFocus True if the cell focus state.
         * @return Component object.
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {

            JComponent jc=(JComponent)super.getListCellRendererComponent(list,value,index,selected,cellHasFocus);

            // Cells are opaque only when selected, so the selection background paints there and
            // unselected rows let the list background show through.
            if(selected) {
                jc.setOpaque(true);
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                jc.setOpaque(false);
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // An index of -1 means the closed combo box's display value is being drawn, so only
            // popup rows look up a tooltip.
            if(index>-1) {
                if(value!=null) {
                    // The rendered value is the item shown in this row of the current model.
                    ItemHolder item=(ItemHolder)value;

                    Object o=item.getObject();

                    // Entries with a null object never set a tooltip, so the list keeps whatever
                    // tooltip was set last.
                    if(o!=null) {
                        String tip=item.getTooltip();

                        if(tip!=null) {
                            list.setToolTipText(tip);
                        }
                    }
                }
            }
            return jc;
        }
    }

    /**
     * Context.
     */
    private Context context;
    /**
     * Component JComboBox.
     */
    private JComboBox<ItemHolder> comboBox;
    /**
     * Items list.
     */
    private ArrayList<ItemHolder> items;
    /**
     * Typed prefix string.
     */
    private String typedPrefix;
    /**
     * Last matching item.
     */
    private ItemHolder lastMatch;
    /**
     * Empty item reference.
     */
    private ItemHolder emptyObjectItem;
    /**
     * Ignore events flag mark.
     */
    private boolean ignoreEvents;
    /**
     * Update model flag mark.
     */
    private boolean updatingModel;

    /**
     * Constructor.
     * @param context Context.
     */
    public ComboBoxAutoComplete(Context context) {

        this.context=context;
        // The box starts with an empty model, and fillComboBox supplies the items later.
        comboBox=OrbitComponents.createComboBox(new ItemHolder[]{});
        comboBox.setRenderer(new ComboBoxRenderer());
        comboBox.addItemListener(this);
        comboBox.addKeyListener(this);
        comboBox.addPopupMenuListener(this);
        // items always holds the full list, and the filtered models built while typing never
        // replace it.
        items=new ArrayList<>();
    }

    /**
     * Get the component.
     * @return Component JComboBox object.
     */
    public JComboBox getComponent() {
        return comboBox;
    }

    /**
     * Fill the combo box with items.
     * @param iitems Source items list.
     */
    public void fillComboBox(ArrayList<ItemHolder> iitems) {

        DefaultComboBoxModel dcb=new DefaultComboBoxModel();
        // The list is cleared before the null check, so a null argument leaves the combo box
        // empty.
        items.clear();

        int maxLen=0;
        if(iitems!=null) {
            for(int q=0;q<iitems.size();q++) {
                ItemHolder item=iitems.get(q);
                String title= item.getTitle();
                // Every title must be non-null, or this call throws.
                int len=title.length();
                if(len>maxLen) {
                    maxLen=len;
                }
                items.add(item);
                dcb.addElement(item);
            }
        }
        comboBox.setModel(dcb);
        // The prototype is 8 x's plus one x for each character of the longest title, so a longest
        // title of 5 characters gives 13 x's and the closed box is wide enough for any title.
        String s1="xxxxxxxx";
        for(int q=0;q<maxLen;q++) {
            s1=s1+"x";
        }
        ItemHolder prototype=new ItemHolder(s1,s1);
        comboBox.setPrototypeDisplayValue(prototype);
    }

    /**
     * Set new items model.
     * @param nitems New items list.
     */
    private void setModelItems(ArrayList<ItemHolder> nitems) {
        // This flag makes popupMenuWillBecomeInvisible ignore popup closes that happen while the
        // model is being swapped.
        updatingModel=true;
        DefaultComboBoxModel model=new DefaultComboBoxModel();
        if(nitems!=null) {
            for(int q=0;q<nitems.size();q++) {
                ItemHolder item=nitems.get(q);
                model.addElement(item);
            }
        }
        comboBox.setModel(model);
        updatingModel=false;
    }

    /**
     * On item state change.
     * @param evt Event object.
     */
    public void itemStateChanged(ItemEvent evt) {

        // ignoreEvents is set while popupMenuWillBecomeInvisible restores the model, and that
        // method notifies the context itself.
        if (ignoreEvents) return;

        // A selection change also fires DESELECTED for the old item, and only SELECTED is passed
        // on to the context.
        if(evt.getStateChange()==ItemEvent.DESELECTED) {
            return;
        }
        Object source=evt.getSource();
        if(source==comboBox) {
            context.itemStateChanged((ItemHolder)comboBox.getSelectedItem());
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {}

    @Override
    public void keyReleased(KeyEvent e) {}

    @Override
    public void keyTyped(KeyEvent e) {
        // A null typedPrefix means no filtering is under way, and it is reset after zero or one
        // matches.
        if(typedPrefix==null) {
            typedPrefix=""+e.getKeyChar();
        } else {
            typedPrefix=typedPrefix+e.getKeyChar();
        }
        ArrayList<ItemHolder> pitems=new ArrayList<>();
        lastMatch=null;
        emptyObjectItem=null;

        for(int q=0;q<items.size();q++) {

            ItemHolder so=items.get(q);

            Object o=so.getObject();

            // Entries with a null object are never matched; the last one found becomes the
            // fallback when nothing matches.
            if(o==null) {
                emptyObjectItem=so;
            } else {
                String s1=so.getTitle();
                s1=s1.toLowerCase();
                // The match is a case-insensitive substring anywhere in the title, so typing "ap"
                // matches "Map".
                if(s1.contains(typedPrefix.toLowerCase())) {
                    lastMatch=so;
                    pitems.add(so);
                }
            }
        }

        // With no match the typed text is dropped, the full list is restored and the empty entry
        // is reported, which is null if there is none.
        if(pitems.size()==0) {

            typedPrefix=null;
            setModelItems(items);

            // Accessible child 0 is cast to BasicComboPopup, and the cast fails if the popup is of
            // another type.
            BasicComboPopup popup=(BasicComboPopup)comboBox.getAccessibleContext().getAccessibleChild(0);
            popup.hide();
            context.itemStateChanged(emptyObjectItem);
            return;
        }

        // With a single match the item is selected directly, and the resulting item event notifies
        // the context.
        if(pitems.size()==1) {
            typedPrefix=null;
            setModelItems(items);
            BasicComboPopup popup=(BasicComboPopup)comboBox.getAccessibleContext().getAccessibleChild(0);
            popup.hide();
            comboBox.setSelectedItem(lastMatch);
            return;
        }

        if(pitems.size()>1) {

            // With several matches typedPrefix is kept so the next key narrows the list further,
            // and the popup is repacked to the new row count.
            setModelItems(pitems);

            BasicComboPopup popup=(BasicComboPopup)comboBox.getAccessibleContext().getAccessibleChild(0);
            popup.pack();
            popup.revalidate();
            popup.repaint();
            popup.show();
            return;
        }
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

        if (updatingModel) return ;

        ignoreEvents=true;

        // The selection is read before setModelItems, because replacing the model replaces the
        // selection.
        Object selo=comboBox.getSelectedItem();

        setModelItems(items);
        comboBox.setSelectedItem(selo);

        ItemHolder selectedItem=(ItemHolder)selo;

        // The context is notified here directly, because ignoreEvents suppresses the item event
        // from setSelectedItem.
        context.itemStateChanged(selectedItem);

        ignoreEvents=false;
    }
}
