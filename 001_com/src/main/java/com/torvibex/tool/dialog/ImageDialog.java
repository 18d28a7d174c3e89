/*
 * Shows an image in a dialog built by MessageDialog, centred on an owner frame. If no owner is
 * passed and no default frame exists, a temporary frame is created and disposed with the dialog.
 */
package com.torvibex.tool.dialog;

import com.torvibex.tool.Components;

import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Simple class for displaying an image in a dialog.
 */
public final class ImageDialog {
    public ImageDialog(Image image, String title, JFrame owner, boolean resizeable) {
        if (owner == null) {
            owner = (JFrame) MessageDialog.getDefaultFrame();
        }

        // Set only when this constructor makes the frame itself, so only that frame is disposed at
        // the end and a caller's frame never is.
        JFrame createdOwner = null;
        if (owner == null) {
            owner = createdOwner = new JFrame(title);
        }

        JDialog dialog = MessageDialog.createDialog(owner, title, true);

        // Resizing stays off while the dialog is packed to the image panel's preferred size and
        // centred. It is switched on afterwards only if requested.
        dialog.setResizable(false);
        dialog.getContentPane().add(new ImagePanel(image));
        dialog.pack();
        dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        Components.centerOn(owner, dialog);

        if (resizeable) {
            dialog.setResizable(true);
        }

        dialog.setVisible(true);
        // Releases the dialog's native resources once setVisible returns.
        dialog.dispose();
        if (createdOwner != null) {
            createdOwner.dispose();
        }
    }

    public ImageDialog(Image image, String title, JFrame owner) {
        this(image, title, owner, false);
    }

    public ImageDialog(Image image, String title) {
        this(image, title, null);
    }

    public ImageDialog(Image image) {
        this(image, "Image");
    }
}
