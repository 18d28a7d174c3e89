package com.torvibex.tool.ui.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

/**
 * Instances of this class can be used as a border of various Swing
 * components. The border is drawn as a round rectangle, with
 * antialiasing turned on.
 */
public class RoundBorder implements Border {

	// Corner arc diameter
	private double arcDiameter;
	// Colors to fill the round rectangle in
	private Color innerColor;
	/**
	 * Painted over the whole border bounds, including the corners outside the rounded shape.
	 */
	private Color outerColor;
	// Outline color and thickness
	private Color outlineColor;
	/**
	 * The fill-color constructors keep this default but leave outlineColor null, so they draw no
	 * outline.
	 */
	private float outlineThickness=1;
	
	// Inner spacing, between the poutline/fill color and inner component
	private Insets spacingIn;
	// Outer spacing, between the poutline/fill color and the edge
	private Insets spacingOut;
	
	/**
	 * Outline-only border. Inner and outer colors stay null, so nothing is filled.
	 */
	public RoundBorder(float arcDiameter, Color outlineColor, float outlineThickness, Insets innerSpacing, Insets outerSpacing){
	    this.arcDiameter = arcDiameter;
	    this.outlineColor = outlineColor;
	    this.outlineThickness = outlineThickness;
	    setInnerSpacing(innerSpacing);
	    setOuterSpacing(outerSpacing);
	}

	
	/**
	 * Creates a new rounded border, without inner or outer spacing.
	 * @param arcDiameter Corner arc diameter.
	 * @param innerColor color to fill the round rectangle with.
	 * @param outerColor color to fill the area around the round rectangle with.
	 */
	public RoundBorder(float arcDiameter, Color innerColor, Color outerColor){
		// Delegates with null spacing, which the setters store as zero insets.
		this(arcDiameter, innerColor, outerColor, null, null);
	}
	
	
	
	/**
	 * Creates a new rounded border.
	 * @param arcDiameter Corner arc diameter.
	 * @param innerColor color to fill the round rectangle with.
	 * @param outerColor color to fill the area around the round rectangle with.
	 * @param innerSpacing Inner spacing, between the outline/fill color and the inner component.
	 * @param outerSpacing Outer spacing, between the outline/fill color and the edge of the border.
	 */
	public RoundBorder(float arcDiameter, Color innerColor, Color outerColor, Insets innerSpacing, Insets outerSpacing){
		this.innerColor = innerColor;
		this.outerColor = outerColor;
		this.arcDiameter = arcDiameter;
		setInnerSpacing(innerSpacing);
		setOuterSpacing(outerSpacing);		
	}
	
	
	/**
	 * Gets the current inner spacing, between the round rectangle and
	 * the inner component, at the four edges, as an Insets object.
	 */
	public Insets getInnerSpacing() {
		// Returns the stored object, not a copy. Mutating it changes the border size.
		return spacingIn;
	}
	/**
	 * Sets the current inner spacing, between the round rectangle and
	 * the inner component, at the four edges, as an Insets object.
	 * null is allowed, which means no spacing.
	 */
	public void setInnerSpacing(Insets spacingIn) {
		this.spacingIn = spacingIn;
		if (this.spacingIn==null){
			// Null is replaced so that insets and painting never need a null check.
			this.spacingIn = new Insets(0,0,0,0);
		}
	}
	/**
	 * Gets the current outer spacing, between the round rectangle and
	 * the edge of the pictograms, at the four edges, as an Insets object.
	 */
	public Insets getOuterSpacing() {
		return spacingOut;
	}
	
	/**
	 * Sets the current outer spacing, between the round rectangle and
	 * the edge of the pictograms, at the four edges, as an Insets object.
	 * null is allowed, which means no spacing.
	 */
	public void setOuterSpacing(Insets spacingOut) {
		this.spacingOut = spacingOut;
		if (this.spacingOut==null){
			this.spacingOut = new Insets(0,0,0,0);
		}
	}
	
	/**
	 * Creates and returns a round rectangle from the given values.
	 */
	private Shape createShape(int x, int y, int width, int height){
		return new RoundRectangle2D.Double(x,y,width,height,arcDiameter,arcDiameter);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// PUBLIC PAINTING METHODS
	//////////////////////////////////////////////////////////////////////////
	
	/**
	 * Gets the spacing to allot for the border.
	 */
	public Insets getBorderInsets(Component c){
		// Example: arc 10, inner 2, outer 3 gives 5 + 5 + 0.5 = 10.5, which truncates to 10.
		int top = (int)(arcDiameter/2.0 + spacingIn.top + spacingOut.top +0.5);
		int left = (int)(arcDiameter/2.0 + spacingIn.left + spacingOut.left +0.5);
		int bottom = (int)(arcDiameter/2.0 + spacingIn.bottom + spacingOut.bottom +0.5);
		int right = (int)(arcDiameter/2.0 + spacingIn.right + spacingOut.right +0.5);
		return new Insets(top,left,bottom,right);
	}
	/**
	 * Returns false, to instruct the border system that this
	 * type of border does not have full alpha values, and should
	 * therefore be drawn after everything it is overlapping.
	 */
	public boolean isBorderOpaque(){
		// Reports not opaque, since without outerColor the corners stay unpainted.
		return false;
	}
	
	/**
	 * Paints the border, using the settings of this object.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height){
		Graphics2D g2 = (Graphics2D)g;
		//Keep old settings
		Stroke oldStroke = g2.getStroke();
		RenderingHints oldHints = g2.getRenderingHints();
		// Turn on antialiasing
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Supply topLeft, width and height values, compensating for th outer spacing values
		Shape path = createShape(x + spacingOut.left, y + spacingOut.top, width-spacingOut.left-spacingOut.right, height-spacingOut.top-spacingOut.bottom);
		//Draw the outer color.
		if(outerColor!=null){
			g2.setPaint(outerColor);
			// Order matters. The outer fill covers the full bounds first, and the rounded fill and
			// outline are drawn on top of it.
			g2.fillRect(x, y, width, height);
		}
	    //Draw the round color.
		if(innerColor!=null){
			g2.setPaint(innerColor);
			g2.fill(path);
		} 
	    //Draw the outline.
		if (outlineColor!=null){
		    g2.setPaint(outlineColor);
		    g2.setStroke(new BasicStroke(outlineThickness));
		    // BasicStroke is centred on the shape edge, so half the thickness lies outside the
		    // shape. Example: thickness 4 puts 2 pixels into the outer spacing.
		    g2.draw(path);
		}
		// Reset settings now
		g2.setStroke(oldStroke);
		// The stroke must be put back because the outline step replaced it.
		g2.setRenderingHints(oldHints);
		
		
	}




	
}
