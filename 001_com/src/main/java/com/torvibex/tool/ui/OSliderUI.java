/*
 * A Metal-based Swing slider look that draws its own 11x11 pointed thumb, a bevelled groove with
 * an optional fill, and its own ticks and labels. installUI writes sizes and colours into
 * UIManager before the Metal installer runs, then replaces the tick rectangle and moves the thumb
 * down by the overhang. The basic UI's layout calls calculateThumbSize, calculateTrackRect,
 * calculateTickRect and calculateLabelRect, each reading the rectangle sized before it, and the
 * paint methods then draw inside those rectangles. Unless snapToTicks is set, a click in the track
 * moves the thumb straight to the pressed point through TrackListener2. trackWidth and tickLength
 * are static, so all instances share the values installUI last wrote.
 */
package com.torvibex.tool.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.metal.MetalSliderUI;

/**
 * Slider UI whose geometry rests on a square thumb: the thumb size, overhang and tick length below
 * are tuned together, so changing one usually means adjusting the others.
 */
class OSliderUI extends MetalSliderUI {

        public static final String MODULE = "ESliderUI";

        protected final int TICK_BUFFER = 4; // Space between edge of Slider and tick start.
	protected boolean filledSlider = false; // Only matters if true; false by default.
	/**
	 * Static, so it is shared by every slider using this UI; installUI sets it to 7.
	 */
	protected static int trackWidth;
	/**
	 * Static and shared like trackWidth; installUI sets it to 6, and both getTickLength and the
	 * tick painters read it.
	 */
	protected static int tickLength;
	protected final String SLIDER_FILL = "JSlider.isFilled";

        /**
         * These three colours give the enabled groove in paintTrack its sunken look: dark outline,
         * shadow inside the top and left edges, highlight on the bottom and right.
         */
        Color ControlShadow = new Color(152,152,152);
        Color ControlDarkShadow = new Color(122,122,122);
        Color ControlHighlight = Color.white;
        /**
         * Chosen once at construction and read only by createTrackListener, which runs while the
         * UI is being installed.
         */
        private boolean snapToTicks = false;

        /**
         * Default keeps snapping off, so track clicks jump the thumb rather than stepping it.
         */
        public OSliderUI() {
            this(false);
        }
        public OSliderUI(boolean snapToTicks) {
            this.snapToTicks = snapToTicks;
        }
        /**
         * Swing's factory hook; each component gets a fresh instance with snapping off.
         */
        public static ComponentUI createUI(JComponent pxyControlArea) {
            return new OSliderUI();
        }
        @Override
        public void installUI( JComponent pxyControlArea ) {
            // Set before super.installUI so the static values are already in place when the basic
            // installer lays out the slider.
            trackWidth = 7;
			tickLength = 6;
            // UIManager.put changes application-wide defaults, so these keys also reach other
            // Metal sliders installed later; they must be written before super.installUI, which is
            // where Metal reads them.
            UIManager.put(new String("Slider.trackWidth"),   new Integer(7));
            UIManager.put(new String("Slider.majorTickLength"),   new Integer(6));
            UIManager.put(new String("Slider.thumb"),   Color.gray);
            UIManager.put(new String("Slider.highlight"),   Color.lightGray);
            UIManager.put(new String("Slider.darkShadow"),   Color.black);
            super.installUI( pxyControlArea );
			// Replaced only after super.installUI, because that call creates the rectangles;
			// calculateTickRect later overwrites this size.
			tickRect = new Rectangle(20,20);
			// Shifts the thumb by 0 for a horizontal slider with neither ticks nor labels, and by
			// 2 otherwise.
			thumbRect.y += getThumbOverhang();
        }
        
        // Remembers where the mouse was pressed so that a click in the track
        // can move the thumb straight to that position.
        protected class TrackListener2 extends BasicSliderUI.TrackListener{
            /**
             * Component coordinates of the latest press, overwritten on every mousePressed.
             */
            public int mouseX, mouseY;
            public TrackListener2(){
            }
            public void mousePressed(MouseEvent e) {
                mouseX = e.getX();
                mouseY = e.getY();
                // The coordinates are stored before the superclass runs, because its press
                // handling may call scrollDueToClickInTrack, which reads them.
                super.mousePressed(e);                
            }            
        }
         /**
	 * Create a listener to handle mouse movements in the slider track.
	 */
        @Override
	protected TrackListener createTrackListener( JSlider slider ) {
            // With snapping off, the recording listener lets scrollDueToClickInTrack jump to the
            // click; otherwise the stock listener keeps the usual stepping behaviour.
            if (!snapToTicks)
                return new TrackListener2();
            return new TrackListener();
        }
	/** 
	 * Called when the user clicks the mouse outside the thumb and inside the track.
	 * Unless snapping to ticks, the thumb moves immediately to the place clicked.
	 */
        @Override
	public void scrollDueToClickInTrack( int direction ) {
            // Only the recording listener carries a click position; with the stock listener,
            // Metal's block scrolling is used instead.
            if (trackListener instanceof TrackListener2){
                TrackListener2 listener = (TrackListener2)trackListener;
                // Maps the pixel to a value along the track. For example, with trackRect.x 10 and
                // width 101, range 0..100 and a click at x 60, the distance 50 at one pixel per
                // value gives 50.
                int newValue = (slider.getOrientation() == JSlider.VERTICAL)
                        ? valueForYPosition(listener.mouseY)
                        : valueForXPosition(listener.mouseX);
                // The direction argument is ignored here; the value is set in one step.
                slider.setValue(newValue);                
            }else
		super.scrollDueToClickInTrack(direction);
	}
  /**
	 * Paints the thumb at the given offset.
	 */
	public void paintIcon( Component c, Graphics g, int x, int y) {
            // Draws the thumb relative to (x, y); paintThumb passes 0,0. h is (width - x) / 2,
            // which is 5 for an 11-wide thumb. Each loop draws h + 1 lines, moving one pixel in
            // from each side, so the filled shape narrows to a point.
            boolean enabled = c.isEnabled();
            // Without ticks or labels the point faces up into the groove; otherwise it faces down
            // toward the ticks.
            if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                if (!slider.getPaintTicks()&&(!slider.getPaintLabels())) {
                        int y1 = x;
                        int y3 = x + thumbRect.width-1;
                        int j = 1;
                        int h = ( (( thumbRect.width-x) /((j * 2)))) ;
                        g.setColor(enabled?Color.lightGray:getDisabledCol());                
                        g.fillRect( x + y1, y + h, x + (y3-y1),  ( y + (thumbRect.height-h) ));                
                        // Rows y+5 down to y+0, shrinking from 0..10 to 5..5, make an upward
                        // triangle whose apex is (5, 0).
                        for( int i = 0; i <= h; i++ ) {
                                g.drawLine( x + y1, y + (h -i), x + y3, y + (h -i) );
                                y1 += j;
                                y3 -= j;            
                        }
                         // Frame the thumb...
                        g.setColor(enabled?Color.black:getDisabledCol());                
                        // Black bottom, right side and right diagonal to the apex; the white inner
                        // lines and black left edge that follow finish a raised bevel.
                        g.drawLine(x+0, y+(thumbRect.height-1), x+(thumbRect.width-1), y+(thumbRect.height-1));
                        g.drawLine(x+(thumbRect.width-1), y+(thumbRect.height-1), x+(thumbRect.width-1),  y+h);
                        g.drawLine(x+(thumbRect.width-1), y+h, x+(thumbRect.width-1)/2, y+0);
                        g.setColor(enabled?Color.white:getDisabledCol());                
                        g.drawLine(x+(thumbRect.width-1)/2, y+1,x+1,y+h);
                        g.drawLine(x+1, y+h, x+1, y+thumbRect.height-2);
                        g.drawLine(x+(thumbRect.width-1)/2, y+2,x+2,y+h);
                        g.drawLine(x+2, y+h, x+2, y+thumbRect.height-2);
                        g.setColor(enabled?Color.black:getDisabledCol());                
                        g.drawLine(x+(thumbRect.width-1)/2, y+0, x, y+h);
                        g.drawLine(x, y+h, x, y+thumbRect.height-1);
                }else{
                        int y1 = x;
                        int y3 = x + thumbRect.width-1;
                        int j = 1;
                        int h = ( (( thumbRect.width-x) /((j * 2)))) ;
                        g.setColor(enabled?Color.lightGray:getDisabledCol());                
                        g.fillRect( x, y, y3-y1, (thumbRect.height-h));                
                        // These rows sit below row h and narrow toward the bottom centre, so the
                        // point faces down.
                        for( int i = 0; i <= h; i++ ) {
                            g.drawLine( x +y1, y + h+i+1, x + y3, y + h+i -1);
                            y1 += j;
                            y3 -= j;	                    
                        }
                        // Frame the thumb...
                        g.setColor(enabled?Color.white:getDisabledCol());                
                        g.drawLine(x+1, y+1, (thumbRect.width-2),y+1);
                        g.drawLine( x+1, y+1, x+1, h);
                        g.drawLine( x+2, y+1, x+2, h);
                        g.setColor(enabled?Color.black:getDisabledCol());                
                        // Outline runs along the top, down the right side, diagonally to the
                        // bottom centre (5, 10), and back up the left.
                        g.drawLine( x, y, x+(thumbRect.width-1), y);
                        g.drawLine( x+(thumbRect.width-1), y, x+(thumbRect.width-1), y+h-1);
                        g.drawLine( x+(thumbRect.width-1), y+thumbRect.height-h-1, x+(thumbRect.width-1)/2,y+thumbRect.height-1);
                        g.drawLine( x+(thumbRect.width-1)/2, y+thumbRect.height-1, x, y+thumbRect.height-h-1);
                        g.drawLine( x, y+thumbRect.height-h-1, x, y);                                
                }
            }else{
                        // In the vertical branch x and y swap roles, so the same arithmetic draws
                        // the thumb turned on its side, pointing right.
                        int y1 = x;
                        int y3 = x + thumbRect.width-1;
                        int j = 1;
                        int h = ( (( thumbRect.width-x) /((j * 2)))) ;
                        g.setColor(enabled?Color.lightGray:getDisabledCol());                
                        g.fillRect( y,x,  thumbRect.height-h,y3-y1);
                        // Vertical strokes at columns h to 2h, each one pixel shorter at both
                        // ends, form the point.
                        for( int i = 0; i <= h; i++ ) {
                                g.drawLine( y + h+i, x +y1, y + h+i, x  + y3  );
                                y1 += j;
                                y3 -= j;            
                        }
                        // Frame the thumb...
                        g.setColor(enabled?Color.white:getDisabledCol());                
                        g.drawLine( y+1, x+1,y+1,(thumbRect.width-2));
                        g.drawLine( y+2, x+1,y+2,(thumbRect.width-2));
                        g.drawLine( y+1, x+1, h,x );
                        g.setColor(enabled?Color.black:getDisabledCol());                
                        g.drawLine( y, x,y, x+(thumbRect.width-1));
                        g.drawLine( y, x+(thumbRect.width-1),y+h, x+(thumbRect.width-1));
                        // The diagonals meet at (height - 1, (width - 1) / 2), which is (10, 5)
                        // for the 11x11 thumb.
                        g.drawLine( y+thumbRect.height-h-1, x+(thumbRect.width-1),y+thumbRect.height-1, x+(thumbRect.width-1)/2 );
                        g.drawLine( y+thumbRect.height-1, x+(thumbRect.width-1)/2,y+thumbRect.height-h-1, x );
                        g.drawLine( y+thumbRect.height-h-1, x,y,x );
            }
	}
	/**
	 * Both orientations use 11x11, since paintIcon uses the same width-based arithmetic for both;
	 * calculateTrackRect reads this size, so it has to be set first.
	 */
	protected void calculateThumbSize() {
            if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                    thumbRect.setSize( 11, 11 );
            }
            else {
                    thumbRect.setSize( 11, 11 );
            }
	}
        @Override
	public void paintThumb(Graphics g) {
            // The thumb is drawn at the origin of a translated Graphics, and the translation is
            // undone so later painting on the same Graphics is not offset.
            Rectangle knobBounds = thumbRect;
            g.translate( knobBounds.x, knobBounds.y );
            paintIcon(slider, g, 0,0  );
            g.translate( -knobBounds.x, -knobBounds.y );
	}
	/** 
	 * Offset of the track relative to the thumb, depending on the
	 * orientation and on whether ticks or labels are painted.
	 */
	protected int getThumbOverhang() {
            // Horizontal sliders with neither ticks nor labels get 0, so the upward thumb sits in
            // the groove; the other horizontal and vertical layouts get 2.
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                if (!slider.getPaintTicks()&&(!slider.getPaintLabels()))
                    return 0;
                return 2;
            }
            else if (slider.getOrientation() == JSlider.VERTICAL) {
                return 2 ;
            }
            return 5;
	}
	/** Tick length plus the tick buffer and a little extra room. */
	public int getTickLength() {
            // With tickLength 6 this gives 6 + 4 + 1 = 11 horizontally and 4 + 6 + 3 = 13
            // vertically.
            return (slider.getOrientation() == JSlider.HORIZONTAL) ?  (tickLength + TICK_BUFFER + 1) :  TICK_BUFFER + tickLength+3;		
	}
	/** Calculate the control area for painting ticks. */
	protected void calculateTickRect() {
            // The tick strip starts halfway across the track, so for an 11-high track it begins at
            // trackRect.y + 5 and overlaps the lower half of the thumb.
            if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
            tickRect.x  = trackRect.x;
            tickRect.y  = trackRect.y + trackRect.height/2;
            tickRect.width = trackRect.width;
            tickRect.height = getTickLength();
            // With ticks off the strip has zero height and moves up one pixel, so the label strip
            // placed below it moves up too.
            if (!slider.getPaintTicks()){
                    tickRect.y--;
                    tickRect.height = 0;
            }
            }else {
            // For a vertical slider, the strip starts at trackRect.x + width / 2 and is
            // getTickLength() wide, which is 13.
            tickRect.x  = trackRect.x + trackRect.width/2;
            tickRect.width = getTickLength();
            tickRect.y  = trackRect.y;
            tickRect.height = trackRect.height;
            if (!slider.getPaintTicks()){
                    tickRect.x--;
                    tickRect.width = 0;
            }
            }
	}
	/** 
	 * Calculate the control area for painting the track.
	 */
	protected void calculateTrackRect() {				
            // The track is as tall (or wide) as the thumb and is inset by trackBuffer at both
            // ends, so the thumb centre can reach the track ends.
            if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                    trackRect.x = contentRect.x + trackBuffer;
                    trackRect.y = contentRect.y;
                    trackRect.width =  contentRect.width - trackBuffer * 2;
                    trackRect.height = thumbRect.height;
            }
            else {
                    trackRect.x = contentRect.x ;
                    trackRect.y = contentRect.y + trackBuffer;
                    trackRect.width = thumbRect.width;
                    trackRect.height = contentRect.height - trackBuffer * 2 ;
            }
	}

        /**
         * Colour of the filled part of the track; a new Color is created on every call.
         */
        private Color getControlShadow(){
            return new Color(153,153,153);
        }
        /**
         * Coordinates are relative to trackRect. Horizontally, w is the groove's top y, top its
         * bottom y and h its right x; with overhang 2 the groove spans y 3 to 5. Vertically, left
         * 3 and h 5 bound x, and top is the bottom y.
         */
        public void paintTrack(Graphics g){
            g.translate(trackRect.x,trackRect.y);
            int top=0,left=0,w=0,h=0;
            if (slider.getOrientation()==JSlider.HORIZONTAL){
                left=0; 
                top=(7) - getThumbOverhang();
                w=(5)- getThumbOverhang();
                h = (trackRect.width-1);
            }else{
                left=(5) - getThumbOverhang();
                h=(7)- getThumbOverhang();
                top = (trackRect.height-1);
            }
            int n=0,m=0;
            // An enabled track gets the three-tone inset bevel; a disabled one gets only a flat
            // shadow outline.
            if (slider.isEnabled()){
                g.setColor(ControlDarkShadow);
                g.drawRect(left,w,h-left-1,top-w-1);
                g.setColor(ControlHighlight);                            
                g.drawLine(left+1,top,h,top );  // bottom               
                g.drawLine(h,w+1,h,top); // right                              
                g.setColor(ControlShadow);        
                g.drawLine(left+1,w+1,h-2, w+1 );//top                
                g.drawLine(left+1,w+1,left+1, top-2 );//left
            }else{
                g.setColor(ControlShadow);
                g.drawRect(left,w,h-left-1,top-w-1);
            }

            // This reads MetalSliderUI's filledSlider, not the field declared in this class.
            if (super.filledSlider) {
                // x1 is the thumb centre; x3..y3 and y1..y2 bound the filled part
                int x1=0,x2=0,x3=0,y1=0,y2=0;
                int y3;
                if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                    // Thumb centre in track coordinates, e.g. thumbRect.x 40, width 11,
                    // trackRect.x 10 gives 40 + 5 - 10 = 35.
                    x1 = (thumbRect.x + (thumbRect.width / 2)) -  trackRect.x;
                    y1 = (slider.isEnabled()?w+1:w);
                    y2 = (slider.isEnabled()?top-2:top-1);
                    // Not inverted, the fill runs from the left edge to the thumb centre;
                    // inverted, it runs from the centre to the right end.
                    if (!drawInverted()) {
                        x3 = slider.isEnabled()?(left+1):(left);
                        y3 = x1;
                    }else {
                        x3 = x1;
                        y3 = (slider.isEnabled()?h-2:h-1);
                    }
                }
                else {
                    x1 = (thumbRect.y + (thumbRect.height / 2)) - trackRect.y;
                    x3 = slider.isEnabled()?(left+1):(left);
                    y3 = (slider.isEnabled()?h-2:h-1);
                    // Vertically, the normal fill runs from the thumb centre down to the bottom,
                    // where the minimum lies; inverted, it runs from the top down to the centre.
                    if (!drawInverted()) {
                        y1 = x1;
                        y2 = (slider.isEnabled()?top-2:top-1);
                    }else {
                        y1 = (slider.isEnabled()?w+1:w);
                        y2 = x1;
                    }
                }
                // When enabled, lines in the background colour on the fill's top and left edges,
                // plus a fill offset by one pixel, keep the groove's bevel visible; when disabled,
                // the fill covers the full groove height, top - w.
                if (slider.isEnabled()){
                    g.setColor(slider.getBackground());
                    g.drawLine(x3,y1,y3,y1);
                    g.drawLine(x3,y1,x3,y2);
                    g.setColor(getControlShadow());
                    g.fillRect(x3+1,y1+1,y3-x3,y2-y1); 
                }else{
                    g.setColor(getControlShadow());
                    g.fillRect(x3,y1,y3-x3,top-w); 
                }
            }

            // Undoes the translation made at the start, so the Graphics is left as it was
            // received.
            g.translate(-trackRect.x,-trackRect.y);            
        }
	/** Paints a label centred under its value. */       
	protected void paintHorizontalLabel( Graphics g, int value, Component blabel ) {                
		// Centres the label on its value, e.g. position 50 and width 20 give x 40; the vertical
		// offset has already been applied by paintLabels.
		int x = xPositionForValue( value ) - blabel.getPreferredSize().width/2;
		g.translate(x, 0);
		blabel.paint(g);
		g.translate(-x, 0);
	} // paintHorizontalLabel


        /**
         * Gap of 4 pixels that pushes vertical labels clear of the ticks.
         */
        protected int getVertTickOffset() {
            return TICK_BUFFER;
        }

	/** Calculate the control area for painting labels. */
	protected void calculateLabelRect() {
            if ( slider.getPaintLabels() ) {
                if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                    // The label strip reaches trackBuffer past each end, so labels centred on the
                    // end values still fit.
                    labelRect.x = tickRect.x - trackBuffer;
                    labelRect.y = tickRect.y + tickRect.height;
                    labelRect.width = tickRect.width + 2*trackBuffer;
                    labelRect.height = getHeightOfTallestLabel();
                }
                else {
                        labelRect.x = tickRect.x + tickRect.width;
                        labelRect.width = getWidthOfWidestLabel()+getVertTickOffset();
                        labelRect.y = tickRect.y - trackBuffer;
                        labelRect.height = tickRect.height + 2*trackBuffer;
                }
            }
            else {
                // Without labels the strip keeps its position just after the ticks but has zero
                // size, so it adds nothing to the layout.
                if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                    labelRect.x = tickRect.x;
                    labelRect.y = tickRect.y+tickRect.height;
                    labelRect.width = tickRect.width;
                    labelRect.height = 0;
                }
                else {
                    labelRect.x = tickRect.x + tickRect.width;
                    labelRect.y = tickRect.y ;
                    labelRect.width = 0;
                    labelRect.height = tickRect.height;
                }
            }
	}
	/** Paints each label of the slider's label table. */
	public void paintLabels( Graphics g ) {
		Rectangle bounds = labelRect;

		// A null table paints nothing; keys must be Integer and values Component, or the casts
		// below throw ClassCastException.
		Dictionary labelTable = slider.getLabelTable();
		if ( labelTable != null  ) {
		Enumeration keys = labelTable.keys();
		while( keys.hasMoreElements() ) {
			Integer key = (Integer) keys.nextElement();
			Component l = (Component) labelTable.get( key );
			if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
				// Only the y offset is applied, because paintHorizontalLabel places x with
				// xPositionForValue in component coordinates.
				g.translate( 0, bounds.y );
				paintHorizontalLabel( g, key.intValue(), l );
				g.translate( 0, -bounds.y );
			}
			else {
				int vertTickOffset = getVertTickOffset();
				// Moves right past the tick strip by the label rectangle's x plus the 4-pixel tick
				// offset.
				g.translate( bounds.x + vertTickOffset, 0 );
				paintVerticalLabel( g, key.intValue(), l ); 
				g.translate( -bounds.x - vertTickOffset, 0 );
			}		
		} // while
		} // if ( labelTable...
	} // paintLabels


	/** Paints a label centred beside its value. */       
	protected void paintVerticalLabel( Graphics g, int value, Component vlabel ) {
		// For example, a value at y 100 with a label 16 high gives 100 - 8 - 2 = 90.
		int y = yPositionForValue( value ) - vlabel.getPreferredSize().height/2 - 2; // shifted up 2 pixels
		g.translate( 0, y);
		vlabel.paint(g);
		g.translate(0, -y);
                
	} // paintVerticalLabel

	/* Colors */

	protected Color getLabelCol() {
		return Color.black;
	}
	/**
	 * Enabled and disabled both return gray, so the ticks look the same when the slider is
	 * disabled.
	 */
	protected Color getEnabledCol() {
		return Color.gray;
	}
	protected Color getDisabledCol() {
		return Color.gray;
	}
	protected void paintMinorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x) {
		g.setColor( slider.isEnabled() ? getEnabledCol()
				       : getDisabledCol() );
		// Minor ticks run from y 4 to 4 + 6 / 2 = 7 in the tick strip.
		g.drawLine( x, TICK_BUFFER, x, TICK_BUFFER + tickLength/2 );
	}
	protected void paintMajorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x) {
		g.setColor( slider.isEnabled() ? getEnabledCol()
				       : getDisabledCol() );
		// Major ticks run from y 4 to 9, six pixels counting both ends.
		g.drawLine( x, TICK_BUFFER, x, TICK_BUFFER + (tickLength-1) );
	}
	protected void paintMinorTickForVertSlider( Graphics g, Rectangle tickBounds, int y) {
		g.setColor( slider.isEnabled() ? getEnabledCol()
				       : getDisabledCol() );
		// Vertical minor ticks span x 4 to 7, matching the horizontal ones.
		g.drawLine( TICK_BUFFER, y, TICK_BUFFER + tickLength/2, y );
	}
	protected void paintMajorTickForVertSlider( Graphics g, Rectangle tickBounds, int y) {
		g.setColor( slider.isEnabled() ? getEnabledCol()
				       : getDisabledCol() );
		// Vertical major ticks run from x 4 to 10, one pixel longer than the horizontal ones.
		g.drawLine( TICK_BUFFER, y, TICK_BUFFER + tickLength, y );
	}


} // class OSliderUI
