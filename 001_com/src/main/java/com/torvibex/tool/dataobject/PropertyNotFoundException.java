package com.torvibex.tool.dataobject;

/**
 * Unchecked exception for a property that could not be found, holding its definition. The
 * one-argument constructor builds its message from the definition's toString text.
 */
public class PropertyNotFoundException extends RuntimeException
{
    private DataPropertyDefinition property;

    public PropertyNotFoundException(DataPropertyDefinition property)
    {
        super("Property "+property+" not found");
        this.property=property;
    }

    public PropertyNotFoundException(DataPropertyDefinition property, String message)
    {
        super(message);
        this.property=property;
    }
    
    public DataPropertyDefinition getProperty()
    {
        return property;
    }
}
