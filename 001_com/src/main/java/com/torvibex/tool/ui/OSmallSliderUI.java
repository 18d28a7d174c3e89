/*
 * Swing slider UI built on the Metal slider that draws an 11-pixel image thumb, a thin beveled
 * groove with an optional fill up to the thumb, short gray ticks and labels placed beside them.
 * installUI writes the tick and track sizes into shared static fields and into the global
 * UIManager defaults before the Metal installation runs, then shifts the thumb by the overhang.
 * The calculate methods lay out the thumb, track, tick and label rectangles, each reading the
 * rectangle computed before it, and the paint methods draw into those rectangles. When snapping is
 * off, a press listener records the click point so that a track click jumps the value straight
 * there instead of stepping.
 */
package com.torvibex.tool.ui;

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
import javax.swing.plaf.basic.BasicSliderUI;
import javax.swing.plaf.metal.MetalSliderUI;

class OSmallSliderUI extends MetalSliderUI {
	public static final String MODULE="ESliderUI";

	/**
	 * Gap in pixels between the tick band's edge and where every tick line starts; getTickLength
	 * also adds it, and it is the label offset for vertical sliders.
	 */
	protected final int TICK_BUFFER = 4;
	protected boolean filledSlider = false;
	/**
	 * Static, so the values installUI assigns (7 and 6) are shared by every instance of this
	 * class; getTickLength and the tick painters read tickLength.
	 */
	protected static int trackWidth;
	protected static int tickLength;
	protected final String SLIDER_FILL = "JSlider.isFilled";

	// System colors, used in paint methods
	Color ControlShadow		= new Color(152,152,152);
	/**
	 * Groove colors for paintTrack: a dark outline, a white highlight along the bottom and right,
	 * and a gray inner shadow along the top and left.
	 */
	Color ControlDarkShadow	= new Color(122,122,122);
	Color ControlHighlight	= Color.white;

	/**
	 * Thumb images are loaded when each instance is built; the orange one replaces the normal one
	 * while the slider owns focus, and the disabled image is loaded in installUI.
	 */
	private Image thumb = Resources.getImage("vertex_handle.png"); //$NON-NLS-1$
	private Image thumbFocused = Resources.getImage("vertex_handle_orange.png"); //$NON-NLS-1$
	private Image thumbDisabled;
	/**
	 * Only decides which listener createTrackListener returns; it is separate from JSlider's own
	 * snap-to-ticks property.
	 */
	private boolean snapToTicks = false;

	public OSmallSliderUI() {
		this(false);
	}

	public OSmallSliderUI(boolean snapToTicks) {
		this.snapToTicks = snapToTicks;
	}

	/**
	 * Creates a UI for the JSlider.
	 */
	public static ComponentUI createUI(JComponent b) {
		// Each call returns a new instance with snapping off, so a slider installed through the
		// look-and-feel gets jump-to-click behavior.
		return new OSmallSliderUI();
	}

	/**
	 * Installs the UI for the slider.
	 */
	@Override
	public void installUI(JComponent c) {
		// These are static fields, so each install resets the values for every instance.
		trackWidth=7;
		tickLength=6;
		// These keys go into the application-wide UIManager defaults, so they affect any slider UI
		// that reads them later; they are written before super.installUI so that the Metal
		// installation sees them.
		UIManager.put(new String("Slider.trackWidth"), new Integer(7));
		UIManager.put(new String("Slider.majorTickLength"), new Integer(6));
        UIManager.put(new String("Slider.thumb"), Color.gray);
        UIManager.put(new String("Slider.highlight"), Color.lightGray);
        UIManager.put(new String("Slider.darkShadow"), Color.black);

		thumbDisabled = Resources.getImage("smallslider_thumb_disabled.png"); //$NON-NLS-1$

		// Must run before the thumb adjustment below, because it assigns the slider field and the
		// thumbRect that getThumbOverhang and the next lines use.
		super.installUI(c);

		// Replaces the tick rectangle the base installation created; calculateTickRect overwrites
		// all four of its fields, so the 20 by 20 size lasts only until layout.
		tickRect = new Rectangle(20, 20);

		// Adjust thumb rectangle to fit for our painting of the thumb.
		thumbRect.y += getThumbOverhang();
	}

	/**
	 * Press listener that stores the press coordinates before the base press handling runs, so
	 * that scrollDueToClickInTrack, reached from that handling, reads the point that was clicked.
	 */
	protected class TrackListener2 extends TrackListener {
		public int mouseX, mouseY;
		public void mousePressed(MouseEvent evt) {
			mouseX = evt.getX();
			mouseY = evt.getY();
			super.mousePressed(evt);
		}
	}

	protected TrackListener createTrackListener(JSlider slider) {
		// Without snapping, the recording listener is used and a track click jumps to the pressed
		// value; with snapping, the stock listener keeps the base step-by-step scrolling.
		if (!snapToTicks) {
			return new TrackListener2();
		} else {
			return new TrackListener();
		}
	}

	/**
	 * Moves the thumb upon a track-click.
	 */
	public void scrollDueToClickInTrack(int direction) {
		// The jump is computed from the press position along the slider's orientation.
		if (trackListener instanceof TrackListener2) {
			int ti;
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				// Converts the stored press point into a slider value, so a press at the pixel
				// that xPositionForValue returns for 40 sets 40; the direction argument is not
				// used in this branch.
				ti = OSmallSliderUI.this.valueForXPosition(((TrackListener2)trackListener).mouseX);
			} else {
				ti = OSmallSliderUI.this.valueForYPosition(((TrackListener2)trackListener).mouseY);
			}
			slider.setValue(ti);
		} else {
			super.scrollDueToClickInTrack(direction);
		}

	}

	/**
	 * Draws the image scaled to 11 by 11 at (x, y): the orange image when c is enabled and owns
	 * focus, the normal image when it is enabled without focus, and the disabled image otherwise.
	 * Both orientations draw the same way.
	 */
	public void paintIcon(Component c, Graphics draw, int x, int y) {
		boolean enabled = c.isEnabled();
		boolean focused = c.isFocusOwner();

		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			if (enabled) {
				draw.drawImage(focused?thumbFocused:thumb, x, y, 11, 11,null);
			} else {
				draw.drawImage(thumbDisabled, x, y, 11, 11,null);
			}
		} else {
			if (enabled) {
				draw.drawImage(focused?thumbFocused:thumb, x, y,11, 11,null);
			} else {
				draw.drawImage(thumbDisabled, x, y, 11, 11,null);
			}
		}
	}

	protected void calculateThumbSize() {
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			// Fixed 11 by 11 thumb for both orientations, matching what paintIcon draws;
			// calculateTrackRect takes the track thickness from this size.
			thumbRect.setSize(11, 11);
		} else {
			thumbRect.setSize(11, 11);
		}
	}

	public void paintThumb(Graphics g) {
		Rectangle knobBounds = thumbRect;
		// Moves the origin to the thumb so paintIcon can draw at 0,0, then moves it back so later
		// painting on g is not offset.
		g.translate( knobBounds.x, knobBounds.y );

		paintIcon(slider, g, 0, 0 );

		g.translate( -knobBounds.x, -knobBounds.y );
	}

	/**
	 * Offset between thumb and track: horizontal sliders get 2 only when ticks or labels are
	 * shown, and vertical sliders always get 2; installUI adds it to the thumb's y and paintTrack
	 * subtracts it from the groove position.
	 */
	protected int getThumbOverhang() {
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			if (slider.getPaintTicks() || slider.getPaintLabels()) {
				return 2;
			} else {
				return 0;
			}
		} else if (slider.getOrientation() == JSlider.VERTICAL) {
			return 2;
		} else {
			return 5;
		}
	}


	/**
	 * With tickLength 6 and TICK_BUFFER 4, this gives 11 for horizontal sliders and 13 for
	 * vertical ones; calculateTickRect uses it as the tick band's height or width.
	 */
	public int getTickLength() {
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			return tickLength + TICK_BUFFER + 1;
		} else {
			return tickLength + TICK_BUFFER + 3;
		}
	}

	protected void calculateTickRect() {
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			tickRect.x = trackRect.x;
			// The tick band starts at the middle of the track, so for an 11-pixel-high track at y
			// 10 it starts at y 15.
			tickRect.y = trackRect.y + trackRect.height / 2;
			tickRect.width = trackRect.width;
			tickRect.height = getTickLength();
			if (!slider.getPaintTicks()) {
				// With ticks hidden, the band collapses to zero height and moves up one pixel, and
				// calculateLabelRect still places the labels right after it.
				tickRect.y--;
				tickRect.height = 0;
			}
		} else {
			tickRect.x = trackRect.x + trackRect.width / 2;
			tickRect.width = getTickLength();
			tickRect.y = trackRect.y;
			tickRect.height = trackRect.height;
			if (!slider.getPaintTicks()) {
				// The same collapse for vertical sliders: zero width, one pixel to the left.
				tickRect.x--;
				tickRect.width = 0;
			}
		}
	}

	protected void calculateTrackRect() {
		if (slider.getOrientation() == JSlider.HORIZONTAL) {
			// The track spans the content length minus trackBuffer at each end and is as thick as
			// the thumb; content x 0 and width 200 with a trackBuffer of 5 give x 5 and width 190.
			trackRect.x = contentRect.x + trackBuffer;
			trackRect.y = contentRect.y;
			trackRect.width = contentRect.width - (trackBuffer * 2);
			trackRect.height = thumbRect.height;
		} else {
			trackRect.x = contentRect.x;
			trackRect.y = contentRect.y + trackBuffer;
			trackRect.width = thumbRect.width;
			trackRect.height = contentRect.height - (trackBuffer * 2);
		}
	}

	private Color getControlShadow() {
		return new Color(153,153,153);
	}

	public void paintTrack(Graphics g) {
		// Everything below draws in track-relative coordinates; the translate at the end undoes
		// this one and must stay paired with it.
		g.translate(trackRect.x, trackRect.y);

		int cx = 0, cy = 0, cw = 0, ch = 0;

		// cx and cy are the groove's left and top, while cw and ch act as its right and bottom
		// coordinates, not sizes. A horizontal slider with overhang 2 gets cy 3 and ch 5, so
		// drawRect covers rows 3 to 4 and the white highlight lies on row 5; with overhang 0 the
		// groove moves down to rows 5 to 6.
		if (slider.getOrientation() == JSlider.HORIZONTAL ) {
			ch = 7 - getThumbOverhang();
			cy = 5 - getThumbOverhang();
			cw = trackRect.width - 1;
		} else {
			cx = 5 - getThumbOverhang();
			cw = 7 - getThumbOverhang();
			ch = trackRect.height - 1;
		}

		// An enabled slider gets the dark outline with white and gray bevel lines; a disabled
		// slider gets a single gray outline.
		if (slider.isEnabled()) {
			g.setColor(ControlDarkShadow);
			g.drawRect(cx, cy, cw - cx - 1, ch - cy - 1);
			g.setColor(ControlHighlight);
			g.drawLine(cx + 1, ch, cw, ch);
			g.drawLine(cw, cy + 1, cw, ch);
			g.setColor(ControlShadow);
			g.drawLine(cx + 1, cy + 1, cw - 2, cy + 1);
			g.drawLine(cx + 1, cy + 1, cx + 1, ch -2);
		} else {
			g.setColor(ControlShadow);
			g.drawRect(cx, cy, cw - cx - 1, ch - cy-1);
		}

		// Reads the Metal superclass's filledSlider flag through super, not the field of the same
		// name declared in this class.
		if (super.filledSlider) {
			int middleOfThumb = 0;
			int fillTop = 0;
			int fillLeft = 0;
			int fillBottom = 0;
			int fillRight = 0;

			if (slider.getOrientation() == JSlider.HORIZONTAL ) {
				// Thumb center, made relative to the track origin because of the translate above;
				// thumb x 100, width 11 and track x 5 give 100.
				middleOfThumb = thumbRect.x + (thumbRect.width / 2);
				middleOfThumb -= trackRect.x;

				fillTop = !slider.isEnabled() ? cy : cy + 1;
				fillBottom = !slider.isEnabled() ? ch - 1 : ch - 2;

				// When not inverted, the fill runs from the left edge to the thumb center; when
				// inverted, it runs from the center to the right edge.
				if (!drawInverted()) {
					fillLeft = !slider.isEnabled() ? cx : cx + 1;
					fillRight = middleOfThumb;
				} else {
					fillLeft = middleOfThumb;
					fillRight = !slider.isEnabled() ? cw - 1 : cw - 2;
				}
			} else { // VERTICAL
				middleOfThumb = thumbRect.y + (thumbRect.height / 2);
				middleOfThumb -= trackRect.y;

				fillLeft = !slider.isEnabled() ? cx : cx + 1;
				fillRight = !slider.isEnabled() ? cw - 1 : cw - 2;

				// Vertical sliders fill from the thumb center down to the bottom unless inverted;
				// inverted, they fill from the top down to the center.
				if (!drawInverted()) {
					fillTop = middleOfThumb;
					fillBottom = !slider.isEnabled() ? ch - 1 : ch - 2;
				} else {
					fillTop = !slider.isEnabled() ? cy : cy + 1;
					fillBottom = middleOfThumb;
				}
			}
			// An enabled fill gets a background-colored top and left edge, with the shadow fill
			// shifted one pixel right and down inside it; a disabled fill runs from fillTop for ch
			// - cy pixels.
			if (slider.isEnabled()) {
				g.setColor(slider.getBackground());
				g.drawLine(fillLeft, fillTop, fillRight, fillTop);
				g.drawLine(fillLeft, fillTop, fillLeft, fillBottom);

				g.setColor(getControlShadow());
				g.fillRect(fillLeft+1, fillTop+1,
					fillRight - fillLeft, fillBottom - fillTop);
			} else {
				g.setColor(getControlShadow());
				g.fillRect(fillLeft, fillTop,
					fillRight - fillLeft, ch - cy);
			}
		}
		g.translate(-trackRect.x, -trackRect.y);
	}

    protected void paintHorizontalLabel( Graphics g, int value, Component label )
    {
        // Centers the label's preferred width on the value's x position, so position 120 and width
        // 20 put the left edge at 110; the caller has already moved the origin down to the label
        // row.
        int labelCenter = xPositionForValue( value );
        int labelLeft = labelCenter - label.getPreferredSize().width/2;
        g.translate( labelLeft, 0 );
        label.paint( g );
        g.translate( -labelLeft, 0 );
    }

	/**
	 * Gap between the ticks and vertical labels: calculateLabelRect adds it to the label width and
	 * paintLabels shifts the labels right by it.
	 */
	protected int getVertTickOffset() {
		return TICK_BUFFER;
	}

    protected void calculateLabelRect() {
        // With labels on, horizontal sliders widen the label band by trackBuffer on both sides so
        // that labels centered on the end values fit, and vertical sliders place the band right of
        // the ticks.
        if ( slider.getPaintLabels() )
        {
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				labelRect.x = tickRect.x - trackBuffer;
				labelRect.y = tickRect.y + tickRect.height;
				labelRect.width = tickRect.width + ( trackBuffer * 2 );
				labelRect.height = getHeightOfTallestLabel();
			} else {
				labelRect.x = tickRect.x +  tickRect.width;
				labelRect.width = getWidthOfWidestLabel() + getVertTickOffset();
				labelRect.y = tickRect.y - trackBuffer;
				labelRect.height = tickRect.height + trackBuffer * 2;
			}
        } else {
			// Without labels, the band has zero height or width but still sits right after the
			// ticks.
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				labelRect.x = tickRect.x ;
				labelRect.y = tickRect.y + tickRect.height;
				labelRect.width = tickRect.width ;
				labelRect.height =0;
			} else {
				labelRect.x = tickRect.x +  tickRect.width;
				labelRect.width = 0;
				labelRect.y = tickRect.y ;
				labelRect.height = tickRect.height ;
			}
		}
    }


    public void paintLabels( Graphics g )
    {
        Rectangle        bounds = labelRect;
        Dictionary       dictionary;
        Enumeration      keys;
        Integer          key;
        Component        label;

        // Because of the casts below, keys must be Integer values and entries must be Components;
        // a null table paints nothing.
        dictionary = slider.getLabelTable();

        if ( dictionary != null ) {
                keys = dictionary.keys();
                while ( keys.hasMoreElements() ) {
                        key = (Integer) keys.nextElement();
                        label = (Component) dictionary.get( key );

						// Only one axis is translated; the other coordinate comes from the value's
						// absolute position inside the label painters.
						if (slider.getOrientation() == JSlider.HORIZONTAL) {
							g.translate( 0, bounds.y );
							paintHorizontalLabel( g, key.intValue(), label );
							g.translate( 0, -bounds.y );
						} else {
							final int off = getVertTickOffset();
							g.translate(bounds.x + off, 0);
							paintVerticalLabel(g, key.intValue(), label);
							g.translate(-bounds.x - off, 0);
						}
                }
        }
    }

    protected void paintVerticalLabel( Graphics g, int value, Component label )
    {
        // Centers the label on the value's y position and lifts it 2 more pixels, so position 80
        // and height 16 give a top of 70.
        int labelCenter = yPositionForValue( value );
        int labelTop = labelCenter - label.getPreferredSize().height/2 - 2;
        g.translate( 0, labelTop );
        label.paint( g );
        g.translate( 0, -labelTop );
    }

	protected Color getLabelCol() {
		return Color.black;
	}

	/**
	 * Tick color hooks for subclasses; the tick painters choose between them by the slider's
	 * enabled state, and both return gray here.
	 */
	protected Color getEnabledCol() {
		return Color.gray;
	}

	protected Color getDisabledCol() {
		return Color.gray;
	}

    /**
     * Ticks start TICK_BUFFER (4) pixels into the tick band: with tickLength 6, minor ticks run
     * from 4 to 7 and horizontal major ticks from 4 to 9.
     */
    protected void paintMinorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
        g.setColor( slider.isEnabled() ? getEnabledCol() : getDisabledCol() );
        g.drawLine( x, TICK_BUFFER, x, TICK_BUFFER + tickLength/2 );
    }

    protected void paintMajorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
        g.setColor(slider.isEnabled() ? getEnabledCol() : getDisabledCol());
        g.drawLine(x, TICK_BUFFER, x, TICK_BUFFER + (tickLength - 1));
    }

    protected void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
        g.setColor( slider.isEnabled() ? getEnabledCol() : getDisabledCol() );
        g.drawLine( TICK_BUFFER, y, TICK_BUFFER + tickLength/2 , y );
    }

   protected void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int y) {
        g.setColor(slider.isEnabled() ? getEnabledCol() : getDisabledCol());
        // Vertical major ticks use the full tickLength and run from 4 to 10, one pixel longer than
        // horizontal ones.
        g.drawLine(TICK_BUFFER, y, TICK_BUFFER + tickLength, y);
    }
}
