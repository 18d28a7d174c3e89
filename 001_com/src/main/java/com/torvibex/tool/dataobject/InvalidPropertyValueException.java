package com.torvibex.tool.dataobject;

/**
 * Unchecked exception for a property value that was rejected. It carries the definition concerned,
 * which getProperty returns, and the second constructor also keeps the underlying cause.
 */
public class InvalidPropertyValueException extends RuntimeException
{
    private DataPropertyDefinition property;

    public InvalidPropertyValueException(DataPropertyDefinition property, String message)
    {
        super(message);
        this.property=property;
    }

    public InvalidPropertyValueException(DataPropertyDefinition property, String message, Exception e)
    {
        super(message, e);
        this.property=property;
    }

    public DataPropertyDefinition getProperty()
    {
        return property;
    }

}
