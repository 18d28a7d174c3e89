package com.torvibex.tool.wizard;

import com.torvibex.tool.Components;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Panel to display and change the current status of a wizard (name of the steps
 * and current step).
 * 
 */
public class OverviewComponent implements I_WizardController.Listener,
		MouseListener {
	/** Default foreground */
	public final static Color FOREGROUND = Color.white;

	/** Default background */
	public final static Color BACKGROUND = Color.lightGray.darker();

	/** Wizard controller */
	private I_WizardController controller;

	/** Foreground */
	private Color foreground;

	/** Background */
	private Color background;

	private JComponent panel;

	private Font completedFont;

	private Font enabledFont;

	private Font disabledFont;

	private Font currentFont;

	private Color completedColor;

	private Color enabledColor;

	private Color disabledColor;

	private Color currentColor;

	/** Labels for the names of the steps */
	private JLabel[] labels;

	public OverviewComponent(I_WizardController controller) {
		this(controller, FOREGROUND, BACKGROUND);
	}

	/**
	 * Creates a new step overview component.
	 * 
	 * @param controller
	 *            Wizard controller
	 * @param foreground
	 *            Foreground of the overview panel
	 * @param background
	 *            Background of the overview panel
	 */
	public OverviewComponent(I_WizardController controller, Color foreground,
			Color background) {
		this.controller = controller;
		this.foreground = foreground;
		this.background = background;

		// The current step is shown in bold derived from the look-and-feel label font. All other
		// states use the plain label font and differ only in colour.
		currentFont = UIManager.getDefaults().getFont("Label.font")
				.deriveFont(Font.BOLD);
		currentColor = UIManager.getDefaults().getColor("Label.foreground");

		completedFont = UIManager.getDefaults().getFont("Label.font");
		completedColor = UIManager.getDefaults().getColor("Label.foreground");

		disabledFont = UIManager.getDefaults().getFont("Label.font");
		disabledColor = UIManager.getDefaults().getColor("Label.disabledForeground");

		enabledFont = UIManager.getDefaults().getFont("Label.font");
		enabledColor = UIManager.getDefaults().getColor("Label.foreground");

		VerticalLayout vl = new VerticalLayout(0, 0F);
		vl.setExtraBorder(2, 2, 2, 2);
		panel = OrbitComponents.createPanel(vl);
		// Must run after panel and currentFont are set, because rebuildLabels adds to the panel
		// and measures text with currentFont.
		rebuildLabels();

		// Registered only after the labels exist, because every callback reads the labels array.
		this.controller.addListener(this);
	}

	/**
	 * Rebuild the labels if the list of steps changed.
	 */
	private void rebuildLabels() {
		// The old labels are detached from the panel and unhooked from this listener, so
		// rebuilding leaves no stale labels that still report clicks here.
		panel.removeAll();
		if (labels != null) {
			int nLabels = labels.length;
			for (int a = 0; a < nLabels; a++) {
				labels[a].removeMouseListener(this);
			}
		}

		int nSteps = controller.getStepCount();
		labels = new JLabel[nSteps];
		int longestLabel = 0;
		// Uses the identity transform with no antialiasing or fractional metrics. The +1 before
		// truncation rounds up, so 57.4 becomes 58 rather than 57 and the text is not clipped.
		FontRenderContext frc = new FontRenderContext(null, false, false);
		for (int a = 0; a < nSteps; a++) {
			String name = controller.getStepName(a);
			String description = controller.getStepDescription(a);

			JLabel label = OrbitComponents.createLabel(name);
			label.setToolTipText(description);
			label.addMouseListener(this);
			// This colour holds only until the first style update. updateLabelStyles overwrites
			// every label's foreground with a state colour.
			if (foreground != null) {
				label.setForeground(foreground);
			}
			labels[a] = label;
			panel.add(labels[a]);

			// width is measured with the bold font so the panel does not resize when a step becomes current
			longestLabel = (int) Math.max(longestLabel, currentFont
					.getStringBounds(name, frc).getWidth() + 1);
		}
		// The panel's insets are added to the text width, so a 58 px label with 2 px insets on
		// each side asks for 62 px.
		Insets i = panel.getInsets();
		Components.setPreferredWidth(panel, longestLabel + i.left + i.right);
	}

	/**
	 * Get the component with the step names
	 * 
	 * @return Component
	 */
	public JComponent getComponent() {
		return panel;
	}

	/** Mouse listener */
	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			Object source = e.getSource();
			// The source is matched by identity against the current labels. A click on a disabled
			// step is consumed without changing the step.
			for (int a = 0; a < labels.length; a++) {
				if (labels[a] == source) {
					if (controller.isEnabled(a)) {
						controller.setStepIndex(a);
					}
					return;
				}
			}
		} catch (Exception ex) {
			// Exceptions are logged instead of thrown, so a failing controller does not break
			// mouse event dispatch.
			Message.printError("OverviewComponent", ex,
					"Error while processing event");
		}
	}

	/** Mouse listener */
	@Override
	public void mouseEntered(MouseEvent e) {
	}

	/** Mouse listener */
	@Override
	public void mouseExited(MouseEvent e) {
	}

	/** Mouse listener */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	/** Mouse listener */
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	private void updateLabelStyles() {
		for (int a = 0; a < labels.length; a++) {
			Font font;
			Color color;
			// Precedence is current, then completed, then disabled, then enabled. A completed step
			// keeps the completed style even when it is disabled.
			if (a == controller.getStepIndex()) {
				font = currentFont;
				color = currentColor;
			} else if (controller.isCompleted(a)) {
				font = completedFont;
				color = completedColor;
			} else if (!controller.isEnabled(a)) {
				font = disabledFont;
				color = disabledColor;
			} else {
				font = enabledFont;
				color = enabledColor;
			}
			labels[a].setFont(font);
			labels[a].setForeground(color);
		}
	}

	@Override
	public void changedStepIndex() {
		updateLabelStyles();
	}

	@Override
	public void changedStepConfiguration() {
		// The new labels carry only the constructor foreground, so styles must be reapplied.
		// validate and repaint are needed because the children were replaced.
		rebuildLabels();
		updateLabelStyles();
		panel.validate();
		panel.repaint();
	}

	@Override
	public void changedStepStatus() {
		updateLabelStyles();
	}

	/**
	 * Finish and cancel state have no visual effect on the step overview.
	 */
	@Override
	public void canFinish(boolean finishable) {
	}

	@Override
	public void canCancel(boolean cancellable) {
	}
}
