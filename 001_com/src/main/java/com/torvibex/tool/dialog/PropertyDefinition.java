package com.torvibex.tool.dialog;

/**
 * Single property definition.
 */
public final class PropertyDefinition {
    /**
     * Types.
     */
    public static final int STRING = 1;
    /**
     * Type codes are plain ints. The constructor accepts any value without checking it against
     * these constants.
     */
    public static final int INTEGER = 2;
    public static final int FLOATING_POINT = 3;
    public static final int BOOLEAN = 4;


    /**
     * Radio buttons.
     */
    public static final int RADIO = 5;

    /**
     * Dynamic list.
     */
    public static final int DYNAMIC_LIST = 6;

    /**
     * Button.
     */
    public static final int BUTTON = 7;

    /**
     * Select file name dialog.
     */
    public static final int FILE_NAME = 10;

    /**
     * Select directory name dialog.
     */
    public static final int DIRECTORY_NAME = 11;

    /**
     * String (which will be displayed as a password field).
     */
    public static final int PASSWORD = 12;
    private String name, userName, toolTip;
    private int type, fieldLength;
    /**
     * The default is kept as text whatever the type, for example "10" for an INTEGER property.
     */
    private String defaultValue;
    private PropertyConstraint constraint;
    /**
     * Extra vertical spacing. The shorter constructors set it to 0.
     */
    private int verticalSpace;

    /**
     * Creates a new definition.
     */
    public PropertyDefinition(final String name, final String userName, final String toolTip,
                              final int type, final int fieldLength, final String defaultValue,
                              final PropertyConstraint constraint, final int verticalSpace) {
        // No argument is validated; null strings and a null constraint are stored as given.
        this.name = name;
        this.userName = userName;
        this.toolTip = toolTip;
        this.type = type;
        this.fieldLength = fieldLength;
        this.defaultValue = defaultValue;
        this.constraint = constraint;
        this.verticalSpace = verticalSpace;

    }

    /**
     * Creates a new definition.
     */
    public PropertyDefinition(final String name, final String userName, final String toolTip,
                              final int type, final int fieldLength, final String defaultValue,
                              final PropertyConstraint constraint) {
        this(name, userName, toolTip, type, fieldLength, defaultValue, constraint, 0);
    }

    /**
     * Creates a new definition.
     */
    public PropertyDefinition(final String name, final String userName, final String toolTip,
                              final int type, final int fieldLength) {
        // No default value and no constraint.
        this(name, userName, toolTip, type, fieldLength, null, null);
    }

    /**
     * Creates a new definition.
     */
    public PropertyDefinition(final String name, final String userName, final String toolTip,
                              final int type) {
        // fieldLength is 0, with no default value or constraint.
        this(name, userName, toolTip, type, 0, null, null);
    }

    /**
     * Gets the name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the user name.
     */
    public final String getUserName() {
        return userName;
    }

    /**
     * Gets the toolTip.
     */
    public final String getToolTip() {
        return toolTip;
    }

    /**
     * Gets the type.
     */
    public final int getType() {
        return type;
    }

    /**
     * Gets the field length.
     */

    public final int getFieldLength() {
        return fieldLength;
    }

    /**
     * Gets the default value.
     */
    public final String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Gets the constraint.
     */
    public final PropertyConstraint getConstraint() {
        return constraint;
    }

    /**
     * Gets the vertical space.
     */
    public final int getVerticalSpace() {
        return verticalSpace;
    }

    /**
     * Gets a textual representation of the property definition.
     */
    @Override
    public final String toString() {
        // Only the name appears, for example [PropertyDefinition:name='width'].
        return "[PropertyDefinition:name='" + name + "']";
    }

}
