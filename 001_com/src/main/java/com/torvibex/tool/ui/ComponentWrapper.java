package com.torvibex.tool.ui;

import com.torvibex.tool.Strings;
import com.torvibex.tool.action.ToolAction;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;

import java.util.HashMap;

import javax.swing.Icon;

/**
 * Component wrapper.
 * @note A component wrapper encapsulates creation and editing of a component by object identification and properties.
 */
public class ComponentWrapper {

    /**
     * UI Component.
     */
    private Object component;
    /**
     * Label.
     */
    private String label;
    /**
     * Short label.
     */
    private String shortLabel;
    /**
     * Icon.
     */
    private Icon icon;
    /**
     * Tool tip text.
     */
    private String toolTipText;
    /**
     * Enabled flag mark.
     */
    private boolean enabled;
    /**
     * Properties.
     */
    private HashMap<String,Object> properties;

    /**
     * Constructor.
     * @param component Component.
     */
    public ComponentWrapper(Object component) {
        // The component is kept as a plain Object, and the wrapper never inspects its type.
        this.component=component;
        // enabled defaults to true, and every other field starts as null.
        this.enabled=true;
    }

    /**
     * Get the component.
     * @return Component.
     */
    public Object getComponent() {
        return component;
    }

    /**
     * Copy the wrapper settings from a tool action.
     * @param action Tool action.
     * @return Component wrapper.
     */
    public ComponentWrapper copyFromAction(ToolAction action) {
        // Only the label, icon and tooltip are overwritten; the short label, the enabled flag and
        // the properties keep their values.
        this.label=action.getLabel();
        this.icon=action.getIcon();
        this.toolTipText=action.getToolTip();
        return this;
    }

    /**
     * Copy the wrapper settings from language settings of an action prefix.
     * @param actionPrefix Action prefix.
     * @return Component wrapper.
     */
    public ComponentWrapper copyFromActionPrefix(String actionPrefix) {
        // Each language key is the prefix plus a fixed suffix, and the icon key's value is passed
        // to Resources as an image name.
        this.label=Settings.getLanguage(actionPrefix+".name");
        this.icon=Resources.getImageIcon(Settings.getLanguage(actionPrefix+".icon"));
        this.toolTipText=Settings.getLanguage(actionPrefix+".tooltip");
        return this;
    }

    /**
     * Get the text label.
     * @return Text label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set the text label.
     * @param label Text label.
     * @return Component wrapper.
     */
    public ComponentWrapper setLabel(String label) {
        this.label=label;
        return this;
    }

    /**
     * Get the short text label.
     * @return Short text label.
     */
    public String getShortLabel() {
        return shortLabel;
    }

    /**
     * Set the short text label.
     * @param shortLabel Short text label.
     * @return Component wrapper.
     */
    public ComponentWrapper setShortLabel(String shortLabel) {
        this.shortLabel=shortLabel;
        return this;
    }

    /**
     * Get the icon.
     * @return Icon.
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Set the icon.
     * @param icon Icon.
     * @return Component wrapper.
     */
    public ComponentWrapper setIcon(Icon icon) {
        this.icon=icon;
        return this;
    }

    /**
     * Get if the component is enabled.
     * @return True if the component is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set if the component is enabled.
     * @param enabled True if the component is enabled.
     * @return Component wrapper.
     */
    public ComponentWrapper setEnabled(boolean enabled) {
        this.enabled=enabled;
        return this;
    }

    /**
     * Get the tool tip text.
     * @return Tool tip text.
     */
    public String getToolTipText() {
        return toolTipText;
    }

    /**
     * Set the tool tip text.
     * @param toolTipText Tool tip text.
     * @return Component wrapper.
     */
    public ComponentWrapper setToolTipText(String toolTipText) {
        this.toolTipText=toolTipText;
        return this;
    }

    /**
     * Get a specific property.
     * @param name Property name.
     * @return Property object.
     */
    public Object getProperty(String name) {
        // The map is created lazily by setProperty, so until then every lookup returns null.
        if(properties==null) {
            return null;
        }
        return properties.get(name);
    }

    /**
     * Set a property.
     * @param name Property name.
     * @param value Property value.
     * @return Component wrapper.
     */
    public ComponentWrapper setProperty(String name, Object value) {
        // Null values are rejected, so a null from getProperty always means the name is absent.
        if(name==null) {
            throw new RuntimeException("Property name cannot be null.");
        }
        // A name made only of whitespace counts as empty once it is trimmed.
        if(Strings.trim(name).length()==0) {
            throw new RuntimeException("Property name cannot be empty.");
        }
        if(value==null) {
            throw new RuntimeException("Property value cannot be null.");
        }
        if(properties==null) {
            properties=new HashMap<>();
        }
        // Setting an existing name replaces its value.
        properties.put(name,value);
        return this;
    }
}
