package com.torvibex.tool.http.query;

/**
 * Parameter definition.
 */
public final class ParameterDefinition {
    /** Parameter name */
    private String name;
    /** Flag for optional parameters */
    private boolean optional;
    /** Installed default value */
    private String defaultValue;

    /**
     * Constructor
     *
     * @param name         Parameter name
     * @param optional     Flag to identify optional parameters
     * @param defaultValue Default value ; null for no default value
     */
    public ParameterDefinition(String name, boolean optional, String defaultValue) {
        this.name = name;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    /**
     * Constructor
     *
     * @param name         Parameter name
     * @param optional     Flag to identify optional parameters
     */
    public ParameterDefinition(String name, boolean optional) {
        this(name, optional, null);
    }

    /**
     * Get parameter name
     *
     * @return Parameter name
     */
    public final String getName() {
        return name;
    }

    /**
     * Flag for optional parameters
     *
     * @return True if parameter is optional
     */
    public final boolean isOptional() {
        return optional;
    }

    /**
     * Get installed default value
     *
     * @return default value ; null for no default value
     */
    public final String getDefaultValue() {
        return defaultValue;
    }
}
