/*
 * Builds the wizard's navigation area: a content panel showing the current step's component or
 * help, plus first, previous, next, finish, cancel and help controls laid out either compactly at
 * the west or as a rounded button bar at the south. The constructor creates the actions with
 * itself as their listener, starts them all disabled, and then registers with the wizard's event
 * manager. After that, step-index and configuration events run updateButtons and then
 * updateContent, state events run only updateButtons, and canFinish and canCancel set the finish
 * and cancel actions directly. Button presses arrive in actionPerformed, which calls into the
 * wizard or its step list; only help refreshes the view itself.
 */
package com.torvibex.tool.wizard2.container;

import com.torvibex.tool.action.ToolAction;
import com.torvibex.tool.action.ToolActionFactory;
import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.layout.TableLayout;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.ui.OrbitColor;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.ui.border.RoundLineBorder;
import com.torvibex.tool.wizard2.I_Wizard;
import com.torvibex.tool.wizard2.I_WizardStep;
import com.torvibex.tool.wizard2.I_WizardStep2;
import com.torvibex.tool.wizard2.WizardEventManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public final class NavigationComponent implements ToolAction.Listener, WizardEventManager.Listener {
	
	public static Dimension SIZE_STANDARD = new Dimension(300, 25);

	public static Dimension SIZE_WINDOW_UI = new Dimension(300, 15);

	/**
	 * Any style value other than STYLE_COMPACT builds the normal layout.
	 */
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_COMPACT = 1;
	
	private int style;
	private I_Wizard wizard;
	
	private Color backgroundColor;
	private Color transparentColor;
	private Color borderColor;
	
	private JPanel contentPanel;
	private JPanel rootPanel;
	
	private ToolAction firstAction;
	private ToolAction previousAction;
	private	ToolAction helpAction;
	private ToolAction cancelAction;
	private	ToolAction finishAction;
	private ToolAction nextAction;
	private JButton nextButton;
	private JToggleButton helpToggle;
	
	private JPanel compactButtonPanel;
	private JPanel buttonPanel;
	
	public NavigationComponent(int style,I_Wizard wizard) {
		
		this.style = style;
		this.wizard = wizard;
		
		this.backgroundColor = OrbitColor.GRAY_6;
		// Alpha 0 makes this fully transparent; in normal style it fills the outside of
		// rootPanel's rounded border.
		this.transparentColor = new Color(0, 0, 0, 0);
		this.borderColor = OrbitColor.GRAY_4;
		
		// Every action reports to this object's actionPerformed, which tells them apart by
		// identity, not by key.
		this.firstAction = ToolActionFactory.create("", "tool.wizard.first", "First", "", this);
		this.previousAction = ToolActionFactory.create("", "tool.wizard.previous", "Previous", "", this);
		this.nextAction = ToolActionFactory.create("", "tool.wizard.next", "Next", "", this);
		this.finishAction = ToolActionFactory.create("", "tool.wizard.finish", "Finish", "", this);
		this.cancelAction = ToolActionFactory.create("", "tool.wizard.cancel", "Cancel", "", this);
		this.helpAction = ToolActionFactory.create("", "tool.wizard.help", "Help", "", this);
		
		// All actions start disabled. Cancel and finish change only through canCancel and
		// canFinish; the others change through updateButtons.
		this.firstAction.setEnabled(false);
		this.previousAction.setEnabled(false);
		this.nextAction.setEnabled(false);
		this.finishAction.setEnabled(false);
		this.cancelAction.setEnabled(false);
		this.helpAction.setEnabled(false);
				
		this.helpToggle = this.helpAction.createToggleButton(false,true,false,true);
		
		this.contentPanel = OrbitComponents.createPanel(new BorderLayout());
		
		this.contentPanel.setOpaque(true);
		this.contentPanel.setBackground(this.backgroundColor);
		// The content area is sized to the largest step up front, so switching steps does not
		// resize it. setSize applies that size before any layout pass.
		this.contentPanel.setPreferredSize(preferredStepSize());
		this.contentPanel.setSize(this.contentPanel.getPreferredSize());
		
		if (this.style==STYLE_COMPACT) {
			
			this.compactButtonPanel = OrbitComponents.createPanel(new TableLayout(2,new Insets(3,3,3,3),5,5));
			
			this.compactButtonPanel.add(previousAction.createButton(false,true,true));
			this.nextButton = nextAction.createButton(false,true,true);
			this.compactButtonPanel.add(this.nextButton);
			this.compactButtonPanel.add(firstAction.createButton(false,true,true));
			// At construction only wizard-level help enables the toggle, and the toggle is added
			// only in that case, so help that exists only on a step has no visible toggle.
			helpToggle.setEnabled(this.wizard.getHelpComponent()!=null);
			this.compactButtonPanel.add(this.cancelAction.createButton(false, true, true));
			this.compactButtonPanel.add(this.finishAction.createButton(false,true,true));
			if (this.wizard.getHelpComponent()!=null) {
				this.compactButtonPanel.add(helpToggle);
			}
			
			this.rootPanel = OrbitComponents.createPanel(new BorderLayout());
			this.rootPanel.add(this.contentPanel, BorderLayout.CENTER);
			this.rootPanel.add(this.compactButtonPanel, BorderLayout.WEST);
		} else {
			// Normal order is cancel, first, previous, next, finish, then help, with 8 px between
			// buttons.
			JPanel buttons = OrbitComponents.createPanel(new HorizontalLayout(8,0.5f));
			helpToggle.setEnabled(this.wizard.getHelpComponent()!=null);
			buttons.add(this.cancelAction.createButton(OrbitComponents.ButtonStyle.Image, false, true, true));
			
			buttons.add(firstAction.createButton(OrbitComponents.ButtonStyle.Image,false,true,true));
			buttons.add(previousAction.createButton(OrbitComponents.ButtonStyle.Image,false,true,true));
			this.nextButton = nextAction.createButton(OrbitComponents.ButtonStyle.Image,false,true,true);
			buttons.add(this.nextButton);
			buttons.add(this.finishAction.createButton(OrbitComponents.ButtonStyle.Image,false,true,true));
			if (this.wizard.getHelpComponent()!=null) {
				buttons.add(helpToggle);
			}
			
			this.buttonPanel = OrbitComponents.createPanel(new VerticalLayout(0,0.5f));
			this.buttonPanel.setBorder(new RoundLineBorder(OrbitComponents.DefaultRounding,borderColor,backgroundColor));
			this.buttonPanel.add(buttons);
			
			this.rootPanel = OrbitComponents.createPanel(new BorderLayout());
			this.rootPanel.add(this.contentPanel, BorderLayout.CENTER);
			this.rootPanel.add(this.buttonPanel, BorderLayout.SOUTH);
			this.rootPanel.setBorder(new RoundLineBorder(OrbitComponents.DefaultRounding,backgroundColor,transparentColor));
	    }
		
        // Registration happens last, after every field is set, so callbacks never see a half-built
        // object.
        this.wizard.getEventManager().addListener(this);
		
	}
	
	public NavigationComponent(I_Wizard wizard) {
		this(STYLE_NORMAL,wizard);
	}
	
	/**
	 * Takes the largest width and height over all step components, with a floor of 160x100. For
	 * example, steps of 200x80 and 150x300 give 200x300. Null components and null sizes are
	 * skipped.
	 */
	private Dimension preferredStepSize() {
		int width = 160;
		int height = 100;
		for (int i=0;i<this.wizard.getStepList().size();i++) {
			JComponent component = this.wizard.getStepList().get(i).getComponent();
            if (component!=null) {
            	Dimension size = component.getPreferredSize();
            	if (size!=null) {
    				width = Math.max(width, size.width);
    				height = Math.max(height, size.height);
            	}
            }
		}
		return new Dimension(width, height);
	}
	
	/**
	 * Rebuilds rootPanel from the stored panels; buttons false leaves only the content area, in
	 * either style.
	 */
	public final void refreshComponents(boolean buttons) {
		this.rootPanel.removeAll();
		if (buttons) {
			if (this.style==STYLE_COMPACT) {
				this.rootPanel.add(this.contentPanel, BorderLayout.CENTER);
				this.rootPanel.add(this.compactButtonPanel, BorderLayout.WEST);
			} else {
				this.rootPanel.add(this.contentPanel, BorderLayout.CENTER);
				this.rootPanel.add(this.buttonPanel, BorderLayout.SOUTH);
			}
		} else {
			this.rootPanel.add(this.contentPanel, BorderLayout.CENTER);
		}
		this.rootPanel.revalidate();
		this.rootPanel.repaint();
	}
	
	public final ToolAction getHelpAction() {
		return this.helpAction;
	}
	
	public final ToolAction getCancelAction() {
		return this.cancelAction;
	}
	
	/**
	 * Returns the action, not a button component; the same applies to getPreviousButton and
	 * getNextButton.
	 */
	public final ToolAction getFirstButton() {
		return this.firstAction;
	}
	
	public final ToolAction getPreviousButton() {
		return this.previousAction;
	}
	
	/**
	 * The next button is the only button component kept as a field.
	 */
	public final JButton getNextButtonComponent() {
		return this.nextButton;
	}
	
	public final ToolAction getNextButton() {
		return this.nextAction;
	}
	
	public final ToolAction getFinishAction() {
		return this.finishAction;
	}
	
	public final JComponent getComponent() {
		return this.rootPanel;
	}
	
	/**
	 * Checks the half-open range [startIndex, stopIndex); an empty range returns false.
	 */
	private boolean anyStepEnabled(int startIndex,int stopIndex) {
		for (int i=startIndex;i<stopIndex;i++) {
			if (this.wizard.getStepList().get(i).isEnabled()) {
				return true;
			}
		}
		return false;
	}
	
	private void updateButtons() {
		// activate the help button when a specific help is present
		boolean activateHelpButton = this.wizard.getHelpComponent()!=null;
		int index = this.wizard.getStepList().getStepIndex();
		if (index>=0&&index<this.wizard.getStepList().size()) {
			I_WizardStep step = this.wizard.getStepList().get(index);
			if (step.getHelpComponent()!=null) activateHelpButton = true;
		}
		
		this.helpToggle.setEnabled(activateHelpButton);
		// Deselecting a disabled toggle makes updateContent fall back to the step component.
		if (this.helpToggle.isEnabled()==false) {
			this.helpToggle.setSelected(false);
		}
		
		// While help is shown, first, previous and next are disabled and the method returns early,
		// so helpAction keeps its old enabled state on this path.
		if (helpToggle.isSelected()) {
			firstAction.setEnabled(false);
			previousAction.setEnabled(false);
			nextAction.setEnabled(false);
			return;
		} else {
			int stepIndex = this.wizard.getStepList().getStepIndex();
			if (stepIndex==0) {
				firstAction.setEnabled(false);
			} else {
				// First is enabled only when step 0 itself is enabled, not when any earlier step
				// is.
				firstAction.setEnabled(this.wizard.getStepList().get(0).isEnabled());
			}

			if (stepIndex==0) {
				previousAction.setEnabled(false);
			} else {
				// Example: with four steps at index 2, previous is enabled if step 0 or step 1 is
				// enabled, and next is enabled if step 3 is.
				previousAction.setEnabled(anyStepEnabled(0,stepIndex));
			}

			if (stepIndex==this.wizard.getStepList().size()-1) {
				nextAction.setEnabled(false);
			} else {
				nextAction.setEnabled(anyStepEnabled(stepIndex+1,this.wizard.getStepList().size()));
			}
		}
		
		// helpAction follows only the wizard-level help, unlike the toggle, which also considers
		// help on the current step.
		helpAction.setEnabled(this.wizard.getHelpComponent()!=null);
		
	}
	
	private void updateContent() {
		
		int i = this.wizard.getStepList().getStepIndex();
		// An out-of-range index leaves the displayed content unchanged.
		if (i>=0&&i<this.wizard.getStepList().size()) {
			JComponent wizardStepComponent = this.wizard.getStepList().get(i).getComponent();
			JComponent wizardStepHelpComponent = this.wizard.getStepList().get(i).getHelpComponent();
		
			JComponent display = null;
			// In help mode, the step's own help takes precedence over the wizard's help. If
			// neither exists, display stays null and the content area is left empty.
			if (this.helpToggle.isSelected()) {
				if (wizardStepHelpComponent!=null) {
		            display = wizardStepHelpComponent;
				} else {
		            display = this.wizard.getHelpComponent();
				}
			} else {
	            display = wizardStepComponent;
			}

			this.contentPanel.removeAll();
			if (display!=null) {
				this.contentPanel.add(display,BorderLayout.CENTER);
			}
			this.rootPanel.revalidate();
			this.contentPanel.revalidate();
			this.contentPanel.repaint();
		}
	}
	
	@Override
	public final void changedStepConfiguration() {
		updateButtons();
		updateContent();
	}
	
	@Override
	public final void changedStepIndex() {
		updateButtons();
		updateContent();
	}
	
	@Override
	public final void changedStepStates() {
		updateButtons();
	}
	
	@Override
	public final void canFinish(boolean yes) {
		finishAction.setEnabled(yes);
	}

	@Override
	public final void canCancel(boolean yes) {
		cancelAction.setEnabled(yes);
	}

	@Override
	public final void actionPerformed(ToolAction action) {
		if (action == cancelAction) {
			this.wizard.cancel();
		} else if (action == finishAction) {
			this.wizard.finish();
		} else if (action == firstAction) {
			this.wizard.getStepList().setStepIndex(0);
		} else if (action == previousAction) {
			this.wizard.getStepList().previousStep();
		} else if (action == nextAction) {
			int stepIndex = this.wizard.getStepList().getStepIndex();
			I_WizardStep wizardStep = this.wizard.getStepList().get(stepIndex);
			// A step implementing I_WizardStep2 can block moving forward; if canProceed returns
			// false, the index stays where it is.
			if (wizardStep instanceof I_WizardStep2 ) {
				I_WizardStep2 wizardStep2 = I_WizardStep2.class.cast(wizardStep);
				if (wizardStep2.canProceed()==false) {
					return;
				}
			}
			this.wizard.getStepList().nextStep();
		} else if (action == helpAction) {
			updateButtons();
			updateContent();
		}
	}

}
