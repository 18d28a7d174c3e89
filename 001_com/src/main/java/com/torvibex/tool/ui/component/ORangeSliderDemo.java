/*
 * Runs a small window that shows a range slider from 0 to 10 with two labelled read-outs of its
 * lower and upper values. A change listener keeps the read-outs up to date while either thumb
 * moves, and display sets starting values of 3 and 7 before showing the frame. Run from main, the
 * window is built on the Swing event thread and closing it ends the program.
 */
package com.torvibex.tool.ui.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * <code>ORangeSliderDemo</code> is a demonstration class that shows how
 * <code>ORangeSlider</code> is being used.
 * </p>
 * <p>
 * <code>ORangeSliderDemo</code> is a <code>JPanel</code> that shows the range
 * slider component and reports the state of the slider as it's being moved.
 * </p>
 * 
 */
public class ORangeSliderDemo extends JPanel {
	/** Label for the lower slider value. */
	private JLabel lowerLabel = new JLabel();
	/** Lower slider value. */
	private JLabel lowerValueLabel = new JLabel();
	/** Label for the upper slider value. */
	private JLabel upperLabel = new JLabel();
	/** Upper slider value. */
	private JLabel upperValueLabel = new JLabel();
	
	/** Range slider. */
	private ORangeSlider rangeSlider = new ORangeSlider();

	/**
	 * Constructs a <code>ORangeSliderDemo</code>.
	 */
	public ORangeSliderDemo() {
		super();
		
		setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		setLayout(new GridBagLayout());
		
		lowerLabel.setText("Lower value:");
		upperLabel.setText("Upper value:");
		
		lowerValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
		upperValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
		
		// Only the width is fixed at 240; the height stays what the slider asks for.
		rangeSlider.setPreferredSize(new Dimension(240, rangeSlider.getPreferredSize().height));
		rangeSlider.setMinimum(0);
		rangeSlider.setMaximum(10);
		rangeSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// getValue gives the lower thumb and getUpperValue the upper one, so both
				// read-outs are rewritten on every change to either thumb.
				ORangeSlider s = (ORangeSlider)e.getSource();
				
				lowerValueLabel.setText(String.valueOf(s.getValue()));
				upperValueLabel.setText(String.valueOf(s.getUpperValue()));
			}
		});

		// Labels go in column 0 and values in column 1. The right inset of 3 separates each label
		// from its value, and the bottom insets space the rows.
		add(lowerLabel,
			new GridBagConstraints(
					0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, 
					GridBagConstraints.NONE, 
					new Insets(0, 0, 3, 3), 0, 0)
		);
		
		add(lowerValueLabel,
			new GridBagConstraints(
					1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, 
					GridBagConstraints.NONE, 
					new Insets(0, 0, 3, 0), 0, 0)
		);
		
		add(upperLabel,
				new GridBagConstraints(
						0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.NONE, 
						new Insets(0, 0, 3, 3), 0, 0)
		);
		
		// The larger bottom inset of 6 leaves a gap between the read-outs and the slider.
		add(upperValueLabel,
				new GridBagConstraints(
						1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, 
						GridBagConstraints.NONE, 
						new Insets(0, 0, 6, 0), 0, 0)
		);
		
		// A grid width of 2 makes the slider span both columns beneath the read-outs.
		add(rangeSlider,
			new GridBagConstraints(
					0, 2, 2, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, 
					GridBagConstraints.NONE, 
					new Insets(0, 0, 0, 0), 0, 0)
		);
	}

	/**
	 * Displays <code>ORangeSliderDemo</code> within a <code>JFrame</code>.
	 */
	public void display() {
		// The lower value is set before the upper, both inside the 0 to 10 range set in the
		// constructor.
		rangeSlider.setValue(3);
		rangeSlider.setUpperValue(7);
		
		// The read-outs are filled here from the slider's current values so they match the values
		// just set.
		lowerValueLabel.setText(String.valueOf(rangeSlider.getValue()));
		upperValueLabel.setText(String.valueOf(rangeSlider.getUpperValue()));
		
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setResizable(false);
		frame.setTitle("Range Slider Demo");
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(this, BorderLayout.CENTER);
		// pack sizes the frame to the panel's preferred size, and because the frame is not
		// resizable that size stays.
		frame.pack();
		// A null reference centers the frame on the screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * ORangeSliderDemo's entry point.
	 */
	public static void main(String args[]) {
		try {
			// If the system look and feel cannot be set, the error is printed and the demo runs
			// with Swing's default one.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		// The frame is built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new ORangeSliderDemo().display();
			}
		});
	}
}
