package com.torvibex.tool.layout;

import javax.swing.ListModel;

/**
 * An ItemHolder wraps an object along with a title and an optional tooltip,
 * so that it can be displayed in lists. The title can be fixed or produced by
 * a TitleGenerator.
 */
public class ItemHolder implements Comparable {

	// Title Generator.
	private ItemHolder.TitleGenerator titleGenerator;
	
	// Content object.
	private Object value;
	
	// Item description.
	private String title;
	
	// Item tooltip.
	private String tooltip;
	
	// CONSTRUCTORS.
	
	/**
	 * Constructor.
	 */
	public ItemHolder(Object value, String title) {
		this.value = value;
		this.title = title;
	} // ItemHolder()
	
	/**
	 * Constructor.
	 */
	public ItemHolder(Object value, String title, String tooltip) {
		this.value = value;
		this.title = title;
		this.tooltip = tooltip;
	} // ItemHolder()

	/**
	 * Constructor.
	 */
	public ItemHolder(Object value, ItemHolder.TitleGenerator titleGenerator) {
		if (titleGenerator == null) {
			throw new IllegalArgumentException("ItemHolder : Title generator is null");
		}

		this.value = value;
		// With a generator, the fixed title and the tooltip stay null.
		this.titleGenerator = titleGenerator;
	} // ItemHolder()
	
	/**
	 * Return the title.
	 */
	public String getTitle() {
		if (titleGenerator == null) {
			return title;
		}
		else {
			// The generator wins over any fixed title and is called each time, so the title can
			// differ between calls.
			return titleGenerator.getTitle(this);
		}
	} // getTitle()

	/**
	 * Return the object.
	 */
	public Object getObject() {
		return value;
	} // getObject()

	/**
	 * Return the tooltip. Can be null for no tooltip.
	 */
	public String getTooltip() {
		return tooltip;
	} // getTooltip()
	
	// ITEM METHODS.
	
	/**
	 * By default, return the item's title.
	 */
	public String toString() {
		return getTitle();
	} // toString()

	/**
	 * Compare two items, by comparing their String representation (get by
	 * toString()) along with basic Java String alphabetical order.
	 */
	public int compareTo(Object object) {
		// Order follows the titles as they read now; a generated title that changes can change the
		// order of an already sorted list.
		return toString().compareTo(object.toString());
	} // compareTo()
	
	// OBJECT METHODS.
	
	/**
	 * Find the index of the given object in the given list, or -1 if not found.
	 */
	public static int indexOf(ItemHolder[] items, Object object) {
		ItemHolder item;
		for (int k = 0; k < items.length; k++) {
			item = items[k];
			// Items holding null never match, even when the search is for null.
			if (item.getObject() != null && item.getObject().equals(object)) {
				return k;
			}
		}
		return -1;
	} // indexOf()

	/**
	 * Find a specified object in a list model.
	 */
	public static ItemHolder findObject(ListModel model, Object object) {
		ItemHolder item;
		for (int k = 0; k < model.getSize(); k++) {
			// The model must hold only ItemHolder elements; any other element throws
			// ClassCastException.
			item = (ItemHolder)model.getElementAt(k);
			if (item.getObject() != null && item.getObject().equals(object)) {
				return item;
			}
		}
		return null;
	} // findObject()

	/**
	 * Find a specified object in a list model knowing its title.
	 * @param model List model.
	 * @param title Searched item.
	 * @return The found item or null if not found.
	 */
	public static ItemHolder findTitle(ListModel model, Object title) {
		ItemHolder item;
		for (int k = 0; k < model.getSize(); k++) {
			item = (ItemHolder)model.getElementAt(k);
			// Generated titles are matched as they read at the time of the search.
			if (item.getTitle() != null && item.getTitle().equals(title)) {
				return item;
			}
		}
		return null;
	} // findTitle()
	
	// INNER CLASSES.
	
	/**
	 * Generates the title of a holder.
	 */
	public static interface TitleGenerator {

		/**
		 * Return the title of the given holder.
		 */
		public String getTitle(ItemHolder holder);
		
	} // interface TitleGenerator
	
} // class ItemHolder
