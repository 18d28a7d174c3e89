package com.torvibex.tool.wizard;

import com.torvibex.tool.action.ToolAction;
import com.torvibex.tool.action.ToolActionFactory;
import com.torvibex.tool.layout.HorizontalLayout;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.ui.OrbitColor;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.ui.border.RoundLineBorder;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 *
 * A component to navigate in a wizard
 * 
 *
 */
public class NavigationComponent 
		implements ToolAction.Listener, I_WizardController.Listener {

	
	// ********************************************************
	// CONSTANTS
	
	/** The foreground color */
	public static final Color FOREGROUND = Color.black;
	/** The background color */
	public static final Color BACKGROUND = new Color(220, 220, 220);
	
	
	// ********************************************************
	// VARIABLES

	/** The parent controler */
	private I_WizardController controller;
	
	/** The background color of the panels */
	private Color backgroundColor;
	/** The transparent color around the root panel */
	private Color transparentColor;
	/** The border color of the buttons panel */
	private Color borderColor;
	
	/** The contained component */
	private JPanel contentPanel;
	/** The last pressed button type */
	private int lastPressedButton;
	/** The root panel containing the tab panel and buttons */
	private JPanel rootPanel;
	
	/** The help toggle button */
	private JToggleButton helpToggleButton;
	/** The first Action */
	private ToolAction firstAction;
	/** The previous Action */
	private ToolAction previousAction;
	/** The next Action */
	private ToolAction nextAction;
	/** The help Action */
	private ToolAction helpAction;
	/** The cancel button */
	private ToolAction cancelAction;
	/** The finish button */
	private ToolAction finishAction;
	
	
	// ********************************************************
	// ENUMS
	/** The constant for no action */
	public static final int NONE = 0;
	/** The constant for cancel action */
	public static final int CANCEL = 1;
	/** The constant for first action */
	public static final int FIRST = 2;
	/** The constant for prev action */
	public static final int PREVIOUS = 3;
	/** The constant for next action */
	public static final int NEXT = 4;
	/** The constant for finish action */
	public static final int FINISH = 5;
	
	
	// ********************************************************
	// CONSTRUCTORS
	
	/**
	 * Creates the component with the default colors
	 */
	public NavigationComponent( I_WizardController controller ) {
		this( controller, FOREGROUND, BACKGROUND );
	}

	/**
	 * Creates the component
	 */
	public NavigationComponent( I_WizardController controller, Color foreColor, Color backColor ) {
		super();
		
		// initialise the parameters
		this.controller = controller;
		
		// initialise the colors
		backgroundColor = backColor;

		// This fully transparent color fills the area outside the root panel's rounded border.
		transparentColor = new Color(0, 0, 0, 0);
		borderColor = OrbitColor.GRAY_4;
		
		firstAction = ToolActionFactory.create( "", 
				"tool.wizard.first", "First", "", 
				this );
		previousAction = ToolActionFactory.create( "", 
				"tool.wizard.previous", "Previous", "", 
				this );
		nextAction = ToolActionFactory.create( "", 
				"tool.wizard.next", "Next", "", 
				this );
		finishAction = ToolActionFactory.create( "", 
				"tool.wizard.finish", "Finish", "", 
				this );
		cancelAction = ToolActionFactory.create( "", 
				"tool.wizard.cancel", "Cancel", "", 
				this );
		helpAction = ToolActionFactory.create( "", 
				"tool.wizard.help", "Help", "", 
				this );
		
		
		// All actions start disabled. Navigation buttons are enabled by updateButtonStates on
		// controller events, while finish and cancel are enabled only through canFinish and
		// canCancel.
		firstAction.setEnabled( false );
		previousAction.setEnabled( false );
		nextAction.setEnabled( false );
		finishAction.setEnabled( false );
		cancelAction.setEnabled( false );
		helpAction.setEnabled( false );
		
		// Help mode is the selected state of this toggle button.
		helpToggleButton = helpAction.createToggleButton( false, true, false, true );
		
		// create the panel
		contentPanel = OrbitComponents.createPanel( new BorderLayout() );
		// The content stays empty until a step index or step configuration event calls
		// updateContent.
		contentPanel.setOpaque( true );
		contentPanel.setBackground( backgroundColor );
		contentPanel.setForeground( foreColor );
		contentPanel.setSize( contentPanel.getPreferredSize() );
		
		// create the buttons panel
		JPanel buttonsPanel = OrbitComponents.createPanel( new HorizontalLayout(8, 0.5F) );
		
		// The help component is sampled only at construction. The help button is enabled and added
		// only if a help component exists at this point.
		helpToggleButton.setEnabled( this.controller.getHelpComponent() != null );
		
		buttonsPanel.add( cancelAction.createButton( OrbitComponents.ButtonStyle.Image, false, true, true ) );

		buttonsPanel.add( firstAction.createButton( OrbitComponents.ButtonStyle.Image, false, true, true ) );
		buttonsPanel.add( previousAction.createButton( OrbitComponents.ButtonStyle.Image, false, true, true ) );
		buttonsPanel.add( nextAction.createButton( OrbitComponents.ButtonStyle.Image, false, true, true ) );
		buttonsPanel.add( finishAction.createButton( OrbitComponents.ButtonStyle.Image, false, true, true ) );
		if( this.controller.getHelpComponent() != null )
			buttonsPanel.add( helpToggleButton );
		
		JPanel buttonsPanelContainer = OrbitComponents.createPanel( new VerticalLayout( 0, 0.5F ) );
		buttonsPanelContainer.setBorder( new RoundLineBorder( OrbitComponents.DefaultRounding, borderColor, backgroundColor ) );
		buttonsPanelContainer.add( buttonsPanel );
		
		// create the root panel
		rootPanel = OrbitComponents.createPanel( new BorderLayout() );
		rootPanel.add( contentPanel, BorderLayout.CENTER );
		rootPanel.add( buttonsPanelContainer, BorderLayout.SOUTH );
		rootPanel.setBorder( new RoundLineBorder( OrbitComponents.DefaultRounding, backgroundColor, transparentColor ) );
		
		// store the attributes
		this.controller.addListener( this );
	}

	
	// ********************************************************
	// METHODS
	
	/**
	 * Retrieves the component to add.
	 * @return The component to add
	 */
	public JComponent getComponent() {
		return rootPanel;
	}

	
	// ********************************************************
	//  Action events
	
	/**
	 * @param startIndex The first index to check
	 * @param endIndex The index following the last index to check
	 * @return true if at least one step is enabled in between the specified indexes
	 */
	private boolean isAnyStepEnabled( int startIndex, int endIndex ) {
		// check if one step is enabled in the range
		for( int i=startIndex; i<endIndex; i++ ) {
			// Returns true on the first enabled step found. An empty range (start >= end) gives
			// false.
			if( controller.isEnabled( i ) )
				return true;
		}
		// no step found
		return false;
	}
	
	/**
	 * Updates the button states following the selected step and the 
	 * steps states.
	 */
	private void updateButtonStates() {
		// if in help mode then all transitions are disabled
		if( helpToggleButton.isSelected() ) {
			// Help mode blocks step transitions. helpAction is left as it is so help mode can
			// still be left.
			firstAction.setEnabled( false );
			previousAction.setEnabled( false );
			nextAction.setEnabled( false );
			return;
		}
		
		// get the step index to configure
		int stepIndex = this.controller.getStepIndex();
		
		// configure the first button
		if( stepIndex == 0 )
			firstAction.setEnabled( false );
		else
			firstAction.setEnabled( this.controller.isEnabled( 0 ) );

		// configure the back buttons
		if( stepIndex == 0 )
			previousAction.setEnabled( false );
		else {
			// Previous is enabled when any earlier step is enabled, not just the adjacent one,
			// which matches the backward search in actionPerformed.
			previousAction.setEnabled( isAnyStepEnabled( 0, stepIndex ) );
		}
		
		// configure the next button
		if( stepIndex == this.controller.getStepCount()-1 )
			nextAction.setEnabled( false );
		else {
			// With 0 steps, count-1 is -1, so this branch runs on the empty range (1,0) and Next
			// stays disabled.
			nextAction.setEnabled( isAnyStepEnabled( stepIndex+1, this.controller.getStepCount() ) );
		}
		
		// helpAction is enabled only here, outside help mode.
		helpAction.setEnabled( this.controller.getHelpComponent() != null );
		
	}

	/**
	 * Updates the contained panel depending on the selected steps & help mode status
	 */
	private void updateContent() {
		// get the component to show
		JComponent c = null;
		if( helpToggleButton.isSelected() )
			c = controller.getHelpComponent();
		else {
			int stepIndex = controller.getStepIndex();
			c = controller.getStepComponent( stepIndex );
		}
		
		// update the panel
		contentPanel.removeAll();
		// The help component or the current step component replaces the previous content. validate
		// runs before repaint so the new child is laid out before painting.
		contentPanel.add( c, BorderLayout.CENTER );
		contentPanel.validate();
		contentPanel.repaint();
		
	}

	@Override
	public void changedStepIndex() {
		updateButtonStates();
		updateContent();
	}

	@Override
	public void changedStepConfiguration() {
		updateButtonStates();
		updateContent();
	}

	@Override
	public void changedStepStatus() {
		// Status changes affect only the enabled flags, so the displayed component stays.
		updateButtonStates();
	}

	@Override
	public void canFinish( boolean finish ) {
		finishAction.setEnabled( finish );
	}

	@Override
	public void canCancel( boolean cancel ) {
		cancelAction.setEnabled( cancel );
	}

	/**
	 * @return Retrieve the NONE, CANCEL, FIRST, PREVIOUS, NEXT or FINISH constant
	 */
	public int getLastPressedButton() {
		return lastPressedButton;
	}

	@Override
	public void actionPerformed( ToolAction action ) {
		if( action == cancelAction ) {
			// The button is recorded before calling the controller, so cancelled() and finished()
			// can read it through getLastPressedButton.
			lastPressedButton = CANCEL;
			controller.cancelled();
		}
		else if ( action == finishAction ) {
			lastPressedButton = FINISH;
			controller.finished();
		}
		else if( action == firstAction ) {
			lastPressedButton = FIRST;
			// Step 0 is chosen without checking it, because First is enabled only when step 0 is
			// enabled.
			controller.setStepIndex( 0 );
		}
		else if( action == previousAction ) {
			lastPressedButton = PREVIOUS;
			int stepIndex = controller.getStepIndex();
			// Walks back to the nearest enabled step, skipping disabled ones; for example, from
			// step 3 with steps 1 and 2 disabled it goes to 0. If none is enabled, the index is
			// unchanged but lastPressedButton is still PREVIOUS.
			for( int i=stepIndex-1; i>=0; i-- ) {
				if( controller.isEnabled( i ) ) {
					controller.setStepIndex( i );
					return;
				}
			}
		}
		else if( action == nextAction ) {
			lastPressedButton = NEXT;
			int stepIndex = controller.getStepIndex();
			// Walks forward to the nearest enabled step in the same way, up to getStepCount()-1.
			for( int i=stepIndex+1, nc=controller.getStepCount(); i<nc; i++ ) {
				if( controller.isEnabled( i ) ) {
					controller.setStepIndex( i );
					return;
				}
			}
		}
		else if( action == helpAction ) {
			// Both refreshes read the toggle button's selected state. lastPressedButton is not
			// changed by help.
			updateButtonStates();
			updateContent();
		}
	}
}
