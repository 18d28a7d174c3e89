/*
 * Split-pane UI that supplies a divider painted with a background color given at construction;
 * installDefaults clears the divider border in the global UIManager defaults before the base
 * installation reads them.
 */
package com.torvibex.tool.ui;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * UI for JSplitPane.
 */
class OrbitSplitPaneUI extends BasicSplitPaneUI {
	private Color background;
	
	/**
	 * @param background
	 */
	public OrbitSplitPaneUI(Color background) {
		super();
		this.background = background;
	}
	
	/**
	 * @see javax.swing.plaf.basic.BasicSplitPaneUI#createDefaultDivider()
	 */
	public BasicSplitPaneDivider createDefaultDivider() {
		// Hands this UI and the stored color to each divider it creates.
		return new OrbitSplitPaneDividerUI(this, background);
	}
	
	/**
	 * @see javax.swing.plaf.basic.BasicSplitPaneUI#installDefaults()
	 */
	protected void installDefaults() {
		// Written to the application-wide defaults, so every split pane installed afterwards also
		// gets an empty divider border; it comes before super.installDefaults so this installation
		// already picks it up.
		UIManager.getDefaults().put("SplitPaneDivider.border", new EmptyBorder(0, 0, 0, 0));
		super.installDefaults();
	}
	
}
