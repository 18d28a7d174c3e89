package com.torvibex.tool.wizard;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Simple wizard controller with basic functionality
 * 
 */
public class SimpleController implements I_WizardController {
	/** Wizard is waiting to finish */
	public final static int WAITING = 0;

	/** Wizard was cancelled */
	public final static int CANCELLED = 1;

	/** Wizard was finished */
	public final static int FINISHED = 2;

	private String name;

	private String[] stepNames;

	private String[] stepDescriptions;

	private JComponent[] stepComponents;

	private int status;

	private int stepIndex;

	private ArrayList<Listener> listeners;

	/**
	 * Creates a new simple wizard controller.
	 * 
	 * @param name
	 *            Wizard name
	 * @param stepNames
	 *            Name of the steps
	 * @param stepDescriptions
	 *            Description of the steps
	 * @param stepComponents
	 *            Components to show on each step
	 */
	public SimpleController(String name, String[] stepNames,
			String[] stepDescriptions, JComponent[] stepComponents) {
		// The arrays are kept as passed. Descriptions and components are indexed by step, so each
		// needs at least as many entries as stepNames, which defines the step count.
		this.name = name;
		this.stepNames = stepNames;
		this.stepDescriptions = stepDescriptions;
		this.stepComponents = stepComponents;
		status = WAITING;
	}

	@Override
	public void initialize() {
		stepIndex = 0;
		// Listeners learn the step list first, then that cancelling is allowed. Next they learn
		// whether finishing is allowed, which is true only for a single step. The step index comes
		// last. With zero steps, 0 never equals -1, so finishing stays disabled.
		fireEvent(2, 0);
		fireEvent(4, 1);
		fireEvent(5,
				(stepIndex == stepNames.length - 1) ? 1 : 0);
		fireEvent(1, 0);
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public int getStepCount() {
		return stepNames.length;
	}

	public String getStepName(int step) {
		return stepNames[step];
	}

	public String getStepDescription(int step) {
		return stepDescriptions[step];
	}

	public JComponent getStepComponent(int step) {
		return stepComponents[step];
	}

	public JComponent getHelpComponent() {
		return null;
	}

	public void cancelled() {
		status = CANCELLED;
	}

	public void finished() {
		status = FINISHED;
	}

	public int getStepIndex() {
		return stepIndex;
	}

	public void setStepIndex(int index) {
		// Setting the same index fires nothing, and the can-finish state is recomputed only on a
		// real change.
		boolean changed = (index != stepIndex);
		stepIndex = index;
		if (changed) {
			fireEvent(1, 0);
			fireEvent(5,
					(stepIndex == stepNames.length - 1) ? 1 : 0);
		}
	}

	public boolean isCompleted(int index) {
		// Every step before the current one counts as completed. Moving back makes later steps
		// uncompleted again.
		if (index < stepIndex) {
			return true;
		}
		return false;
	}

	/**
	 * Every step is enabled, so clicking in the overview can jump to any step.
	 */
	public boolean isEnabled(int index) {
		return true;
	}

	public void addListener(Listener listener) {
		if (listener == null) {
			return;
		}
		if (listeners == null) {
			listeners = new ArrayList<Listener>();
		}
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		if (listeners == null) {
			return;
		}
		listeners.remove(listener);
	}

	/**
	 * Send an event to all listeners.
	 * 
	 * @param type
	 *            Type of the event: 1 step index, 2 step configuration,
	 *            3 step status, 4 can cancel, 5 can finish.
	 * @param state
	 *            Flag for the can cancel / can finish events (non-zero means
	 *            true).
	 */
	private void fireEvent(int type, int state) {
		if (listeners == null) {
			return;
		}
		// Dispatch iterates over a snapshot, so a listener may add or remove listeners during the
		// event. Each call is caught separately, so one failing listener does not stop the others.
		// Unknown types are ignored.
		Listener[] listenerArray = listeners.toArray(new Listener[0]);
		for (int i = 0; i < listenerArray.length; i++) {
			try {
				if (type == 1) {
					listenerArray[i].changedStepIndex();
				} else if (type == 2) {
					listenerArray[i].changedStepConfiguration();
				} else if (type == 3) {
					listenerArray[i].changedStepStatus();
				} else if (type == 5) {
					listenerArray[i].canFinish(state != 0);
				} else if (type == 4) {
					listenerArray[i].canCancel(state != 0);
				}
			} catch (Exception e) {
				Message.printError("SimpleController", e,
						"Error while sending event");
			}
		}
	}
}
