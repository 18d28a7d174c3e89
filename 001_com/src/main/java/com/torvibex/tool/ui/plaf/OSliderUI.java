/*
 * Paints a Swing slider with a thin outlined gray track, a hand-drawn 11x11 thumb, and tick marks
 * and labels laid out beside the track. installUI writes slider defaults to UIManager and the
 * static tick sizes before the inherited Metal installation runs, then adjusts the tick rectangle
 * and the thumb position. The layout methods feed each other: the tick band is placed from the
 * track rectangle, and the label band from the tick band, so they must run in that order, as the
 * basic slider geometry pass calls them. A custom track listener records where the mouse was
 * pressed, so a click in the track jumps the value to that point instead of paging. trackWidth and
 * tickLength are static, so all instances share the values last written by installUI.
 */
package com.torvibex.tool.ui.plaf;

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
 * A slider UI based on the Metal look and feel implementation of JSlider.
 *
 * @see JSlider
 */

class OSliderUI extends MetalSliderUI
{
    /** The module's identification string */
    public static final String MODULE = "ESliderUI";

    /**
     * A 4-pixel gap used three ways: it is added to the tick length in getTickLength, it is the
     * start coordinate of every tick line, and it is the horizontal offset of vertical-slider
     * labels.
     */
    protected final int TICK_BUFFER = 4;
    protected boolean filledSlider = false;
    /**
     * These are shared by every instance and set by installUI; tickLength (6) sets the tick line
     * lengths and the depth of the tick band.
     */
    protected static int trackWidth;
    protected static int tickLength;
    protected final String SLIDER_FILL = "JSlider.isFilled";

    /**
     * Outline colors for paintTrack: border for the enabled rectangle, highlight for the bottom
     * and right edges, shadow for the inner top-left lines and for the whole outline when
     * disabled.
     */
    private Color shadowColor = new Color( 152, 152, 152 );
    private Color borderColor = new Color( 122, 122, 122 );
    private Color highlightColor = Color.white;

    /**
     * Read by createTrackListener; false gives the jump-to-click listener, true gives the
     * inherited paging behaviour.
     */
    private boolean useBasicTrackListener = false;

    public OSliderUI()
    {
      this( false );
    }

    public OSliderUI( boolean useBasicTrackListener )
    {
        this.useBasicTrackListener = useBasicTrackListener;
    }


    /**
     * Swing calls this factory once per slider; each call returns a new instance that uses the
     * jump-to-click listener.
     */
    public static ComponentUI createUI(JComponent b) {
        return new OSliderUI();
    }

    /**
     * The UIManager entries and static sizes are set before super.installUI so that the inherited
     * installation, which reads defaults, sees them. The last two steps come after it because they
     * need the slider and thumbRect that installation provides. getThumbOverhang then shifts the
     * thumb down by 2 for a vertical slider or a horizontal one with ticks or labels, and by 0
     * otherwise.
     */
    public void installUI( JComponent c )
    {
        trackWidth = 7;
        tickLength = 6;
        UIManager.put( new String( "Slider.trackWidth" ), 7 );
        UIManager.put( new String( "Slider.majorTickLength" ), 6 );
        UIManager.put( new String( "Slider.thumb" ), Color.gray );
        UIManager.put( new String( "Slider.highlight" ), Color.lightGray );
        UIManager.put( new String( "Slider.darkShadow" ), Color.black );
        super.installUI( c );
        tickRect = new Rectangle( 20, 20 );
        thumbRect.y += getThumbOverhang();
    }

  /**
   * Uses our own track listener, but calls the super method for
   * mouse release etc.
   *
   * @see javax.swing.plaf.basic.BasicSliderUI
   *
   */
  protected class TrackListener2 extends BasicSliderUI.TrackListener
  {
    /**
     * Press coordinates in the slider's own space, read by scrollDueToClickInTrack of the
     * enclosing UI.
     */
    public int mouseX, mouseY;
    private OSliderUI outerSlider;

    public TrackListener2()
    {
      super();
      outerSlider = OSliderUI.this;
    }

    public void mousePressed(MouseEvent e)
    {
      // The coordinates are stored before super.mousePressed because the inherited handler may
      // call scrollDueToClickInTrack during that same call when the press lands in the track away
      // from the thumb, and that method reads them.
      mouseX = e.getX(); mouseY = e.getY();
      super.mousePressed( e );
    }
  }

  /**
   * The basic UI calls this during installation, after the constructor has fixed
   * useBasicTrackListener.
   */
  protected BasicSliderUI.TrackListener createTrackListener(JSlider slider)
  {
    // use our own UI.
    if (!useBasicTrackListener) {

      return new TrackListener2();

      // use the basic UI.
    } else {

      return new BasicSliderUI.TrackListener();
    }
  }

  /**
   * With the custom listener, dir is ignored and the value comes from the press position mapped
   * onto the track. For example, on a 0–100 horizontal slider whose track runs from x 10 to about
   * x 110, a click at x 60 sets a value near 50; positions past either end map to the minimum or
   * maximum.
   */
  public void scrollDueToClickInTrack(int dir)
  {
    if( trackListener instanceof TrackListener2 ) {

      // move slider to a user-specified value in the track (jump to the new value).
      TrackListener2 listener = (TrackListener2) trackListener;
      int value;
      if ( slider.getOrientation() == JSlider.VERTICAL ) {
        value = valueForYPosition(listener.mouseY);
      } else {
        value = valueForXPosition(listener.mouseX);
      }

      slider.setValue(value);

    } else {

      // scroll the slider one "page" increment
      super.scrollDueToClickInTrack( dir );

    }
  }

    /**
     * Draws the thumb with its top-left corner at (x, y), in three shapes: a pentagon pointing up
     * for a plain horizontal slider, pointing down when ticks or labels are shown, and pointing
     * right for a vertical slider. The body is light gray, highlights white and outlines black;
     * when disabled, every part is gray. paintThumb passes x = 0, so for the 11x11 thumb
     * middleOfThumb is 5.
     */
    public void paintIcon( Component c, Graphics g, int x, int y )
    {
       boolean e = c.isEnabled();
       if (slider.getOrientation() == JSlider.HORIZONTAL) {
           if (!slider.getPaintTicks() && !slider.getPaintLabels()) {
               // Paint the upward pointing slider
               int startX = x;
        int endX = x+thumbRect.width-1;
           int middleOfThumb = (thumbRect.width - x)/2;
           g.setColor(
e ? Color.lightGray
        : getDisabledCol());
           // With an 11x11 thumb this fills columns 0–9 of rows 5–10, the square part under the
           // tip.
           g.fillRect(x+startX, y+middleOfThumb, x+(endX-startX), y+(thumbRect.height-middleOfThumb));

           // The tip is drawn as one horizontal line per row, one pixel narrower on each side per
           // step up: row 5 spans 0–10, row 4 spans 1–9, and so on up to row 0, which is the
           // single pixel 5.
           for(int i=0; i<=middleOfThumb; i++ ) {
               g.drawLine(x+startX, y+((middleOfThumb-i)), x+endX, y+((middleOfThumb-i)));
               startX++; endX--;
           }
           g.setColor(
e ? Color.black
        : getDisabledCol());
           // Black outline: the bottom edge, the right edge up to row 5, then the right diagonal
           // to the apex at column 5.
           g.drawLine(x,y+(thumbRect.
                     height-1),x+(thumbRect.
                                  width-1),y+(thumbRect.
                                              height-1));
           g.
           drawLine(x+(thumbRect.
                       width-1),y+(thumbRect.
                                   height-1),x+(thumbRect.
                                                width-1),y+middleOfThumb);
           g.
           drawLine(x+(thumbRect.
                       width-1),y+middleOfThumb,x+(thumbRect.
                                                   width-1)/2,y);

           // Two white lines follow the left diagonal and left edge at columns 1 and 2, inside the
           // black left outline drawn next.
           g.setColor(
e ? Color.white
        : getDisabledCol());
           g.drawLine(x+(thumbRect.
                       width-1)/2,y+1,x+1,y+middleOfThumb);
           g.drawLine(x+1,y+middleOfThumb,x+1,y+(thumbRect.
                                                  height-2));

           g.drawLine(x+(thumbRect.
                       width-1)/2,y+2,x+2,y+middleOfThumb);
           g.drawLine(x+2,y+middleOfThumb,x+2,y+(thumbRect.
                                                  height-2));

           g.setColor(
e ? Color.black
        : getDisabledCol());
           g.drawLine(x+(thumbRect.
                       width-1)/2,y,x,y+middleOfThumb);
           g.drawLine(x,y+middleOfThumb,x,y+(thumbRect.
                                             height-1));
               } else {
              // Paint the downward pointing slider
                  int startX = x;
           // The same row-by-row construction, but mirrored: the body is on top and the point is
           // at the bottom.
           int endX = x+thumbRect.width-1;
           int middleOfThumb = (thumbRect.width - x)/2;
                  g.setColor(
e ? Color.lightGray
           : getDisabledCol());
                  // Paint the body
                  g.fillRect(x, y, endX-x, (thumbRect.height-middleOfThumb));

                  // Rows 5 to 10 narrow downward until row 10 is the single pixel at column 5,
                  // forming the downward point.
                  for(int i=0; i<=middleOfThumb; i++ ) {
                      g.drawLine(x+startX, y+(middleOfThumb+i), x+endX, y+(middleOfThumb+i));
                      startX++; endX--;
                  }

                  // Paint the shadow
                  g.setColor(
e ? Color.white
           : getDisabledCol());
                  // White highlights run along the top row and down columns 1 and 2 of the body.
                  g.drawLine(x + 1, y + 1, thumbRect.width-2, y +  1);
                  g.drawLine(x + 1, y + 1, x+1, middleOfThumb);
           g.drawLine(x+2, y + 1, x+2, middleOfThumb);
           g.setColor(
e ? Color.black
           : getDisabledCol());
                  // Black outline: the top edge, the right side down to row 4, the diagonals from
                  // (10, 5) to the point (5, 10) and back to (0, 5), and the left side back up to
                  // the top.
                  g.drawLine(x  ,y  ,x+(thumbRect.width-1),y);
                  g.drawLine(x+(thumbRect.width-1), y, x+(thumbRect.width-1), y+middleOfThumb-1);
           g.drawLine(x+(thumbRect.width-1), y+(thumbRect.height-middleOfThumb-1), x+(thumbRect.width-1)/2, y+(thumbRect.height-1));
           g.drawLine(x+(thumbRect.width-1)/2, y+(thumbRect.height-1), x+0, y+(thumbRect.height-middleOfThumb-1));
           g.drawLine(x, y+(thumbRect.height-middleOfThumb-1), x, y);
               }
       } else {
    // The downward shape turned on its side: every call passes y where the other branches pass x,
    // so the body fills columns 0–5 and the point sits at column 10, row 5.
    int startX = x;
    int endX = x+thumbRect.width-1;
       int middleOfThumb = (thumbRect.width - x)/2;
        g.setColor(
e ? Color.lightGray
        : getDisabledCol());

           g.fillRect(y, x, (thumbRect.height-middleOfThumb), (endX-startX));

           // Vertical lines at columns 5–10 shrink by one pixel at each end, ending in the single
           // point at (10, 5).
           for(int i=0; i<=middleOfThumb; i++ ) {
         g.drawLine(y+(middleOfThumb+i), x+startX, y+(middleOfThumb+i), x+endX);
               startX++; endX--;
           }

           // Paint the shadow
            g.setColor(
e ? Color.white
           : getDisabledCol());
           g.drawLine(y + 1, x + 1, y + 1, thumbRect.width-2);
           g.drawLine(y + 2, x + 1, y + 2, thumbRect.width-2);
           g.drawLine(y + 1, x + 1, middleOfThumb, x );
           g.setColor(
e ? Color.black
           : getDisabledCol());
           // Black outline: the left edge, the bottom edge to column 5, the diagonals to the point
           // (10, 5) and back to (5, 0), and the top edge back to the origin.
           g.drawLine(y  ,x  ,y,x+(thumbRect.width-1));
           g.drawLine(y, x+(thumbRect.width-1), y+middleOfThumb, x+(thumbRect.width-1));
     g.drawLine(y+(thumbRect.height-middleOfThumb-1), x+(thumbRect.width-1), y+(thumbRect.height-1), x+(thumbRect.width-1)/2);
     g.drawLine(y+(thumbRect.height-1), x+(thumbRect.width-1)/2, y+(thumbRect.height-middleOfThumb-1), x);
     g.drawLine(y+(thumbRect.height-middleOfThumb-1), x, y, x);
       }
    }


    /* The thumb has a fixed size of 11x11 pixels in both orientations.
     */
    protected void calculateThumbSize() {
       slider.getOrientation();
       // paintIcon's pixel arithmetic is laid out for this size; middleOfThumb comes out as 5.
       thumbRect.setSize(11,11);
    }


    /**
     * Paint the thumb.
     */
    public void paintThumb( Graphics g )
    {
       Rectangle knobBounds = this.thumbRect;

       // Translating to the thumb corner lets paintIcon draw at 0, 0. The second translate undoes
       // it so that painting done later is not offset.
       g.translate( knobBounds.x, knobBounds.y );

       paintIcon( slider, g, 0, 0 );

       g.translate( -knobBounds.x, -knobBounds.y );
   }


    /* getThumbOverhang() returns the number of pixels that overhang
     * the slider track.
     */
    protected int getThumbOverhang() {
        // Horizontal sliders return 2 when ticks or labels are shown and 0 otherwise; vertical
        // sliders return 2. paintTrack subtracts this value, so a plain horizontal track sits in
        // rows 5–7, and one with ticks sits in rows 3–5.
        if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
            if ( slider.getPaintTicks() || slider.getPaintLabels() )
                return  2;
            else
                return 0;
        } else {
            if ( slider.getOrientation() == JSlider.VERTICAL ) {
                return 2;
            } else {
                return 5;
            }
        }
    }


    /** getTickLength() returns the length of the major tick marks.
     */
    public int getTickLength() {
  // With tickLength 6 this is 6 + 4 + 1 = 11 for horizontal sliders and 13 for vertical ones;
  // calculateTickRect uses it as the depth of the tick band.
  if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
      return tickLength + TICK_BUFFER + 1;
  } else {
      return tickLength + TICK_BUFFER + 3;
  }
    }



    /* calculateTickRect() places the ticks from the center of the
     * track, depending on the orientation and on whether ticks are
     * painted at all.
     */
    protected void calculateTickRect()
    {
       // The tick band starts at the track's centre line, not past its edge; with the 11-pixel
       // track, horizontal ticks start 5 pixels below the track top. Without ticks, the band
       // collapses to zero size and moves back one pixel, so calculateLabelRect starts the labels
       // one pixel earlier.
       if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
           tickRect.x = trackRect.x;
           tickRect.y = trackRect.y+(trackRect.height/2);
           tickRect.width = trackRect.width;
           tickRect.height = getTickLength();
           if ( !slider.getPaintTicks() ) {
               tickRect.y--;
               tickRect.height = 0;
           }
       } else {
           tickRect.x = trackRect.x+(trackRect.width/2);
           tickRect.width = getTickLength();
           tickRect.y = trackRect.y;
           tickRect.height = trackRect.height;
           if ( !slider.getPaintTicks() ) {
               tickRect.x--;
               tickRect.width = 0;
           }
       }
    }


    /* calculateTrackRect() sets the track bounds depending on
     * the orientation of the slider.
     */
    protected void calculateTrackRect()
    {
       // The track is inset by trackBuffer at both ends (the shift doubles it) and is as thick as
       // the thumb. For example, content width 200 with trackBuffer 5 gives x = content.x + 5 and
       // width 190.
       if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
           trackRect.x = contentRect.x + trackBuffer;
           trackRect.y = contentRect.y;
           trackRect.width = contentRect.width - ( trackBuffer<<1 );
           trackRect.height = thumbRect.height;
       } else {
           trackRect.x = contentRect.x;
           trackRect.y = contentRect.y+ trackBuffer;
           trackRect.width = thumbRect.width;
           trackRect.height = contentRect.height - ( trackBuffer<<1 );
       }
    }


    /**
     * Returns a new Color on each call, with the same gray as shadowColor.
     */
    private static Color getFillColor() {
  return  new Color(153, 153, 153);
    }

    /* paintTrack() must appropriately paint the slider track
     * based on the value of the slider, whether or not filled
     * tracks are used, the orientation, etc.
     */
    public void paintTrack(Graphics g)
    {
       // From here on, coordinates are relative to the track's top-left corner; the final
       // translate restores the origin.
       g.translate( trackRect.x, trackRect.y );

       int startX=0,startY=0,endX=0,endY=0;
       if ( slider.getOrientation() == JSlider.HORIZONTAL) {
          // A horizontal track is a 2-pixel band across the full width; with overhang 2 it covers
          // rows 3–5.
          endY = 7 -getThumbOverhang();
          startY = 5-getThumbOverhang();
          endX = trackRect.width - 1;
       } else {
          startX = 5-getThumbOverhang();;
          endX = 7 -getThumbOverhang();
          endY = trackRect.height - 1;
       }

       // Draw the basic outlined track
       if( slider.isEnabled() ) {
            g.setColor( borderColor );
            // drawRect covers startX to endX-1 and startY to endY-1, which leaves the highlight
            // lines on row endY and column endX just outside the border.
            g.drawRect( startX, startY, endX-startX-1, endY-startY-1 );
            g.setColor( highlightColor );
            g.drawLine( startX+1, endY, endX, endY );
            g.drawLine( endX, startY+1, endX, endY );

            g.setColor( shadowColor );
            g.drawLine( startX+1, startY+1, endX-2, startY+1 );
            g.drawLine( startX+1, startY+1, startX+1, endY-2 );
       } else {
            g.setColor( shadowColor );
            g.drawRect( startX, startY, endX-startX-1,endY-startY-1 );
       }

       // This reads the filledSlider field inherited from MetalSliderUI, which the Metal
       // installation sets from the "JSlider.isFilled" client property. The field declared in this
       // class is a separate one.
       if(super.filledSlider) {
    int widthBetweenThumbAndTrackEnd, heightBetweenThumbAndTrackEnd;
    int sliderLeftY, sliderRightY, sliderTopX, sliderBottomX;

    if(slider.getOrientation() == JSlider.HORIZONTAL) {
      // Thumb centre in track-relative coordinates. For example, thumbRect.x 60, width 11 and
      // trackRect.x 10 give 55. A normal slider fills from the left end to 55; an inverted one
      // fills from 55 to the right end.
      widthBetweenThumbAndTrackEnd = thumbRect.x + (thumbRect.width / 2) - trackRect.x;
      sliderLeftY = slider.isEnabled() ? startY + 1 : startY;
      sliderRightY = slider.isEnabled() ? endY - 2 : endY - 1;
      if(!drawInverted()) {
          sliderTopX = slider.isEnabled() ? startX + 1 : startX;
          sliderBottomX = widthBetweenThumbAndTrackEnd;
      }
      else {
        sliderTopX = widthBetweenThumbAndTrackEnd;
        sliderBottomX = slider.isEnabled() ? endX - 2 : endX - 1;
      }
    }
    else {
      // Vertical fill: a normal slider fills from the thumb centre down to the bottom end, and an
      // inverted one fills from the top end down to the thumb centre.
      heightBetweenThumbAndTrackEnd = thumbRect.y + (thumbRect.height / 2) - trackRect.y;
      sliderTopX = slider.isEnabled() ? startX + 1 : startX;
      sliderBottomX = slider.isEnabled() ? endX - 2 : endX - 1;
      if(!drawInverted()) {
          sliderLeftY = heightBetweenThumbAndTrackEnd;
          sliderRightY = slider.isEnabled() ? endY - 2 : endY - 1;
      }
      else {
          sliderLeftY = slider.isEnabled() ? startY + 1 : startY;
          sliderRightY = heightBetweenThumbAndTrackEnd;
      }
    }

    // When enabled, the fill gets a one-pixel border in the slider background along its top and
    // left sides, and the gray fill starts one pixel inside it. When disabled, the fill height is
    // always endY - startY, whatever the orientation.
    if(slider.isEnabled()) {
      g.setColor(slider.getBackground());
      g.drawLine(sliderTopX, sliderLeftY, sliderBottomX, sliderLeftY);
      g.drawLine(sliderTopX, sliderLeftY, sliderTopX, sliderRightY);
      g.setColor(getFillColor());
      g.fillRect(sliderTopX+1, sliderLeftY+1, sliderBottomX - sliderTopX, sliderRightY - sliderLeftY);
    }
    else {
        g.setColor(getFillColor());
        g.fillRect(sliderTopX, sliderLeftY, sliderBottomX - sliderTopX, endY - startY);
    }
       }

       g.translate( -trackRect.x, -trackRect.y );
    }


    /** Paints a horizontal label centered under the position of the
     * given value.
     */
    protected void paintHorizontalLabel ( Graphics g, int value, Component label )
    {
  // The label is centred on the x position of value; for example, xp 100 and width 30 give an
  // offset of 85.
  int xp = xPositionForValue( value );
  int size = label.getPreferredSize().width;

  int insl = xp - (size/2);
  // label.paint draws at the label's own origin, so the translation positions it. Translating back
  // keeps the next label's offset from adding to this one.
  g.translate( insl, 0 );
  label.paint( g );
  g.translate( -insl, 0 );
    }


    /* horizontal offset of the labels of a vertical slider */
    protected int getVertTickOffset() { return TICK_BUFFER; }



    /* calculateLabelRect() places the labels next to the ticks,
     * depending on the orientation and on whether labels are painted.
     */
    protected void calculateLabelRect() {
       // With labels, a horizontal band extends trackBuffer beyond both ends of the ticks, so
       // labels centred on the end values still fit, and it is as tall as the tallest label. A
       // vertical band sits right of the ticks, as wide as the widest label plus 4. Without
       // labels, the band has zero size at the same edge.
       if ( slider.getPaintLabels() ) {
           if ( slider.getOrientation()==JSlider.HORIZONTAL ) {
               labelRect.x = tickRect.x - trackBuffer;
               labelRect.y = tickRect.y + tickRect.height;
               labelRect.width = tickRect.width + ( trackBuffer<<1 );
               labelRect.height = getHeightOfTallestLabel();
           }
           else {
               labelRect.x = tickRect.x + tickRect.width;
               labelRect.width = getWidthOfWidestLabel() + getVertTickOffset();
               labelRect.y = tickRect.y - trackBuffer;
               labelRect.height = tickRect.height + ( trackBuffer<<1 );
           }
       } else {
           if ( slider.getOrientation()==JSlider.HORIZONTAL ) {
               labelRect.x = tickRect.x;
               labelRect.y = tickRect.y + tickRect.height;
               labelRect.width = tickRect.width;
               labelRect.height = 0;
           } else {
               labelRect.x = tickRect.x+tickRect.width;
               labelRect.y = tickRect.y;
               labelRect.width = 0;
               labelRect.height = tickRect.height;
           }
       }
    }

    /* Paints every label of the slider's label table.
     */
    public void paintLabels ( Graphics g )
    {
       // Each key of the label table is cast to Integer and its entry to Component; a null table
       // paints nothing. Horizontal labels are moved down to the label band and vertical ones
       // right by labelRect.x + 4, and the per-label method then places them along the track.
       Rectangle bounds = this.labelRect;
  Dictionary dictionary = slider.getLabelTable();

  if ( dictionary != null ) {

             Enumeration keys = dictionary.keys();

             while (keys.hasMoreElements()) {
                 Integer key = (Integer) keys.nextElement();
                 int value = key.intValue();
                 Component label = (Component) dictionary.get(key);

             if ( slider.getOrientation() == JSlider.HORIZONTAL ) {
                 g.translate( 0, bounds.y );
                 paintHorizontalLabel ( g, value, label );
                 g.translate( 0, -bounds.y );
             } else {
                 int offset = getVertTickOffset();
                 g.translate( offset+bounds.x, 0 );
                 paintVerticalLabel ( g, value, label );
                 g.translate( -offset-bounds.x, 0 );
             }
        }
     }
  }


    protected void paintVerticalLabel( Graphics g, int value, Component label ) {

  // Centred on the value's y position, then raised 2 more pixels. For example, yp 100 and label
  // height 16 give an offset of 90.
  int yp = yPositionForValue( value );
  int size = label.getPreferredSize().height;
  int insl = yp - (size/2) - 2;
  g.translate( 0, insl );
  label.paint( g );
  g.translate( 0, -insl );
    }

    protected Color getLabelCol()
    {
        return Color.black;
    }

    /**
     * Both this and getDisabledCol return gray, so ticks and a disabled thumb look the same
     * whether or not the slider is enabled.
     */
    protected Color getEnabledCol()
    {
        return Color.gray;
    }

    protected Color getDisabledCol()
    {
        return Color.gray;
    }

    /**
     * Coordinates are relative to the tick band. A minor tick runs from 4 to 7 (tickLength / 2 =
     * 3) and a major tick from 4 to 9.
     */
    protected void paintMinorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x ) {
    g.setColor( slider.isEnabled() ? getEnabledCol(): getDisabledCol());
        g.drawLine( x, TICK_BUFFER, x, TICK_BUFFER + (tickLength / 2));
    }


    protected void paintMajorTickForHorizSlider( Graphics g, Rectangle tickBounds, int x )
    {
    g.setColor( slider.isEnabled() ? getEnabledCol(): getDisabledCol());
        g.drawLine( x, TICK_BUFFER, x, TICK_BUFFER + (tickLength-1));
    }


    protected void paintMinorTickForVertSlider( Graphics g, Rectangle tickBounds, int y ) {
    g.setColor(slider.isEnabled() ? getEnabledCol(): getDisabledCol());
        g.drawLine( TICK_BUFFER, y, TICK_BUFFER + (tickLength / 2), y );
    }


    /**
     * Vertical major ticks run from 4 to 10, one pixel longer than horizontal ones, matching the
     * larger vertical tick length.
     */
    protected void paintMajorTickForVertSlider( Graphics g, Rectangle tickBounds, int y ) {
    g.setColor(slider.isEnabled() ? getEnabledCol(): getDisabledCol());
        g.drawLine( TICK_BUFFER, y, TICK_BUFFER + tickLength, y );
    }
}
