package com.torvibex.tool.http.query;

/**
 * Parameter result of a query analysis.
 */
public final class Parameter {
    /** Parameter name */
    private String name;
    /** Parameter raw value */
    private String rawValue;
    /** Parameter values */
    private String[] values;

    /**
     * Constructor
     *
     * @param name     Parameter name
     * @param rawValue Raw parameter value (including ',' characters)
     * @param values   Parameter values
     */
    public Parameter(String name, String rawValue, String[] values) {
        this.name = name;
        this.rawValue = rawValue;
        this.values = values;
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
     * Get parameter values
     *
     * @return Parameter values
     */
    public final String[] getValues() {
        return values;
    }

    /**
     * Get raw parameter value (including ',' characters)
     *
     * @return Raw parameter value
     */
    public final String getRawValue() {
        return rawValue;
    }

    /**
     * Get number of values
     *
     * @return Value count
     */
    public final int getValueCount() {
        return values.length;
    }

    /**
     * Get a value by its index
     *
     * @param index Value index
     * @return Value
     */
    public final String getValue(int index) {
        return values[index];
    }

    /**
     * Test if value at specified index is a 'true' value (== '1' or == 'true')
     *
     * @param index Value index
     * @return True if value is '1' or 'true'
     */
    public final boolean isTrue(int index) {
        String value = getValue(index);
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * Test if value at specified index is a 'false' value (== '0' or == 'false')
     *
     * @param index Value index
     * @return True if value is '0' or 'false'
     */
    public final boolean isFalse(int index) {
        String value = getValue(index);
        return value.equals("0") || value.equalsIgnoreCase("false");
    }
}
