package com.torvibex.tool.wizard2.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A WizardGroup implementation represents a branch in the hierarchy of
 * declared Wizard (WizardDeclaration). WizardGroup can contain
 * WizardDeclaration and/or WizardGroup (increase the depth of the
 * tree).
 */
public final class WizardGroup extends DefaultMutableTreeNode {
    /** Name of the declaring extension */
    private String extensionName;

    /** Parent node */
    private WizardGroup group;

    /** Display name for that group, used in the tree */
    private String displayName;

    /** Tree branch behaviour, tree structure is implemented using an
     * ArrayList structure. */
    private ArrayList<TreeNode> children;

    /**
     * The one and only WizardGroup constructor.
     * @param ext Name of the declaring extension.
     * @param group Parent WizardGroup, Should be null for the root tree   node.
     * @param display Display name, this name is displayed.
     */
    public WizardGroup(String ext, WizardGroup group, String display) {
        this.extensionName = ext;
        // Null marks the root. The parent is fixed here; add() does not set it on the child.
        this.group = group;
        this.displayName = display;
        // The overrides below read only this list, not the superclass's child storage.
        this.children    = new ArrayList<>();
    }

    /**
     * Returns the name of the extension that has added the group in the tree.
     * @return Declaring extension name.
     */
    public final String getExtensionName() {
        return this.extensionName;
    }

    /**
     * Returns parent node, or null if the group is the rootnode of the tree.
     * @return Parent WizardGroup.
     */
    public final WizardGroup getGroup() {
        return this.group;
    }

    /**
     * Return display name of the group.
     * @return Display name.
     */
    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * True if the group is empty.
     * It means that the group contains no children.
     * @return True if the group is empty.
     */
    public final boolean isEmpty() {
        if (this.children.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a new WizardDeclaration into the group.
     * @param declaration New WizardDeclaration to add.
     */
    public final void add(WizardDeclaration declaration) {
        // No duplicate check; adding the same node twice lists it twice.
        this.children.add(declaration);
    }

    /**
     * Adds a new WizardGroup into the group.
     * @param group New WizardGroup to add.
     */
    public final void add(WizardGroup group) {
        this.children.add(group);
    }

    /**
     * Removes a WizardDeclaration from the group.
     * @param declaration WizardDeclaration to remove.
     */
    public final void remove(WizardDeclaration declaration) {
        // Removes the first occurrence only; a node not present is ignored.
        this.children.remove(declaration);
    }

    /**
     * Removes a WizardGroup from the group.
     * @param group WizardGroup to remove from the parent group.
     */
    public final void remove(WizardGroup group) {
        this.children.remove(group);
    }

    /**
     * Removes all children. The group becomes empty.
     */
    public final void clear() {
        this.children.clear();
    }

    /**
     * Sort children: declarations come before groups, each ordered by
     * their case-insensitive name.
     */
    public final void sortChildren() {
        Collections.sort(this.children, new Comparator<TreeNode>() {
            @Override()
			public int compare(TreeNode n1, TreeNode n2) {
                // Groups rank 1 and declarations rank 0, so declarations sort first.
                int r1 = (n1 instanceof WizardGroup) ? 1 : 0;
                int r2 = (n2 instanceof WizardGroup) ? 1 : 0;

                if (r1 != r2) {
                    return r1 - r2;
                }

                // Names are lowercased with the default locale. Collections.sort is stable, so
                // equal names keep their insertion order.
                String s1 = n1.toString().toLowerCase();
                String s2 = n2.toString().toLowerCase();

                return s1.compareTo(s2);
            }
        });
    }

    @Override()
    public final int getChildCount() {
        return this.children.size();
    }

    @Override()
    public final TreeNode getChildAt(int pos) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return this.children.get(pos);
    }

    @Override()
    public final Enumeration children() {
        // Enumerates a copy, so later changes to the group do not affect an enumeration in
        // progress.
        return (new Vector<TreeNode>(this.children)).elements();
    }

    @Override()
    public final int getIndex(TreeNode node) {
        // -1 when the node is not a direct child.
        return this.children.indexOf(node);
    }

    @Override()
    public final boolean getAllowsChildren() {
        return true;
    }

    @Override()
    public final boolean isLeaf() {
        return false;
    }

    @Override()
    public final TreeNode getParent() {
        return this.group;
    }

    @Override()
    public final String toString() {
        return getDisplayName();
    }
}
