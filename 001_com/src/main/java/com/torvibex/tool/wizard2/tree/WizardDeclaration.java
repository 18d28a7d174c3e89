package com.torvibex.tool.wizard2.tree;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * WizardDeclaration implementation is used to keep track of each Wizard
 * declared by extensions. It is a leaf node of the wizard tree.
 */
public final class WizardDeclaration extends DefaultMutableTreeNode {
    /** Name of the declaring extension */
    private String extensionName;

    /** Parent node */
    private WizardGroup group;

    /** Internal wizard name, used to call it */
    private String internalName;

    /** Display name, this name is shown in the tree node */
    private String displayName;

    /** True if the Wizard is enabled */
    private boolean enabled;

    /**
     * The one and only WizardDeclaration constructor.
     * Wizard is initialized as enabled.
     * @param ext Name of the extension.
     * @param group Parent WizardGroup
     * @param wizard Internal Wizard name.
     * @param display Display name; the 'user' name, shown in the tree.
     */
    public WizardDeclaration(String ext, WizardGroup group,
                                String wizard, String display) {
        // The group passed here is the only parent this node reports; adding the node to a group
        // does not change it.
        this.extensionName = ext;
        this.group = group;
        this.internalName = wizard;
        this.displayName = display;
        this.enabled     = true;
    }

    /**
     * Returns the name of the extension.
     * @return Extension internal name.
     */
    public final String getExtensionName() {
        return this.extensionName;
    }

    /**
     * Returns parent WizardGroup.
     * @return Parent WizardGroup implementation object.
     */
    public final WizardGroup getGroup() {
        return this.group;
    }

    /**
     * Returns Wizard internal name.
     * This name is used to call the Wizard when user click on it.
     * @return Wizard internal name.
     */
    public final String getInternalName() {
        return this.internalName;
    }

    /**
     * Return Wizard display name.
     * This name is shown in the parent tree.
     * @return Wizard display name.
     */
    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Sets tree Wizard state (enabled or disabled)
     * @param state True to enable the Wizard (default at creation).
     */
    public final void setEnabled(boolean state) {
        this.enabled = state;
    }

    /**
     * Returns current tree Wizard state (enabled or disabled)
     * @return True if the Wizard is enabled.
     */
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Always a leaf. The child accessors below answer as if there were no children.
     */
    @Override()
    public final int getChildCount() {
        return 0;
    }

    @Override()
    public final TreeNode getChildAt(int pos) {
        // Returns null for any position instead of throwing.
        return null;
    }

    @Override()
    public final Enumeration children() {
        return (new Vector<>()).elements();
    }

    @Override()
    public final int getIndex(TreeNode node) {
        return -1;
    }

    @Override()
    public final boolean getAllowsChildren() {
        return false;
    }

    @Override()
    public final boolean isLeaf() {
        return true;
    }

    /**
     * Answers from the constructor's group, not from the superclass parent field.
     */
    @Override()
    public final TreeNode getParent() {
        return this.group;
    }

    @Override()
    public final String toString() {
        String title = getDisplayName();

        // A disabled wizard is rendered gray through HTML. The display name is inserted as is, so
        // markup in it is interpreted. WizardGroup.sortChildren sorts by this text, so disabled
        // entries are ordered by the HTML prefix.
        if (this.enabled) {
            return title;
        } else {
            return "<html><font color=\"gray\">" + title + "</font></html>";
        }
    }
}
