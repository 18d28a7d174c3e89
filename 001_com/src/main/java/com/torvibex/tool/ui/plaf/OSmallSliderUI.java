/*
 * Swing look-and-feel delegate that draws a compact slider: an 11x11 image thumb picked by enabled
 * and focus state, a thin bevelled groove, an optional fill up to the thumb, and short gray ticks.
 * installUI sets the static track width and tick length and writes matching UIManager defaults
 * before the Metal superclass installs. The layout methods then build the track from the content
 * area and thumb size, the tick area from the track, and the label area from the tick area. Unless
 * built with true, a custom track listener records each press so a track click jumps the value to
 * that point instead of paging.
 */
package com.torvibex.tool.ui.plaf;

import com.torvibex.tool.resource.Resources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalSliderUI;

public class OSmallSliderUI extends MetalSliderUI {

    public static final String MODULE = "ESliderUI";
    /**
     * Pixel offset at which every tick line starts inside the tick area; it is also added into
     * getTickLength so the area covers that gap.
     */
    protected final int TICK_BUFFER = 4;
	protected boolean filledSlider = false;
    /**
     * Static, so shared by every instance of this class; installUI resets it to 7 on each install.
     */
    protected static int trackWidth;
    /**
     * Also static and shared; installUI sets it to 6, and the tick painters and getTickLength both
     * derive their sizes from it.
     */
    protected static int tickLength;	
    protected final String SLIDER_FILL = "JSlider.isFilled";
	private Color grayColor = new Color(152, 152, 152);
	private Color borderColor = new Color(122, 122, 122);
	private Color highlightColor = Color.white;
	private Image thumbImage = Resources.getImage("vertex_handle.png");
	private Image focusedThumbImage = Resources.getImage("vertex_handle_orange.png");
	/**
	 * Loaded only in installUI, so it stays null until the delegate is installed.
	 */
	private Image disabledThumbImage;


    /**
     * Decides in createTrackListener whether clicks in the track jump to the pointer (false) or
     * use the stock listener (true).
     */
    private boolean useBasicTrackListener = false;

    public OSmallSliderUI()
    {
        this(false);
    }

    public OSmallSliderUI( boolean useBasicTrackListener) {
    	super();
        this.useBasicTrackListener = useBasicTrackListener;
    }

    /**
     * Each component gets its own delegate, always with the jump-to-click listener.
     */
    public static ComponentUI createUI(JComponent b) {
        return new OSmallSliderUI();
    }

    @Override
	public void installUI(JComponent c) {
		// UIManager.put changes application-wide defaults, so sliders installed later under any
		// delegate that reads these keys see the new values too; the puts come before
		// super.installUI so that install can read them.
		trackWidth = 7;
        tickLength = 6;


        UIManager.put(new String("Slider.trackWidth"),trackWidth);
        UIManager.put(new String("Slider.majorTickLength"),tickLength);

        UIManager.put(new String("Slider.thumb"),Color.gray);
        UIManager.put(new String("Slider.highlight"),Color.lightGray);
        UIManager.put(new String("Slider.darkShadow"),Color.black);
		disabledThumbImage = Resources.getImage("smallslider_thumb_disabled.png");
		super.installUI(c);
                // Replaced after the superclass install; calculateTickRect assigns all four fields
                // again on layout, so this size only holds until then.
                tickRect = new Rectangle(20, 5);
                thumbRect.y += getThumbOverhang();

	}
    /**
     * Keeps the coordinates of the last press, in the slider's own space, for
     * scrollDueToClickInTrack to read.
     */
    protected class TrackListener2  extends TrackListener
    {
            public int mouseX, mouseY;
            private OSmallSliderUI owner=OSmallSliderUI.this;

	       public TrackListener2()
	       {
	       }

                @Override
	       public void mousePressed(MouseEvent e)
	       {
	          mouseX=e.getX();
	          mouseY=e.getY();

	          // Coordinates are stored first because the inherited press handling is what leads to
	          // scrollDueToClickInTrack, which reads them.
	          super.mousePressed(e);
	       }


    }

    @Override
    protected TrackListener createTrackListener(JSlider slider) {
        if (!useBasicTrackListener )
            return new TrackListener2();
        else
            return new TrackListener();

    }

    // With TrackListener2 a click in the track jumps straight to the clicked position
    @Override
    public void scrollDueToClickInTrack(int dir)
    {
        // In this branch dir is ignored. The press position maps straight to a value, for example
        // a click at x=60 on a track running from x=10 to 110 with range 0 to 100 sets about 50.
        if (trackListener instanceof TrackListener2)
        {
            TrackListener2 tl = (TrackListener2)trackListener;

            int value;
            if ( slider.getOrientation() == JSlider.VERTICAL ) {
                value = valueForYPosition(tl.mouseY);
            } else {
                value = valueForXPosition(tl.mouseX);
            }
            slider.setValue(value);
        }
        else
        {
            super.scrollDueToClickInTrack(dir);
        }

    }

  /**
   * Draws the thumb art scaled to 11x11 at the given origin: the orange image when the component
   * has focus, the plain one otherwise, and the disabled image when it is disabled. Both
   * orientations use the same images.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    boolean isEnable =  c.isEnabled();
    boolean isFocusOwner =  c.isFocusOwner();
    if(slider.getOrientation() == JSlider.HORIZONTAL) {
      if( isEnable ) {
        // default thumb
        g.drawImage(isFocusOwner ? focusedThumbImage : thumbImage, x, y,11,11,null);
      } else {
        // disable thumb
          g.drawImage(disabledThumbImage, x, y,11,11,null);
      }
    } else {
      if(isEnable) {
        g.drawImage(isFocusOwner ? focusedThumbImage : thumbImage, x, y,11,11,null);
      } else {
        g.drawImage(disabledThumbImage, x, y,11,11,null);
      }
    }
  }

    @Override
     protected void calculateThumbSize() {
        slider.getOrientation();
        // Fixed 11x11 in both orientations, matching the size paintIcon draws, so the hit area and
        // the art line up.
        thumbRect.setSize(11, 11);
    }

    @Override
    public void paintThumb(Graphics g) {
        Rectangle knobBounds = thumbRect;

        // The shift lets paintIcon draw at 0,0; the reverse translate afterwards restores the
        // Graphics for the rest of the paint.
        g.translate(knobBounds.x, knobBounds.y);
        
        paintIcon(slider,g,0,0);

        g.translate(-knobBounds.x, -knobBounds.y);
    }
    @Override
    protected int getThumbOverhang() {
        // Also sets where paintTrack puts the groove: a horizontal slider with no ticks or labels
        // gets 1, which puts the groove at rows 4 to 6 of the track.
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            return (slider.getPaintTicks() || slider.getPaintLabels()) ?
                   2 :
                   1;
        }
        else if (slider.getOrientation() == JSlider.VERTICAL)
            return 2;
        else
             return 5;
    }

    /**
     * With tickLength 6 and TICK_BUFFER 4, this gives 11 for horizontal and 13 for vertical.
     */
    public int getTickLength() {
        if (slider.getOrientation() == JSlider.HORIZONTAL)
            return tickLength + TICK_BUFFER + 1;
        else
            return tickLength + TICK_BUFFER + 3;
    }

    protected void calculateTickRect() {
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            tickRect.x = trackRect.x;
            // Ticks begin at the middle of the track, not below it; with an 11-pixel track the
            // tick area starts 5 pixels down.
            tickRect.y = trackRect.y + trackRect.height/2;
            tickRect.width = trackRect.width;
            tickRect.height = getTickLength();
            // With ticks off, the area collapses to zero size and moves up one pixel, and
            // calculateLabelRect then places labels from that edge.
            if (!slider.getPaintTicks()){    
                tickRect.y -= 1;
                tickRect.height = 0;
            }
        }
        else  {
            tickRect.x = trackRect.x + trackRect.width/2 ;
            tickRect.width = getTickLength();
            tickRect.y = trackRect.y;
            tickRect.height = trackRect.height;
            if (!slider.getPaintTicks()){    
                tickRect.x -= 1;
                tickRect.width = 0;
            }    
        }
    }

    protected void calculateTrackRect() {
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            trackRect.x = contentRect.x + trackBuffer;
            trackRect.y = contentRect.y;
            trackRect.width = contentRect.width - (trackBuffer * 2);
            // The track is as thick as the thumb (11) and its length is the content area minus
            // trackBuffer at each end.
            trackRect.height = thumbRect.height;
        }
        else {
            trackRect.x = contentRect.x;
            trackRect.y = contentRect.y + trackBuffer;
            trackRect.width = thumbRect.width;
            trackRect.height = contentRect.height - (trackBuffer * 2);
        }
    }

    /**
     * @return The color to fill the slider track with when it is 'filled' up to
     *   the current slider's thumb location.
     */
    private static Color getFilledColor() {
        return new Color(0x999999);
    }

    public void paintTrack(Graphics g)
    {
        // Everything up to the closing translate uses coordinates relative to the track's origin.
        g.translate( trackRect.x, trackRect.y );
        int x1 = 0, y1 = 0, x2 = 0, y2 = 0;

        if ( slider.getOrientation() == JSlider.HORIZONTAL )
        {
        	// Horizontal example with overhang 1: y1=4 and y2=6, so the groove is three rows high
        	// and spans the full track width.
        	y2 = 7 - getThumbOverhang();
        	y1 = 5 - getThumbOverhang();
            x2 = trackRect.width - 1;
        }
        else //VERTICAL
        {
        	x1 = 5 - getThumbOverhang();
        	x2 = 7 - getThumbOverhang();
            y2 = trackRect.height - 1;
        }

        if ( slider.isEnabled() )
        {
            g.setColor(borderColor);
            // The bevel is a border outline, a white highlight along the bottom and right edges,
            // and a gray inner line along the top and left.
            g.drawRect(x1, y1, x2-x1-1, y2-y1-1);

            g.setColor(highlightColor);
            g.drawLine(x1+1, y2, x2, y2);
            g.drawLine(x2, y1+1, x2, y2);

            g.setColor(grayColor);
            g.drawLine(x1+1, y1+1, x2-2, y1+1);
            g.drawLine(x1+1, y1+1, x1+1, y2-2);
        }
        else
        {
            g.setColor(grayColor);
            g.drawRect(x1, y1, x2-x1-1, y2-y1-1);
        }

        // Reads the inherited Metal flag, not the filledSlider field declared in this class.
        if ( super.filledSlider) {
            int middleOfThumb, fillLeft, fillRight, fillTop, fillBottom;

            if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                // The thumb centre is moved into track coordinates; the fill runs from the start
                // edge to it, or from it to the far edge when drawInverted is true.
                middleOfThumb = thumbRect.x + thumbRect.width/2;
                middleOfThumb -= trackRect.x;   // To compensate for the g.translate()
                fillTop = !slider.isEnabled() ? y1 : y1+1;
                fillBottom = !slider.isEnabled() ? y2-1 : y2-2;

                if ( !drawInverted() ) {
                    fillLeft = !slider.isEnabled() ? x1 : x1+1;
                    fillRight = middleOfThumb;
                }
                else {
                    fillLeft = middleOfThumb;
                    fillRight = !slider.isEnabled() ? x2-1 : x2-2;
                }
            }
            else {
                middleOfThumb = thumbRect.y + thumbRect.height/2;
                middleOfThumb -= trackRect.y;   // To compensate for the g.translate()

                fillLeft = !slider.isEnabled() ? x1 : x1+1;
                fillRight = !slider.isEnabled() ? x2-1 : x2-2;

                if ( !drawInverted() ) {
                    fillTop = middleOfThumb;
                    fillBottom = !slider.isEnabled() ? y2-1 : y2-2;
                }
                else {
                    fillTop = !slider.isEnabled() ? y1 : y1+1;
                    fillBottom = middleOfThumb;
                }
            }

            // When enabled, the fill edge gets a background-coloured line and the fill itself
            // starts one pixel inside it; when disabled, the fill height is taken from the whole
            // groove, y2-y1.
            if ( slider.isEnabled() ) {
                g.setColor( slider.getBackground() );
                g.drawLine(fillLeft, fillTop, fillRight, fillTop);
                g.drawLine(fillLeft, fillTop, fillLeft, fillBottom);

                g.setColor(getFilledColor());
                g.fillRect(fillLeft+1, fillTop+1, fillRight-fillLeft, fillBottom-fillTop);
            }
            else {
                g.setColor(getFilledColor());
                g.fillRect(fillLeft, fillTop, fillRight-fillLeft, y2-y1);
            }

        }
        // Undoes the earlier translate, since the same Graphics goes on to paint ticks, labels and
        // the thumb.
        g.translate( -trackRect.x, -trackRect.y );
    }

    protected void paintHorizontalLabel(Graphics g, int value, Component l) {
        int labelCenter, labelLeft;

        // Centres the label on the value's x position, e.g. a 20-wide label for a value at x=100
        // starts at 90; the caller has already shifted y.
        labelCenter = xPositionForValue(value);
        labelLeft = labelCenter - l.getPreferredSize().width / 2;
        g.translate(labelLeft, 0);
        l.paint(g);
        g.translate(-labelLeft, 0);
    }

    // Horizontal gap between the ticks and the labels of a vertical slider
    protected int getVertTickOffset() { return 4; }
     protected void calculateLabelRect() {
        // With labels, a horizontal label area spreads trackBuffer past each end so end labels can
        // overhang, and a vertical one adds the tick offset to the widest label; without labels it
        // is a zero-thickness strip.
        if (slider.getPaintLabels()) {
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                labelRect.x = tickRect.x - trackBuffer;
                labelRect.y = tickRect.y + tickRect.height;
                labelRect.width = tickRect.width + (trackBuffer * 2);
                labelRect.height = getHeightOfTallestLabel();
            }
            else {
                labelRect.x = tickRect.x + tickRect.width;
                labelRect.width = getWidthOfWidestLabel() + getVertTickOffset();
                labelRect.y = tickRect.y - trackBuffer;
                labelRect.height = tickRect.height + (trackBuffer * 2);
            }
        }
        else {
            if (slider.getOrientation() == JSlider.HORIZONTAL) {
                labelRect.x = tickRect.x;
                labelRect.y = tickRect.y + tickRect.height;
                labelRect.width = tickRect.width;
                labelRect.height = 0;
            }
            else {
                labelRect.x = tickRect.x + tickRect.width;
                labelRect.y = tickRect.y;
                labelRect.width = 0;
                labelRect.height = tickRect.height;
            }
        }
    }
    public void paintLabels(Graphics g) {
        Rectangle bounds = labelRect;
        Dictionary dictionary = slider.getLabelTable();

        if ( dictionary != null ) {
            // Keys are cast to Integer and values to Component, so a label table holding any other
            // types throws a ClassCastException here.
            Enumeration keys = dictionary.keys();
            int offset;

            while ( keys.hasMoreElements() ) {
                Integer key = (Integer) keys.nextElement();
                Component label = (Component) dictionary.get(key);

                if (slider.getOrientation() == JSlider.HORIZONTAL)    {
                g.translate(0, bounds.y);
                paintHorizontalLabel( g, key.intValue(), label);
                g.translate(0, -bounds.y);
            }
                else
                 {
                    // Vertical labels sit to the right of the label area's x by the tick gap, and
                    // each translate is undone before the next label.
                    offset = getVertTickOffset();
                    g.translate(bounds.x + offset, 0);
                    paintVerticalLabel(g, key.intValue(), label);
                    g.translate(-bounds.x - offset, 0);
                 }
            }
        }
    }
     protected void paintVerticalLabel(Graphics g, int value, Component l) {
        int labelTop;

        labelTop = yPositionForValue( value );
            // Centres the label on the value's y position, then lifts it 2 more pixels; a 14-high
            // label at y=50 starts at 41.
            g.translate( 0, labelTop - (l.getPreferredSize().height /2) - 2);
        l.paint(g);
        g.translate( 0, -(labelTop - (l.getPreferredSize().height /2) - 2));
    }

    protected Color getLabelCol() {
        return Color.black;
    }
    /**
     * Enabled and disabled colours are the same gray, so ticks look the same in both states.
     */
    protected Color getEnabledCol() {
                return Color.gray;
    }
  protected Color getDisabledCol() {
              return Color.gray;
  }
  protected void paintMinorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x )    {
      g.setColor( slider.isEnabled()? getEnabledCol() : getDisabledCol() );
     // Coordinates are relative to the tick area; with the current sizes a minor tick runs from 4
     // to 7 and a major one from 4 to 9.
     g.drawLine( x, TICK_BUFFER, x, TICK_BUFFER + (tickLength / 2) );
  }
    protected void paintMajorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x )
    {
      g.setColor( slider.isEnabled()? getEnabledCol() : getDisabledCol() );
      g.drawLine( x, TICK_BUFFER, x, TICK_BUFFER + (tickLength -1) );
    }
   protected void paintMinorTickForVertSlider( Graphics g, Rectangle tickBounds, int y )
    {
       g.setColor( slider.isEnabled()? getEnabledCol() : getDisabledCol() );
       // Vertical minor ticks run from 4 to 7, while major ones use the full tickLength and reach
       // 10.
       g.drawLine( TICK_BUFFER, y, TICK_BUFFER + (tickLength / 2), y );
    }
     protected void paintMajorTickForVertSlider( Graphics g, Rectangle tickBounds, int y )
      {
        g.setColor( slider.isEnabled()? getEnabledCol() : getDisabledCol() );
        g.drawLine( TICK_BUFFER, y, TICK_BUFFER + tickLength, y);
      }
}
