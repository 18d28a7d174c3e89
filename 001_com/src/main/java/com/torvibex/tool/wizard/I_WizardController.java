package com.torvibex.tool.wizard;

import javax.swing.JComponent;

/**
 * The Tab controller serves to create, initialize any handlers and
 * navigate across the wizard steps.
 * 
 *
 */
public interface I_WizardController {

	// ***************************************************************************
	// EVENT LISTENER INTERFACE
	
	/**
	 * The generic listener for the events of the wizard controller.
	 * 
	 * It may be implemented by the elements that depend on the steps of the wizard.
	 * 
	 *
	 */
	public static interface Listener {
		
		/** 
		 * This method is called when the step index is modified via the controller.
		 */
		public void changedStepIndex();
	
		/** 
		 * This method is called when the steps properties are configured via the controller
		 */
		public void changedStepConfiguration();
	
		/**
		 * This method is called when a step status information has changed via the controller.
		 */
		public void changedStepStatus();
	
		/**
		 * Called when the specific conditions to enable the finish button are valid
		 * @param canFinish Set to true if the button can be enabled.
		 */
		public void canFinish( boolean canFinish );

		/**
		 * Called when the specific conditions to enable the cancel button are valid
		 * @param canCancel Set to true if the button can be enabled.
		 */
		public void canCancel( boolean canCancel );
		
	}
	
	
	// ***************************************************************************
	// WIZARD CONTROLLER LIFECYCLE INTERFACE
	
	/**
	 * Initializes the wizard controller.
	 * When the wizard is created this initializer method must be called to handle the initialization.
	 * This method is abstract so that specific initialization tasks can be implemented by the implementor.
	 * For example, this method can attach controls from the steps to update the step completed status.
	 */
	public void initialize();

	/**
	 * Called when the wizard has been canceled.
	 * This method is up for deleting resources that would never be used.
	 */
	public void cancelled();

	/**
	 * Called when the wizard has been finished
	 */
	public void finished();

	
	// ***************************************************************************
	// WIZARD CONTROLLER CONFIGURATION INTERFACE
	
	/**
	 * @return The unique identifier of this controller instance
	 */
	public String getName();

	/** 
	 * @return The title of the whole wizard.
	 */
	public String getTitle();
	
	
	// ***************************************************************************
	// WIZARD CONTROLLER STEP CONFIGURATION INTERFACE

	/**
	 * @return The number of steps.
	 */
	public int getStepCount();
	
	/**
	 * Called to retrieve the name of a step.
	 * @param stepIndex The step index [0-stepCount].
	 * @return The name of the selected step.
	 */
	public String getStepName( int stepIndex );
	
	/**
	 * Called to retrieve the description of a step.
	 * @param stepIndex The step index [0-stepCount].
	 * @return The tooltip of the selected step.
	 */
	public String getStepDescription( int stepIndex );

	/**
	 * Called to retrieve the component of a step.
	 * @param stepIndex The step index [0-stepCount].
	 * @return The component of the selected step.
	 */
	public JComponent getStepComponent( int stepIndex );

	/**
	 * Retrieves the component to show when help mode is on.
	 * @return The component to show in help mode.
	 */
	public JComponent getHelpComponent();

	/**
	 * Retrieves the current wizard step.
	 * @return The current wizard step index.
	 */
	public int getStepIndex();
	
	/**
	 * Set the current wizard step.
	 * @param index The step index.
	 */
	public void setStepIndex( int index );

	/**
	 * Called to retrieve the enable status of a step.
	 * @param stepIndex The step index [0-stepCount].
	 * @return The enabled status of the selected step.
	 */
	public boolean isEnabled( int stepIndex );
	
	/**
	 * Called to retrieve the completed status of a step.
	 * @param stepIndex The step index [0-stepCount].
	 * @return The completed status of the selected step.
	 */
	public boolean isCompleted( int stepIndex );


	// ***************************************************************************
	// LISTENER MANAGEMENT
	
	/**
	 * Called to add an event listener
	 * @param l The event listener
	 */
	public void addListener( Listener l );

	/**
	 * Called to remove an event listener
	 * @param l The event listener
	 */
	public void removeListener( Listener l );
}
