package com.torvibex.tool.ui.component;

import com.torvibex.tool.ui.OrbitColor;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Slider with two thumbs that select a range. The lower thumb is the slider's value and the upper
 * one its value plus its extent, so the model keeps lower <= upper.
 */
@SuppressWarnings("serial")
public class ORangeSlider extends JSlider {

	public ORangeSlider() {
		this(0, 10);
	}

	public ORangeSlider(int min, int max) {
		super(min, max);
		setExtent(0);
	}

	@Override
	public void updateUI() {
		setUI(new RangeSliderUI(this));
		updateLabelUIs();
	}

	/**
	 * Moves the lower thumb, which stays between the minimum and the upper thumb.
	 */
	@Override
	public void setValue(int value) {
		int oldValue = getValue();
		if (oldValue == value)
			return;
		int upper = oldValue + getExtent();
		int newValue = Math.min(Math.max(getMinimum(), value), upper);
		getModel().setRangeProperties(newValue, upper - newValue, getMinimum(), getMaximum(),
				getValueIsAdjusting());
	}

	public int getUpperValue() {
		return getValue() + getExtent();
	}

	/**
	 * Moves the upper thumb, which stays between the lower thumb and the maximum.
	 */
	public void setUpperValue(int value) {
		int lower = getValue();
		setExtent(Math.min(Math.max(0, value - lower), getMaximum() - lower));
	}

	/**
	 * Paints the second thumb and the selected range, and drags whichever thumb is pressed.
	 */
	static class RangeSliderUI extends BasicSliderUI {

		private Rectangle upperThumbRect = new Rectangle();
		private boolean upperThumbSelected;

		RangeSliderUI(JSlider slider) {
			super(slider);
		}

		@Override
		protected TrackListener createTrackListener(JSlider slider) {
			return new RangeTrackListener();
		}

		@Override
		protected ChangeListener createChangeListener(JSlider slider) {
			return new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					calculateThumbLocation();
					slider.repaint();
				}
			};
		}

		@Override
		protected void calculateThumbSize() {
			super.calculateThumbSize();
			upperThumbRect.setSize(thumbRect.width, thumbRect.height);
		}

		@Override
		protected void calculateThumbLocation() {
			super.calculateThumbLocation();
			int upper = slider.getValue() + slider.getExtent();
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				upperThumbRect.x = xPositionForValue(upper) - upperThumbRect.width / 2;
				upperThumbRect.y = trackRect.y;
			} else {
				upperThumbRect.x = trackRect.x;
				upperThumbRect.y = yPositionForValue(upper) - upperThumbRect.height / 2;
			}
		}

		@Override
		public void paintTrack(Graphics g) {
			super.paintTrack(g);
			// The range between the two thumb centres.
			g.setColor(OrbitColor.ORBIT_BLUE);
			if (slider.getOrientation() == JSlider.HORIZONTAL) {
				int y = trackRect.y + trackRect.height / 2 - 1;
				g.fillRect(thumbRect.x + thumbRect.width / 2, y,
						upperThumbRect.x - thumbRect.x, 3);
			} else {
				int x = trackRect.x + trackRect.width / 2 - 1;
				g.fillRect(x, upperThumbRect.y + upperThumbRect.height / 2, 3,
						thumbRect.y - upperThumbRect.y);
			}
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			super.paint(g, c);
			// paintThumb paints at thumbRect, so it is pointed at the upper thumb for a moment.
			Rectangle lowerThumbRect = thumbRect;
			thumbRect = upperThumbRect;
			paintThumb(g);
			thumbRect = lowerThumbRect;
		}

		private class RangeTrackListener extends TrackListener {
			private boolean lowerDragging;
			private boolean upperDragging;

			@Override
			public void mousePressed(MouseEvent e) {
				if (!slider.isEnabled())
					return;
				currentMouseX = e.getX();
				currentMouseY = e.getY();
				if (slider.isRequestFocusEnabled())
					slider.requestFocus();
				// Where the thumbs overlap, the one last moved is taken.
				boolean onLower = thumbRect.contains(currentMouseX, currentMouseY);
				boolean onUpper = upperThumbRect.contains(currentMouseX, currentMouseY);
				if (onUpper && (upperThumbSelected || !onLower)) {
					upperDragging = true;
					upperThumbSelected = true;
					offset = slider.getOrientation() == JSlider.HORIZONTAL
							? currentMouseX - upperThumbRect.x : currentMouseY - upperThumbRect.y;
				} else if (onLower) {
					lowerDragging = true;
					upperThumbSelected = false;
					offset = slider.getOrientation() == JSlider.HORIZONTAL
							? currentMouseX - thumbRect.x : currentMouseY - thumbRect.y;
				} else
					return;
				slider.setValueIsAdjusting(true);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (!slider.isEnabled() || !(lowerDragging || upperDragging))
					return;
				currentMouseX = e.getX();
				currentMouseY = e.getY();
				int value;
				if (slider.getOrientation() == JSlider.HORIZONTAL)
					value = valueForXPosition(currentMouseX - offset + thumbRect.width / 2);
				else
					value = valueForYPosition(currentMouseY - offset + thumbRect.height / 2);
				if (upperDragging)
					((ORangeSlider) slider).setUpperValue(value);
				else
					slider.setValue(value);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				lowerDragging = false;
				upperDragging = false;
				slider.setValueIsAdjusting(false);
			}
		}
	}

}
