package com.torvibex.tool.wizard2;

import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.wizard2.container.NavigationComponent;
import com.torvibex.tool.wizard2.container.OverviewComponent;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Standard wizard that is displayed through a wizard context.
 */
public final class StandardWizard
        implements I_Wizard
{ // DECLARATION


    // Context
    // ==================================================

    public interface Context
    {
        /**
         * Show a wizard
         * @param wizard
         * @param helpComponent
         */
        public void showWizard(StandardWizard wizard, JComponent helpComponent);

        /**
         * Is currently showing this wizard with this help component ?
         * @param wizard
         * @param helpComponent
         * @return
         */
        public boolean isShowingWizard(StandardWizard wizard, JComponent helpComponent);

        /**
         * Extend or reduce wizard
         * @param wizard
         * @param wizardWidth
         */
        public void setExtendedWizardWidth(StandardWizard wizard, int wizardWidth);
    }



    // Fields
    // ==================================================

    /**
     * Edition context
     */
    private Context context;

    /**
     * Internal name
     */
    private String internalName;

    /**
     * User name
     */
    private String userName;

    /**
     * Help component
     */
    private JComponent helpComponent;

    /**
     * Wizard steps
     */
    private I_WizardStep[] steps;

    /**
     * Steps of the wizard
     */
    private WizardStepList stepList;

    /**
     * Event manager
     */
    private WizardEventManager eventManager;

    /**
     * Extend panel
     */
    private JPanel extensionPanel;

    /**
     * Wizard component
     */
    private JComponent component;

    /**
     * Overview component
     */
    private OverviewComponent overviewComponent;

    /**
     * Navigation component
     */
    private NavigationComponent navigationComponent;

    /**
     * Parameters
     */
    private HashMap<String, Object> parameters;


    // Constructor
    // ==================================================

    /**
     * Constructor.
     * @param context
     * @param internalName
     * @param userName
     * @param helpComponent
     */
    public StandardWizard(Context context, String internalName, String userName, JComponent helpComponent)
    {
        // Managers
        this.context = context;

        // Informations about the wizard
        this.internalName = internalName;
        this.userName = userName;
        this.helpComponent = helpComponent;

        // Misc Stuff
        stepList = new WizardStepList(this);
        // stepList and eventManager are assigned before the components that receive this are
        // built, so their getters already return non-null values.
        eventManager = new WizardEventManager();
        extensionPanel = OrbitComponents.createPanel(new BorderLayout());

        // Components
        overviewComponent = new OverviewComponent(this);
        navigationComponent = new NavigationComponent(this);
        component = WizardStyle.wizardPanel(this, overviewComponent, navigationComponent);

        // Hash table for user parameters.
        parameters = new HashMap<String, Object>();
    }


    // Getters
    // ==================================================

    /**
     * Get the wizard context
     * @return
     */
    public final Context getContext()
    {
        return context;
    }

    /**
     * Get the extension panel.
     * @return
     */
    public final JPanel getExtensionPanel()
    {
        return extensionPanel;
    }

    /**
     * Get the navigation component
     * @return
     */
    public final NavigationComponent getNavigationComponent()
    {
        return navigationComponent;
    }

    /**
     * Extend/Do not extend the wizard panel
     * @param extensionComponent
     * @param extensionWidth
     */
    public final void showExtended(JComponent extensionComponent, int extensionWidth)
    {
        // Remove extension
        if(extensionComponent == null) {
            // A null component removes the extension and reports a width of 0 to the context;
            // extensionWidth is then ignored.
            extensionPanel.removeAll();
            extensionPanel.setVisible(false);
            context.setExtendedWizardWidth(this, 0);
        }

        // Show extension
        else {

            // Remove old extension
            extensionPanel.removeAll();

            // Add new extension
            extensionPanel.add(extensionComponent);
            // removeAll above keeps at most one extension in the panel at a time.
            extensionPanel.setVisible(true);
            context.setExtendedWizardWidth(this, extensionWidth);
        }
    }

    /**
     * Hide extension
     */
    public final void hideExtended()
    {
        showExtended(null, 0);
    }


    // Steps
    // ==================================================

    /**
     * Get the steps
     *
     * @return
     */
    public final I_WizardStep[] getSteps()
    {
        return steps;
    }

    /**
     * Set the steps
     *
     * @param steps
     */
    public final void setSteps(I_WizardStep[] steps)
    {
        // The array is not read until start(), which copies it into stepList, so changes made
        // after start take effect only on the next start.
        this.steps = steps;
    }


    // Implements
    // --------------------------------------------------

    @Override
    public final void start()
    {
        if (steps == null) {
            // start() before setSteps is a programming error and fails at once.
            throw new RuntimeException("StandardWizard : The steps of wizard '" + internalName + "' have not been set");
        }

        /**
         * Setup list of steps
         */
        stepList.clear();
        // The list is cleared first so a restart does not duplicate steps; an empty array makes
        // the setStepIndex(0) below throw on get(0).
        for (int i = 0; i < steps.length; i++) {
            stepList.add(steps[i]);
        }

        /**
         * Update list of steps
         */
        getEventManager().fireStepConfigurationChange();
        // Cancel is re-enabled on every start.
        getEventManager().fireCanCancel(true);

        /**
         * Start with the first step
         */
        getStepList().setStepIndex(0);
    }

    /**
     * Stop wizard
     */
    private void closeWizard()
    {
        stepList.clear();
        // Closing passes a null help component to the context.
        context.showWizard(this, null);
    }

    @Override
    public final void cancel()
    {
        // Steps are notified before closeWizard clears the list; the reverse order would reach no
        // step.
        getStepList().fireEvent(WizardEventManager.CANCELLED_WIZARD, null);
        closeWizard();
    }

    @Override
    public final void finish()
    {
        // Same order as cancel: steps get STOPPED_WIZARD while they are still in the list.
        getStepList().fireEvent(WizardEventManager.STOPPED_WIZARD, null);
        closeWizard();
    }


    // Implements I_Wizard
    // --------------------------------------------------

    @Override
    public final String getInternalName()
    {
        return internalName;
    }

    @Override
    public final String getUserName()
    {
        return userName;
    }

    @Override
    public final WizardStepList getStepList()
    {
        return stepList;
    }

    @Override
    public final JComponent getComponent()
    {
        return component;
    }

    @Override
    public final JComponent getHelpComponent()
    {
        return helpComponent;
    }

    @Override
    public final WizardEventManager getEventManager()
    {
        return eventManager;
    }


    // Utilities for steps
    // --------------------------------------------------

    /**
     * Go to the next step (utility method for steps)
     */
    public final void nextStep()
    {
        getStepList().nextStep();
    }

    /**
     * Go to the previous step (utility method for steps)
     */
    public final void previousStep()
    {
        getStepList().previousStep();
    }


    // User parameters
    // --------------------------------------------------

    /**
     * Read a parameter
     * @param paramName
     * @return
     */
    public final Object getParameter(String paramName)
    {
        // null is returned both for a missing name and for a name stored with a null value.
        return parameters.get(paramName);
    }

    /**
     * Write a parameter
     * @param paramName
     * @param value
     */
    public final void setParameter(String paramName, Object value)
    {
        parameters.put(paramName, value);
    }

    /**
     * Remove all parameters
     */
    public final void clearParameters()
    {
        // Closing the wizard does not clear parameters, so they persist into the next start unless
        // cleared here.
        parameters.clear();
    }
}
