package com.torvibex.tool.wizard2.tree;

import com.torvibex.tool.application.ToolAppExtension;
import com.torvibex.tool.application.ToolApplication;
import com.torvibex.tool.cursor.CursorManager;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.ui.OrbitComponents;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class manages the 'All wizards' tree.
 */
public final class WizardTree
    implements TreeSelectionListener {
    /** Parent application */
    private ToolApplication application;

    /** Wizard declarations root tree node */
    private WizardGroup root;

    /** The Wizard tree */
    private JTree tree;

    /**
     * The one and only WizardTree constructor.
     * WizardTree is built from existing declaration contained in the
     * provided WizardGroup.
     * @param app Parent ToolApplication.
     * @param root WizardGroup acting as the root node for the Wizard tree.
     */
    public WizardTree(ToolApplication app, WizardGroup root) {
        this.application = app;
        this.root = root;

        this.tree = OrbitComponents.createTree();
        // The model is not told about later add or remove calls on the groups; resetTree builds a
        // fresh model to show them.
        this.tree.setModel(new DefaultTreeModel(this.root));
        this.tree.addTreeSelectionListener(this);
    }

    /**
     * Gets the swing component.
     * @return wizard Tree component.
     */
    public final JTree getComponent() {
        return this.tree;
    }

    /**
     * Reset the tree.
     * A new tree model is built on the root node.
     */
    public final void resetTree() {
        this.tree.setModel(new DefaultTreeModel(this.root));
    }

    /**
     * Expand all rows of the tree, including rows revealed while expanding.
     */
    public final void expandFirstRowTree() {
        // The row count is re-read on every pass, so rows revealed by an expansion are expanded as
        // well. The result is the whole tree, not just the first row.
        for (int i = 0; i < this.tree.getRowCount(); i++) {
            this.tree.expandRow(i);
        }
    }

    @Override()
	public final void valueChanged(TreeSelectionEvent evt) {
        try {
            TreePath path = evt.getNewLeadSelectionPath();

            // Null when the selection is cleared, including by clearSelection below, which fires
            // this listener again.
            if (path == null) {
                return;
            }

            TreeNode obj = (TreeNode) path.getLastPathComponent();

            // Selecting a group or a disabled wizard only clears the selection.
            if (obj instanceof WizardDeclaration && ((WizardDeclaration) obj).isEnabled()) {
                WizardDeclaration decl = (WizardDeclaration) obj;
                ToolAppExtension  ext  = this.application.findExtension(
                                             decl.getExtensionName());

                if (ext != null) {
                    Message.print("WizardTree",
                                   "Activation of wizard '" +
                                   decl.getInternalName() + "' in extension '" +
                                   decl.getExtensionName() + "'");

                    CursorManager.setBusyCursor();

                    try {
                        ext.activateWizard(decl.getInternalName());
                    } finally {
                        CursorManager.clearBusyCursor();
                    }
                } else {
                    Message.print("WizardTree",
                                   "Unable to find extension '" +
                                   decl.getExtensionName() + "'");
                }
            }

            // Clearing lets the same wizard be selected again to activate it once more.
            this.tree.clearSelection();
        } catch (Exception ex) {
            Message.printError("WizardTree", ex,
                                   "Error while processing selection event");
        }
    }
}
