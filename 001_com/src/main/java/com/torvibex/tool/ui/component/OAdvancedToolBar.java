package com.torvibex.tool.ui.component;

import com.torvibex.tool.Components;
import com.torvibex.tool.layout.HorizontalLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.plaf.ButtonUI;

/**
 * Mini-class that extends JPanel (using a border layout) to create a simple
 * tool-bar like setup where components are placed either left, center or right.
 * <br> <br>
 * By default, the tool-bar is transparent.
 */
public class OAdvancedToolBar extends JPanel {
	
	@SuppressWarnings("unused")
	private static final String MODULE = "OToolBar";
	
	//Contains components placed on the left side.
	private JPanel left;
	//Contains components placed in the center.
	private JPanel center;
	//Contains components placed on the right side.
	private JPanel right;
	//If to force the style of the buttons.
	private boolean forceStyle = true;

	//If added buttons should paint their borders.
	private boolean borderPainted = false;
	//If buttons areas should be filled.
	private boolean contentAreaFilled = true;
	
	/**
	 * If to force the style of the buttons to be "nicely" placed.
	 */
	public void setForceStyle(boolean forceStyle) {
		// Only affects components added after this call.
		this.forceStyle = forceStyle;
	}

	/**
	 * Sets if buttons added from now on should paint their borders.
	 */
	public void setBorderPainted(boolean borderPainted) {
		this.borderPainted = borderPainted;
	}
	
	/**
	 * Sets if buttons added from now on should have their
	 * content area filled.
	 */
	public void setContentAreaFilled(boolean contentAreaFilled){
		this.contentAreaFilled = contentAreaFilled;
	}
	
	//Default spacing of items
	private int defaultSpacing = 0;
	//Default alignment of items
	private float defaultAlignmentY = 0.5f;
	//Custom UI to set for buttons.
	private ButtonUI customButtonUI;
	
	
	/**
	 * By default, this class creates tool-bars that are NOT OPAQUE.
	 * Creates a new (transparent) tool-bar with no default
	 * spacing between items.
	 */
	public OAdvancedToolBar(){
		// Chains down to the full constructor with spacing 0 and centred alignment 0.5.
		this(0);
	}
	
	/**
	 * By default, this class creates tool-bars that are NOT OPAQUE.
	 * Creates a new (transparent) tool-bar (with the possibility to set default
	 * spacing for components).
	 * @param defaultSpacing Default spacing between components added to the tool-bar
	 */
	public OAdvancedToolBar( int defaultSpacing){
		this(defaultSpacing, 0.5f);
	}
	
	/**
	 * By default, this class creates tool-bars that are NOT OPAQUE.
	 * Creates a new (transparent) tool-bar with the possibility to set default
	 * spacing for components, and alignment for individual components.
	 * @param defaultSpacing Default spacing between components added to the tool-bar
	 */
	public OAdvancedToolBar( int defaultSpacing, float defaultAlignmentY){
		//Save defaults.
		this.defaultSpacing = defaultSpacing;
		this.defaultAlignmentY = defaultAlignmentY;
		//Creates new panels for the sides.
		left = new JPanel(new HorizontalLayout(defaultSpacing, defaultAlignmentY));
		// Each side gets its own HorizontalLayout panel built with the default spacing and
		// alignment.
		center = new JPanel(new HorizontalLayout(defaultSpacing, defaultAlignmentY));
		right = new JPanel(new HorizontalLayout(defaultSpacing, defaultAlignmentY));
		//Set components transparent.
		left.setOpaque(false);
		center.setOpaque(false);
		right.setOpaque(false);
		//Use border layout.
		super.setLayout(new BorderLayout());
		//Set this component transparent.
		super.setOpaque(false);
		//Add them to their sides.
		super.add( Components.assembleColumn(null, 0.0f, true, left), BorderLayout.WEST);
		// super.add is required here. This class's own add overrides redirect every component into
		// the left panel.
		super.add( Components.assembleColumn(null, 0.5f, true, center), BorderLayout.CENTER);
		super.add( Components.assembleColumn(null, 1.0f, true, right), BorderLayout.EAST);
	}
	
	/**
	 * Sets the custom UI for the tool-bar. If set, any buttons added
	 * to the tool-bar afterwards will get this UI, provided the style
	 * is forced. Buttons that have already been added are not changed.
	 * @param customButtonUI
	 */
	public void setButtonUI(ButtonUI customButtonUI) {
		this.customButtonUI = customButtonUI;
	}
	
	/**
	 * Adds a new component to the left, using default values.
	 */
	@Override
	public Component add(Component comp) {
		// Every plain add, from any caller, ends up in the left panel.
		addLeft(comp);
		return comp;
	}
	
	/**
	 * Ignores the constraints and adds the component to the left,
	 * using default values.
	 */
	@Override
	public void add(Component comp, Object constraints){
		// Constraints such as BorderLayout positions are ignored, so nothing can reach the outer
		// layout this way.
		addLeft(comp);
	}
	
	/**
	 * Returns this component (the JPanel).
	 */
	public JComponent getComponent(){
		return this;
	}
	
	/**
	 * Adds a new component to the left, without layout constraints.
	 */
	public void add(JComponent component) {
		// Java picks this overload for JComponent arguments, so they are added without
		// HorizontalLayout.place constraints, unlike add(Component).
		prepare(component);
		left.add(component);
		validate();
	}
	
	
	/**
	 * Adds a new component to the left, using default values.
	 */
	public void addLeft(Component component) {
		addLeft(component, defaultSpacing, defaultAlignmentY);
	}
	
	/**
	 * Adds a new component to the left, with custom spacing and "alignment".
	 */
	public void addLeft(Component component, int spacing, float alignmentY) {
		prepare(component);
		left.add(component, HorizontalLayout.place(spacing, alignmentY));
		validate();
	}
	
	/**
	 * Adds a new component to the center, using default values.
	 */
	public void addCenter(Component component) {
		addCenter(component, defaultSpacing, defaultAlignmentY);
	}
	
	/**
	 * Adds a new component to the center, with custom spacing and "alignment".
	 */
	public void addCenter(Component component, int spacing, float alignmentY) {
		prepare(component);
		center.add(component, HorizontalLayout.place(spacing, alignmentY));
		validate();
	}
	

	/**
	 * Adds a new component to the right, using default values.
	 */
	public void addRight(Component component) {
		addRight(component, defaultSpacing, defaultAlignmentY);
	}
	
	/**
	 * Adds a new component to the right, with custom spacing and "alignment".
	 */
	public void addRight(Component component, int spacing, float alignmentY) {
		prepare(component);
		right.add(component, HorizontalLayout.place(spacing, alignmentY));
		validate();
	}
	
	/**
	 * Creates a new separator (default size).
	 */
	public void addSeparator(){
		addSeparatorLeft();
		invalidate();
	}

	/**
	 * Creates a new separator (default size) and adds it to the left panel.
	 */
	public void addSeparatorLeft(){
		// Separators bypass prepare and use a fixed 5x5 size.
		left.add(new JToolBar.Separator(new Dimension(5,5)));
		invalidate();
	}

	/**
	 * Creates a new separator (default size) and adds it to the center panel.
	 */
	public void addSeparatorCenter(){
		center.add(new JToolBar.Separator(new Dimension(5,5)));
		invalidate();
	}
	
	/**
	 * Creates a new separator (default size) and adds it to the right panel.
	 */
	public void addSeparatorRight(){
		right.add(new JToolBar.Separator(new Dimension(5,5)));
		invalidate();
	}
	
	/**
	 * Prepares a component for being added into the tool-bar if supposed to be forced to the style
	 * ({@link #forceStyle}).
	 */ 
	private void prepare(Component component){

		// Border painting and content filling are applied to every button, even when forceStyle is
		// off. The values current at add time are used, and later setter calls do not touch
		// buttons already added.
		if( component instanceof AbstractButton){
			((AbstractButton)component).setBorderPainted(borderPainted);
		}
		
		if( component instanceof AbstractButton){
			((AbstractButton)component).setContentAreaFilled(contentAreaFilled);
		}
		
		//If two required conditions are met...
		if(forceStyle){
			if( component instanceof AbstractButton){
				AbstractButton button = (AbstractButton)component;
				//Icon buttons without text get a fixed, narrow preferred width.
				if(button.getIcon()!=null&&(button.getText()==null||button.getText().equals(""))){
					// Icon-only buttons, meaning text that is null or empty, get a preferred width
					// of 30.
					Components.setPreferredWidth(button, 30);
				}
				//If there is a custom UI, set it on the button.
				if(customButtonUI!=null){
					// The same ButtonUI instance is set on every forced button added while it is
					// configured.
					button.setUI(customButtonUI);
				}
			}
		}
	}
	
}
