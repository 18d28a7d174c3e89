package com.torvibex.tool.dialog;

/**
 * Constraint to a property.
 */
public final class PropertyConstraint {
    /**
     * Value range.
     */
    public static final int RANGE = 1;

    /**
     * List of values.
     */
    public static final int VALUE_LIST = 2;
    /**
     * type is RANGE or VALUE_LIST. For RANGE, values is {min, max}, boxed as Integer or Double
     * depending on the factory used; min <= max is not checked.
     */
    private int type;
    private Object[] values;

    /**
     * Creates a new constraint.
     */
    private PropertyConstraint(final int type, final Object[] values) {
        this.type = type;
        this.values = values;

    }

    /**
     * Gets the type of this constraint.
     */
    public final int getType() {
        return type;
    }

    /**
     * Gets the values of this constraint.
     */
    public final Object[] getValues() {
        // Returns the stored array itself, so changes made by a caller alter the constraint.
        return values;
    }

    /**
     * Creates a new value range constraint.
     */
    public static PropertyConstraint range(final int min, final int max) {
        return new PropertyConstraint(RANGE, new Object[]{min, max});
    }

    /**
     * Creates a new value range constraint.
     */
    public static PropertyConstraint range(final double min, final double max) {
        return new PropertyConstraint(RANGE, new Object[]{min, max});
    }

    /**
     * Creates a new value list constraint.
     */
    public static PropertyConstraint valueList(final Object... values) {
        // An array passed by the caller is stored as is, not copied.
        return new PropertyConstraint(VALUE_LIST, values);
    }

}
