package com.torvibex.tool.ui;

import com.torvibex.tool.message.Message;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.JTextField;

/**
 * Class DropTextField.
 * Defines the behaviour of a text field when something is dropped on it.
 */

public final class DropTextField implements DropTargetListener {

    /**
     * Listener interface for drop text.
     */
    public interface TargetListener {

        /**
         * Called on drop text.
         * @param textField Text field.
         * @return True if update was successful.
         */
        boolean dropText(JTextField textField);
    }

    /**
     * The text field.
     */
    private JTextField textField;
    /**
     * The target listener.
     */
    private TargetListener targetListener;

    /**
     * Creation of the drop target behaviour.
     * @param textField   The textfield where something is dropped.
     * @param tcl         The implementation of what must be done
     *                    when dropping.
     */
    public DropTextField(final JTextField textField, final TargetListener tcl) {

        this.textField=textField;
        this.targetListener=tcl;
        // Constructing the DropTarget with the field installs it as that field's drop target, so
        // no reference needs to be kept.
        new DropTarget(this.textField,this);
    }

    /**
     * Implements method of interface DropTargetListener.
     * @param dtde  Drop target drag event.
     */
    public final void dragEnter(final DropTargetDragEvent dtde) {}

    /**
     * Implements method of interface DropTargetListener.
     * @param dte  Drop target event.
     */
    public final void dragExit(final DropTargetEvent dte) {}

    /**
     * Implements method of interface DropTargetListener.
     * @param dtde Drop target drag event.
     */
    public final void dragOver(final DropTargetDragEvent dtde) {
    }

    /**
     * Implements method of interface DropTargetListener.
     * @param dtde Drop target drop event.
     */
    public final void drop(final DropTargetDropEvent dtde) {

        Transferable transferable;
        String s;
        boolean b;
        List fileList;
        File file;

        Message.printDebug("DropTextField","drop in textfield");

        // The string flavor is checked first, so a drag that offers both text and files is handled
        // as text.
        if (dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                // The drop has to be accepted before getTransferData is called.
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                transferable=dtde.getTransferable();
                s=(String) transferable.getTransferData(DataFlavor.stringFlavor);
                // The text is placed in the field before the listener runs, so the listener reads
                // it from there; the field is cleared if the listener returns false.
                textField.setText(s);
                b=targetListener.dropText(textField);
                Message.print("DropTextField","Drop text is OK? "+ b);
                if(!b){
                    textField.setText("");
                }
                dtde.dropComplete(true);
            } catch (Exception e) {
                Message.printError("DropTextField", e,  "Error while drop text");
                // Any exception, including one thrown by the listener, reports the drop as failed.
                dtde.rejectDrop();
                dtde.dropComplete(false);
            }
        } else if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                transferable=dtde.getTransferable();
                fileList=(List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
                // Only a drop of exactly one file fills the field, while any other count still
                // completes as a success and leaves the field unchanged.
                if (fileList.size()==1){
                    file=(File)fileList.get(0);
                    textField.setText(file.getPath());
                    b=targetListener.dropText(textField);
                    Message.print("DropTextField","Drop text is OK? "+ b);
                    if(!b){
                        textField.setText("");
                    }
                }
                dtde.dropComplete(true);
            } catch (Exception e) {
                Message.printError("DropTextField", e,  "Error while drop text");
                dtde.rejectDrop();
                dtde.dropComplete(false);
            }
        } else {
            // Drops with any other flavor are rejected.
            dtde.rejectDrop();
            dtde.dropComplete(false);
        }
    }

    /**
     * Implements method of interface DropTargetListener.
     * @param dtde Drop target drag event.
     */
    public final void dropActionChanged(final DropTargetDragEvent dtde) {}

}
