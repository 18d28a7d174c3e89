package com.torvibex.tool.wizard2;

import com.torvibex.tool.Components;
import com.torvibex.tool.action.ToolAction;
import com.torvibex.tool.dialog.MessageDialog;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.wizard2.container.NavigationComponent;
import com.torvibex.tool.wizard2.container.OverviewComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.border.EmptyBorder;

/**
 * WizardDialog : Opens wizard in a dialog.
 */
public class WizardDialog<W extends I_Wizard>
      extends WindowAdapter
      implements ToolAction.Listener
{ // DECLARATIONS


    // Fields
    // ==================================================

    /**
     * Owner of dialog
     */
    private Window owner;

    /**
     * Dialog window
     */
    private JDialog dialog;

    /**
     * Navigation component
     */
    private NavigationComponent navigation;

    /**
     * Wizard
     */
    private W wizard;

    /**
     * Wizard control panel
     */
    private JComponent wizardPanel;

    /**
     * Cancel when closing the dialog ?
     */
    private boolean cancelOnClose;


    // Constructor
    // ==================================================

    /**
     * Constructor.
     * @param owner Parent component of the dialog.
     * @param wizard Wizard
     */
    public WizardDialog(Component owner, W wizard)
    {
        // Wizard
        this.wizard = wizard;

        // Owner
        this.owner = Components.getParentWindow(owner);
        // With no parent window found, the dialog falls back to the default frame as owner.
        if(this.owner == null) {
            this.owner = MessageDialog.getDefaultFrame();
        }

        // Navigation component
        navigation = new NavigationComponent(wizard);
        // Finish and Cancel only hide the dialog through actionPerformed; this class does not call
        // finish or cancel itself.
        navigation.getFinishAction().addListener(this);
        navigation.getCancelAction().addListener(this);

        // Wizard panel
        wizardPanel = WizardStyle.wizardPanel(wizard, new OverviewComponent(wizard), navigation);
        // 5-pixel empty margin on all four sides.
        wizardPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        // Dialog
        dialog = OrbitComponents.createDialog(this.owner);
        dialog.setTitle(wizard.getUserName());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(wizardPanel, "Center");

        // Size of dialog
        // Closing the window disposes it, so windowClosed follows and cancels the wizard.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(this);
        dialog.pack();
        // The dialog keeps its packed size; resizing is disabled right after pack.
        dialog.setResizable(false);

        // Cancel as default
        cancelOnClose = true;
    }


    // Implements
    // ==================================================

    /**
     * Get wizard
     * @return
     */
    public W getWizard()
    {
        return wizard;
    }

    /**
     * Get dialog
     * @return
     */
    public JDialog getDialog()
    {
        return dialog;
    }

    /**
     * Get window
     * @return
     */
    public Window getWindow()
    {
        // This returns the same object as getDialog, typed as a Window.
        return dialog;
    }


    /**
     * Show dialog
     */
    public void show()
    {
        dialog.setVisible(true);
    }

    /**
     * Hide dialog
     */
    public void hide()
    {
        dialog.setVisible(false);
    }


    // Implements WindowAdapter
    // ==================================================

    @Override
    public void windowClosed(WindowEvent e)
    {
        if(e.getID() == WindowEvent.WINDOW_CLOSED && cancelOnClose) {
            wizard.cancel();
        }
    }


    // Implements ToolAction.Listener
    // ==================================================

    @Override
    public void actionPerformed(ToolAction action)
    {
        // Hide the dialog
        dialog.setVisible(false);
    }
}
