/*
 * Shows a modal dialog holding a PropertyPanel built from the definitions, with OK and Cancel
 * buttons below it. show copies the given Properties into the panel, then blocks while the modal
 * dialog is visible. actionPerformed closes the dialog on either button, but only OK copies the
 * panel's values back into that same Properties object and sets confirmed, which show then
 * returns.
 */
package com.torvibex.tool.dialog;

import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Displays a properties dialog.
 */
public final class PropertyDialog implements ActionListener {
    private Component parent;
    private PropertyDefinition[] definitions;
    private PropertyPanel panel;
    private JButton okButton, cancelButton;
    private JDialog dialog;
    private Properties properties;
    private boolean confirmed;

    /**
     * Creates a new dialog.
     */
    public PropertyDialog(final Component parent, final String dialogTitle,
                          final PropertyDefinition[] definitions) {
        this.parent = parent;
        this.definitions = definitions;

        // property panel
        panel = new PropertyPanel(this.definitions);

        // build buttons
        okButton = new JButton(Settings.getLanguage("action.ok", "OK"));
        okButton.addActionListener(this);
        cancelButton = new JButton(Settings.getLanguage("action.cancel", "Cancel"));
        cancelButton.addActionListener(this);

        // build button panel
        JPanel buttonPanel = OrbitComponents.createPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel cp = OrbitComponents.createPanel(new BorderLayout());

        cp.add(panel.getPanel(), BorderLayout.CENTER);
        cp.add(buttonPanel, BorderLayout.SOUTH);

        // The dialog is modal, already holds cp, and is packed and centered on its owner; it
        // throws a RuntimeException when neither parent nor the default frame gives a Frame or
        // Dialog owner.
        dialog = MessageDialog.createDialog(this.parent, dialogTitle, true, cp);
        dialog.getContentPane().add(cp);
    }

    /**
     * Shows the dialog with the specified properties.
     * Returns true if the dialog was confirmed.
     */
    public final boolean show(final Properties properties) {
        this.properties = properties;

        // update panel
        panel.copyToPanel(this.properties);

        // show panel
        confirmed = false;
        // Resetting first makes a cancel or window close return false even after an earlier OK;
        // setVisible blocks here until a button hides the modal dialog.
        dialog.setVisible(true);

        return confirmed;
    }

    /**
     * Processes events.
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        if (event.getSource() == okButton) {
            // This writes into the object passed to show, so OK only works while show is running
            // and has set properties.
            panel.copyFromPanel(properties);
            confirmed = true;
            dialog.setVisible(false);
        }

        if (event.getSource() == cancelButton) {
            dialog.setVisible(false);
        }
    }
}
