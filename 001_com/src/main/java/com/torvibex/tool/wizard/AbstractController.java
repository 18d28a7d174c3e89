package com.torvibex.tool.wizard;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A partial implementation of the wizard controller that handles the listeners
 * and many of the getters/setters operations
 *
 */
public abstract class AbstractController
		implements I_WizardController {

	// ***************************************************************************
	// VARIABLES
	
	// The wizard basic properties
	/** The unique wizard name */
	private String name;
	/** The title of the wizard */
	private String title;
	/** The steps names */
	private String[] stepNames;
	/** The steps descriptions */
	private String[] stepDescriptions;
	/** The steps components */
	private JComponent[] stepComponents;
	/** The help component when pressing the help button */
	private JComponent helpComponent;
	/** The event listeners */
	private ArrayList<Listener> listeners;
	/** The step index */
	private int stepIndex;

	
	// ***************************************************************************
	// CONSTRUCTORS

	/**
	 * Creates an instance
	 */
	public AbstractController(String name, String title) {
		super();
		// store the parameters
		this.name = name;
		this.title = title;
	}

	
	// ***************************************************************************
	// METHODS
	
	/**
	 * Configures the steps of the wizard.
	 * @param stepNames The step names
	 * @param stepDescriptions The step descriptions
	 * @param components The step components
	 */
	public void setSteps( String[] stepNames, String[] stepDescriptions, 
			JComponent[] components ) {
		// check the args
		if( stepNames == null )
			throw new RuntimeException("AbstractController : No names for the wizard steps");
		// store the attributes
		this.stepNames = stepNames;
		// Descriptions and components are not checked. The getters index them with the same step
		// index as stepNames, so when read they need at least as many entries as stepNames. The
		// configuration event fires only after all three arrays are stored, so listeners read the
		// new values.
		this.stepDescriptions = stepDescriptions;
		this.stepComponents = components;
		// notify
		fireChangedStepConfigurationEvent();
	}

	/**
	 * Sets the help component of the wizard.
	 * @param helpComponent The component to show when help mode is on
	 */
	public void setHelpComponent( JComponent helpComponent ) {
		// store the attribute
		this.helpComponent = helpComponent;
		// notify
		fireChangedStepStatusEvent();
	}
	
	/**
	 * Initializes the wizard controller.
	 * When the wizard is created this initializer method must be called to handle the initialization.
	 * This method is abstract so that specific initialization tasks can be implemented by the wizard
	 * developer.
	 * For example, this method can attach controls from the steps to update the step completed status.
	 */
	@Override
	public abstract void initialize();

	/**
	 * Called when the wizard has been canceled.
	 * This method is up for deleting resources that would never be used.
	 */
	@Override
	public abstract void cancelled();

	/**
	 * Called when the wizard has been finished
	 */
	@Override
	public abstract void finished();

	/**
	 * @return The unique identifier of this controller instance
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return The title of this controller instance
	 */
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * @return The number of steps
	 */
	@Override
	public int getStepCount() {
		// Before setSteps is called, the step count is 0.
		if( stepNames == null )
			return 0;
		return stepNames.length;
	}

	/**
	 * Called to retrieve the name of a step
	 * @param stepIndex The step index [0-stepCount]
	 * @return The name of the selected step
	 */
	@Override
	public String getStepName( int stepIndex ) {
		// There is no range check; an index outside 0..getStepCount()-1 throws
		// ArrayIndexOutOfBoundsException, as do the two getters below.
		return stepNames[stepIndex];
	}

	/**
	 * Called to retrieve the description of a step
	 * @param stepIndex The step index [0-stepCount]
	 * @return The tooltip of the selected step
	 */
	@Override
	public String getStepDescription( int stepIndex ) {
		return stepDescriptions[stepIndex];
	}

	/**
	 * Called to retrieve the component of a step
	 * @param stepIndex The step index [0-stepCount]
	 * @return The component of the selected step
	 */
	@Override
	public JComponent getStepComponent( int stepIndex ) {
		return stepComponents[stepIndex];
	}

	/**
	 * Retrieves the component to show when help mode is on
	 * @return The component to show in help mode
	 */
	@Override
	public JComponent getHelpComponent() {
		return helpComponent;
	}

	/**
	 * Retrieves the current wizard step
	 * @return The current wizard step index
	 */
	@Override
	public int getStepIndex() {
		// stepIndex starts at 0 until setStepIndex changes it.
		return stepIndex;
	}
	
	/**
	 * Set the current wizard step
	 * @param index The new wizard step index
	 */
	@Override
	public void setStepIndex( int index ) {
		// change the step index
		boolean changed = index != stepIndex;
		// The index is stored without a range check. The hook and the listeners run only when the
		// value differs, so setting the same index again is silent. The hook runs before the
		// listeners, so subclass state is ready when they read it.
		this.stepIndex = index;
		// call changed step and notify
		if( changed ) {
			changedStepIndex();
			fireChangedStepIndexEvent();
		}
	}
	
	/**
	 * Called to retrieve the status of a step
	 * @param stepIndex The step index [0-stepCount]
	 * @return True if the step is enabled
	 */
	@Override
	public abstract boolean isEnabled( int stepIndex );

	/**
	 * Called to retrieve the completed status of a step
	 * @param stepIndex The step index [0-stepCount]
	 * @return True if this step is completed
	 */
	@Override
	public abstract boolean isCompleted( int stepIndex );
	
	/**
	 * Called to add an event listener
	 * @param l The event listener
	 */
	@Override
	public void addListener( Listener l ) {
		// check the parameters
		if( l == null )
			return;
		// if needed create the listeners list
		if( listeners == null )
			listeners = new ArrayList<Listener>();
		// add the listener to the list
		listeners.add( l );
	}

	/**
	 * Called to remove an event listener
	 * @param l The event listener
	 */
	@Override
	public void removeListener( Listener l ) {
		// check the parameters
		if( l == null )
			return;
		// if the listener list has not been created
		if( listeners == null )
			return;
		// remove the element
		listeners.remove( l );
	}
	
	/** 
	 * This method is called when the step index is modified via the controller.
	 * This method is up for implementing specific initialization when going
	 * from one step to another.
	 */
	protected void changedStepIndex() {
	}

	// ***************************************************************************
	// FIRE METHODS
	
	private void dispatchEvent( int type, int intarg ) {
		// if no listener do nothing
		if( listeners == null )
			return;
		// prevent update while firing events
		Listener[] llisteners = listeners.toArray( new Listener[0] );
		// The listeners are copied to an array first, so a listener may add or remove listeners
		// during dispatch without a ConcurrentModificationException; such changes apply from the
		// next event.
		for( int i=0; i<llisteners.length; i++ ) {
			// An exception from one listener is logged, and the remaining listeners still receive
			// the event.
			try {
				// dispatch
				if( type == 1 )
					llisteners[i].changedStepIndex();
				else if( type == 2 )
					llisteners[i].changedStepConfiguration();
				else if( type == 3 )
					llisteners[i].changedStepStatus();
				else if( type == 5 )
					llisteners[i].canFinish( intarg != 0 );
				else if( type == 4 )
					llisteners[i].canCancel( intarg != 0 );
			}
			catch( Exception e ) {
				Message.printError("AbstractController", e, "Error while sending event");
			}
		}
	}
	
	/**
	 * Fires a changed step index event that must be catched by listeners.
	 */
	protected void fireChangedStepIndexEvent() {
		// Type codes are 1 index, 2 configuration, 3 status, 4 cancel and 5 finish. intarg is read
		// only by 4 and 5, where nonzero means true.
		dispatchEvent( 1, 0 );
	}
	
	/**
	 * Fires a changed step configuration index event that must be catched by listeners.
	 */
	protected void fireChangedStepConfigurationEvent() {
		dispatchEvent( 2, 0 );
	}
	
	/**
	 * Fires a changed step configuration status via the enable & completed
	 * step properties that must be catched by listeners.
	 */
	protected void fireChangedStepStatusEvent() {
		dispatchEvent( 3, 0 );
	}

	/**
	 * Fires an event telling the listeners whether the wizard can be finished.
	 * @param canFinish Set to true if the wizard can be finished
	 */
	protected void fireCanFinishEvent( boolean canFinish ) {
		dispatchEvent( 5, canFinish ? 1 : 0 );
	}

	/**
	 * Fires an event telling the listeners whether the wizard can be cancelled.
	 * @param canCancel Set to true if the wizard can be cancelled
	 */
	protected void fireCanCancelEvent( boolean canCancel ) {
		dispatchEvent( 4, canCancel ? 1 : 0 );
	}
}
