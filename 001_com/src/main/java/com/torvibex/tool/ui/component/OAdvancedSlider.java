package com.torvibex.tool.ui.component;

import com.torvibex.tool.Components;
import com.torvibex.tool.Numbers;
import com.torvibex.tool.dialog.ImagePanel;
import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * Wraps a JSlider so that it is easy to use and to add new functions to it.
 * It also supports using eg. decimal input by automatically calculating between
 * the slider position and the actual value. The class also supports displaying
 * a label with the selected value, but may show eg. a different range on the label.
 */
public class OAdvancedSlider implements MouseMotionListener, MouseListener{
	
	/** Main component. */
	private JPanel component;
	/** Slider. */
	private JSlider slider;
	/** Displays the left boundary icon. */
	private ImagePanel leftImage;
	/** Displays the right boundary icon. */
	private ImagePanel rightImage;
	/** Displays the value. */
	private JLabel valueLabel;
	/** The actual min value of the slider. */
	private double minValue=0;
	/** The actual max value of the slider. */
	private double maxValue=100;
	/** The min value to be shown on the label. */
	private double minDisplayValue=0;
	/** The max value to be shown on the label. */
	private double maxDisplayValue=100;
	/** The min range of the JSlider (usually 0). */
	private int minSliderValue=0;
	/** The max range of the JSlider (usually 100). */
	private int maxSliderValue=100;
	/** Tells the control to use separate min/max values for the label and the slider. */
	private boolean useDisplayLimits=false;
	/** How many decimals to display on the label (NOT IN SLIDER). */
	private int labelDecimals=2;
	/** If the control should show the boundary icons. */
	private boolean showIcons=true;
	/** If the control should show the value label. */
	private boolean showLabel=true;
	/** Tracked labels (if any). */
	private Dictionary<Number, Object> trackLabels;
	/** Tracked labels, prepared for slider (created as (probably) a sub-set, "scaled" to fit min/max of slider). */
	private Dictionary<Number, Object> trackLabelsPrepared;
	/** An empty icon, used to clear the icons. */
	private static final Image EMPTY_ICON = new BufferedImage(20,20,BufferedImage.TYPE_INT_ARGB);
	
	/**
	 * Creates a new slider.
	 * @param slider The slider this control will add functionality to. If null, a new slider will be created.
	 */
	public OAdvancedSlider(JSlider slider){
		//Create components
		createComponents(slider);
		// Must run after createComponents, since it places the slider, icons and label created
		// there.
		setupComponents();
		//Set up listeners
		this.slider.addMouseListener(this);
		// The label is refreshed only through these mouse callbacks and the setters. Value changes
		// made any other way leave the label showing the old text.
		this.slider.addMouseMotionListener(this);
	}
	
	/**
	 * Creates a new JSlider. 
	 */
	public OAdvancedSlider(){
		this(null);
	}
	
	/**
	 * Creates the different components, and sets default values.
	 * @param slider The slider this control will add functionality to. If null, a new slider will be created.
	 */
	private void createComponents( JSlider slider){
		// The shared transparent 20x20 image serves as a placeholder while no icon is set.
		leftImage = new ImagePanel(EMPTY_ICON);
		rightImage = new ImagePanel(EMPTY_ICON);
		//Create new main panel, add functions will simply pass on to this one
		component = new JPanel(new HorizontalLayout(0, 0.0f));
		//Create value label.
		valueLabel = new JLabel();
		// A fixed preferred size keeps the layout from shifting as the label text changes length.
		valueLabel.setPreferredSize(new Dimension(70, 25));
		valueLabel.setFont(valueLabel.getFont().deriveFont(Font.BOLD));
		
		//Create slider. If one was given, use that one.
		this.slider = slider;
		if(this.slider==null){
			this.slider = OrbitComponents.createSlider();
		}
		//Set default values for the slider.
		this.slider.setOrientation(JSlider.HORIZONTAL);
		// The slider range must match minSliderValue and maxSliderValue, because every conversion
		// in this class reads those fields.
		this.slider.setMinimum(minSliderValue);
		this.slider.setMaximum(maxSliderValue);
		// Label painting is switched on only by setTrackLabels.
		this.slider.setPaintLabels(false); //Use track-labels instead
		//Set the default value for the label.
		updateValueLabel();
		//Make panels transparent
		component.setOpaque(false);
		valueLabel.setOpaque(false);
		this.slider.setOpaque(false);
		leftImage.setOpaque(false);
		rightImage.setOpaque(false);
	}
	/**
	 * Assembles the different components.
	 */
	private void setupComponents(){
		// Removing everything first lets this method be called repeatedly without adding
		// components twice.
		component.removeAll();
		//Depending on what we know about placing, place the items.
		if(showIcons){
			component.add(leftImage, HorizontalLayout.place(0, 0.5f));
		}
		component.add(slider, HorizontalLayout.place(0, 0.5f,true));
		if(showIcons){
			component.add(rightImage, HorizontalLayout.place(0, 0.5f));
		}
		if(showLabel){
			component.add(valueLabel, HorizontalLayout.place(5, 0.5f));
		}
		component.revalidate();
	}
	
	/**
	 * Adds a change listener for the slider.
	 * @param newStateChangeListener
	 */
	public void addChangeListener(ChangeListener newStateChangeListener) {
		slider.addChangeListener(newStateChangeListener);
	}
	
	/**
	 * Gets the event source component, for when firing state change event listeners.
	 * @return
	 */
	public Component getChangeEventSource() {
		return slider;
	}
	
	/**
	 * Sets the orientation of the slider. Should be either JSlider.HORIZONTAL (0)
	 * or JSlider.VERTICAL (1).
	 * @param orientation
	 */
	public void setOrientation(int orientation){
		slider.setOrientation(orientation);
	}
	
	/**
	 * Updates the tracking labels by "mapping" them correctly against the slider values.
	 */
	private void updateTrackLabels(){
		// With null the method returns early and the slider keeps its current label table.
		// setTrackLabels(null) hides it by turning label painting off.
		if(trackLabels==null){
			//No tracking labels to use. Abort!
			return;
		}
		// The same Hashtable is reused and emptied rather than replaced.
		if(trackLabelsPrepared==null){
			trackLabelsPrepared = new Hashtable<Number, Object>();
		}
		//Clear the prepared labels.
		Enumeration<Number> e = trackLabelsPrepared.keys();
		while(e.hasMoreElements()){
			Number key = e.nextElement();
			// All entries are cleared so keys from an earlier mapping do not linger.
			trackLabelsPrepared.remove(key);
		}	
		//Re-create the labels.
		e = trackLabels.keys();
		while(e.hasMoreElements()){
			Number key = e.nextElement();
			// Each key is mapped from value to percentage to slider integer. Example: limits 0 to
			// 10 with slider 0 to 100 puts key 2.5 at 25. Keys outside the limits clamp to the
			// ends. Keys that round to the same integer overwrite one another.
			Integer slKey = getSliderValueForPosition(getPositionForValue(key.doubleValue()));
			Object value = trackLabels.get(key);
			trackLabelsPrepared.put(slKey, value);
		}
		//Set the tracking labels.
		slider.setLabelTable(trackLabelsPrepared);
	}
	
	/**
	 * Sets new track labels for the control.
	 * 
	 * @param trackLabels New track labels. null will remove labels from the control.
	 */
	public void setTrackLabels(Dictionary<Number, Object> trackLabels){
		this.trackLabels = trackLabels;
		updateTrackLabels();
		//Show labels whenever the ones to show are not null.
		slider.setPaintLabels( trackLabels != null);
	}
	
	/**
	 * Sets whether the slider should snap to positions placed on the different ticks.
	 * @param snapToTicks
	 */
	public void setSnapToTicks(boolean snapToTicks){
		slider.setSnapToTicks(snapToTicks);
	}
	
	/**
	 * Sets whether tick marks should be painted on the slider.
	 * @param paintTicks
	 */
	public void setPaintTicks(boolean paintTicks){
		slider.setPaintTicks(paintTicks);
	}

	
	/**
	 * Updates the tracking label to display the current value.<br>
	 * If display limits are used, those will also be used to map the value.
	 */
	private void updateValueLabel(){
		//Get the current value.
		double value = getValue();
		// Example: limits 0 to 1 with display limits 0 to 100 show value 0.25 as 25.
		if(useDisplayLimits){
			//Use display limits to calculate a new value to use. If we don't have to 
			//use the display limits, then common limits are also, well, common enough :)
			value = getDisplayValueForPosition(getPositionForValue(getValue()));
		}
		valueLabel.setText(Numbers.doubleToString(value, labelDecimals));
	}
	
	/**
	 * Returns a proportional position (between 0 and 100) for the given value,
	 * using the value limits.
	 * @return Slider position, as percentage, between 0 and 100.  
	 */
	private double getPositionForValue(double value){
		//Make sure the value is within range.
		if(value<minValue){
			value = minValue;
		}
		if(value>maxValue){
			value = maxValue;
		}
		//Calculate with double precision and return a value from 0 to 100.
		return 100.0 * ((value-minValue)/(maxValue-minValue));
	}
	
	/**
	 * Returns a proportional position (between 0 and 100) for the given slider position, using
	 * the slider min/max limits.<br>
	 * Used when converting JSlider values to position.
	 * @return Slider position, as percentage, between 0 and 100.  
	 */
	private double getPositionForSliderValue(int sliderValue){
		//Make sure the value is within range.
		if(sliderValue<minSliderValue){
			sliderValue = minSliderValue;
		}
		if(sliderValue>maxSliderValue){
			sliderValue = maxSliderValue;
		}
		//Calculate with double precision and return a value between 0 and 100.
		return 100.0 * ((double)(sliderValue-minSliderValue)/(double)(maxSliderValue-minSliderValue));
	}
	
	
	/**
	 * Returns a value using the position given, relative to the max and min display values.
	 * @param position From 0 to 100.
	 * @return
	 */
	private double getDisplayValueForPosition(double position){
		return minDisplayValue + (maxDisplayValue-minDisplayValue) * (position / 100.0);
	}
	
	/**
	 * Returns a slider value (JSlider min to max values) for a position percentage.
	 * @param position Position, in percentage. 0 means minSliderValue and 100 means maxSliderValue.
	 * @return JSlider value.
	 */
	private int getSliderValueForPosition(double position){
		// Adding 0.5 before the cast rounds non-negative results to the nearest step. Example:
		// with slider 0 to 100, 33.3 becomes 33 and 33.6 becomes 34.
		return (int)(minSliderValue + (double)(maxSliderValue-minSliderValue)*(position/100.0)+0.5);
	}
	
	/**
	 * Sets the space between the tick marks (major/minor) in the most sensible way (so whenever possible) using "values".
	 * @param majorSpacingExact The value between major ticks.
	 * @param minorSpacingExact The value between minor ticks.
	 */
	public void setTrackTickSpacings(double majorSpacingExact, double minorSpacingExact){
		//Convert the spacings into slider values
		int majorTickPosition = getSliderValueForPosition( getPositionForValue(minValue+majorSpacingExact)) - minSliderValue;
		// A value distance is turned into slider units by measuring it from minValue. Example:
		// limits 0 to 10 with slider 0 to 100 turn a spacing of 2 into 20. A spacing larger than
		// the range clamps to the full slider range.
		int minorTickPosition = getSliderValueForPosition( getPositionForValue(minValue+minorSpacingExact)) - minSliderValue;
		//Set how the messed-up JSlider does this...
		slider.setPaintTicks(true);
		slider.setMajorTickSpacing(majorTickPosition);
		slider.setMinorTickSpacing(minorTickPosition);
	}
	/**
	 * Sets new actual value limits for the slider (in rough means, "the range").
	 * @param minValue New minimum value of the slider.
	 * @param maxValue New maximum value of the slider.
	 */
	public void setLimits( double minValue, double maxValue){
		//Check that data can be used.
		if(minValue==maxValue){
			// Equal limits would make getPositionForValue divide by zero.
			throw new RuntimeException("Cannot create slider where min==max!");
		}
		if(minValue>maxValue){
			throw new RuntimeException("Minimum cannot be larger than maximum!");
		}
		//Save value limits.
		this.minValue = minValue;
		// The slider position is not moved, so the value it stands for changes with the new
		// limits.
		this.maxValue = maxValue;
		updateTrackLabels();
		updateValueLabel();
	}
	/**
	 * Sets new internal JSlider limits for the slider (in rough means, "the range").
	 * @param minSliderValue New minimum limit of the slider. Usually 0.
	 * @param maxSliderValue New maximum limit of the slider. Usually 100.
	 */
	public void setInternalLimits( int minSliderValue, int maxSliderValue){
		//Set the new limits for the slider.
		slider.setMinimum(minSliderValue);
		slider.setMaximum(maxSliderValue);
		//Save slider limits.
		this.minSliderValue = minSliderValue;
		this.maxSliderValue = maxSliderValue;
		updateTrackLabels();
		// The slider integer now stands for a different value, so the label is refreshed.
		update();
	}
	
	/**
	 * Sets the tool tip text of the slider.
	 * @param text
	 */
	public void setToolTipText(String text){
		slider.setToolTipText(text);
	}
	
	/**
	 * Sets values to be shown for display (on value label).
	 * @param minDisplayValue Lowest value to be shown
	 * @param maxDisplayValue Higest value to be shown.
	 */
	public void setDisplayLimits(double minDisplayValue, double maxDisplayValue){
		// Once set, the label always uses the display mapping. Nothing in this class clears the
		// flag.
		this.useDisplayLimits = true;
		//Save display limits.
		this.minDisplayValue = minDisplayValue;
		this.maxDisplayValue = maxDisplayValue;
		updateTrackLabels();
		updateValueLabel();
	}
	
	/**
	 * Sets how many decimals to show on the label value.
	 * @param decimals New number of decimals.
	 */
	public void setLabelDecimals(int decimals){
		this.labelDecimals = decimals;
		updateValueLabel();
	}
	
	/**
	 * Returns the actual position of the slider, as value.
	 */
	public double getValue(){
		//Get the current value of the slider.
		double positionPercentage = getPositionForSliderValue(slider.getValue());
		// The value is quantised to slider steps. Example: slider at 40 of 0 to 100 with limits 10
		// to 60 gives 10 + 50 * 0.4 = 30.
		return minValue + (maxValue-minValue) * (positionPercentage / 100.0);
	}
	
	/**
	 * Sets a new position (as value).
	 */
	public void setValue(double rawValue){
		//Make sure that the value is allowed.
		if(rawValue<minValue){
			rawValue = minValue;
		}
		if(rawValue>maxValue){
			rawValue = maxValue;
		}
		// Rounding to a slider step means getValue may differ. Example: limits 0 to 1 with slider
		// 0 to 100 turn 0.123 into 12, which reads back as 0.12.
		int sliderValue = getSliderValueForPosition(getPositionForValue(rawValue));
		//Set the new value
		slider.setValue(sliderValue);
		updateValueLabel();
	}
	
	/**
	 * Sets a new position, as a percentage (0 to 100) of the slider range.
	 * It will be converted into a slider value depending on the min/max slider values.
	 */
	public void setPosition(int rawPercentage){
		// The percentage is not clamped here, so it maps linearly even beyond 0 to 100.
		int sliderValue = getSliderValueForPosition(rawPercentage);
		slider.setValue(sliderValue);
	}
	
	/**
	 * @return If this control shows the left/right icons (if any exist).
	 */
	public boolean getShowBoundaryIcons(){
		return showIcons;
	}
	
	/**
	 * Sets if the left/right icons (if such exist) are to be shown.
	 * @param showBoundaryIcons
	 */
	public void setShowBoundaryIcons(boolean showBoundaryIcons){
		showIcons = showBoundaryIcons;
		setupComponents();		
	}
	
	/**
	 * Sets if the value label should be shown.
	 * @param showLabel
	 */
	public void setShowLabel(boolean showLabel){
		this.showLabel = showLabel;
		setupComponents();		
	}
	/**
	 * @return True if this control shows the value label.
	 */
	public boolean getShowLabel(){
		return this.showLabel;
	}
	
	/**
	 * Sets a new icon image to be shown to the left of the element.
	 * @param image New icon to be shown. If null, the icon will be cleared.
	 */
	public void setLeftImage(Image image){
		if(image==null){
			// A new panel replaces the old one. setupComponents then removes the old one from the
			// main panel.
			leftImage = new ImagePanel(EMPTY_ICON);
		} else {
			leftImage = new ImagePanel(image);
		}
		setupComponents();
	}
	
	/**
	 * Sets a new icon image to be shown to the right of the element.
	 * @param image New icon to be shown. If null, the icon will be cleared.
	 */
	public void setRightImage(Image image){
		if(image==null){
			rightImage = new ImagePanel(EMPTY_ICON);
		} else {
			rightImage = new ImagePanel(image);
		}
		setupComponents();
	}
	
	/**
	 * @param enabled Set the slider's state to enabled (true) or disabled (false).
	 */
	public void setEnabled(boolean enabled){
		Components.setEnabled(component, enabled);
	}
	
	/**
	 * Refreshes the value label to show the current value.
	 */
	public void update(){
		updateValueLabel();
	}

	/**
	 * Updates the label to show the correct value. It doesn't 
	 * update the slider value.
	 */
	public void mouseDragged(MouseEvent e) {
		updateValueLabel();
	}

	/**
	 * Updates the label to show the correct value. It doesn't 
	 * update the slider value.
	 */
	public void mouseMoved(MouseEvent e) {
		updateValueLabel();
	}
	
	public JComponent getComponent(){
		return component;
	}
	
	//Useless mouse listener methods.
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Updates the label to show the correct value. It doesn't 
	 * update the slider value.
	 */
	public void mousePressed(MouseEvent e) {
		updateValueLabel();
	}

	/**
	 * Updates the label to show the correct value. It doesn't 
	 * update the slider value.
	 */
	public void mouseReleased(MouseEvent e) {
		updateValueLabel();
	}
	
}
