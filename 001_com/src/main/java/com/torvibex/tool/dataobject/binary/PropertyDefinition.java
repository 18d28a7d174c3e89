package com.torvibex.tool.dataobject.binary;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.PrimitiveTypes;

/**
 *
 * Stores property definitions for a given BinaryReader/BinaryWriter object.
 */
final class PropertyDefinition
{

    /**
     * Bit added to the type code if the property has multiple values; absent if the
     * property has a single value.
     */
    static final int MULTIPLE_VALUES = 0x80;

    /**
     * Type code (in the low four bits) used for a non-primitive property.
     */
    static final int NON_PRIMITIVE = 0x0F;

    /**
     * Returns an integer that identifies the type of the given input definition. 
     * @param pDef = the definition of a property
     * @return a type code 
     */
    static int computeTypeCode ( DataPropertyDefinition pDef )
    {
        // The type code is determined one of two ways...

        int typeCode = 0;
        // When primitive values are present, the type code is the numeric text of the primitive
        // value type. Text that is not a decimal integer makes parseInt throw
        // NumberFormatException.
        if ( pDef.hasPrimitiveValues() )
        {
            // The type can just be resolved using the primitive definition.
            String primitiveType = pDef.getPrimitiveValueType();
                // Only values 0 to 14 survive a round trip through the constructor. It keeps just
                // the low four bits, and 15 reads back as non-primitive.
                typeCode = Integer.parseInt ( primitiveType );
        }
        else
        {
            // If the primitive type is not known, mark the property as non-primitive.
            typeCode = PropertyDefinition.NON_PRIMITIVE;
        }

        // Now determine if we are dealing with an array (multiple values per property)...

        if ( pDef.hasMultipleValues() )
        {
            // This sets bit 0x80, which the constructor reads back as singleValue = false.
            typeCode |= PropertyDefinition.MULTIPLE_VALUES;
        }
        return typeCode;
    }

    /**
     * Mnemonic for the property being defined.
     */
    private String mnemonic;

    /**
     * True if the type code marks a non-primitive property.
     */
    private boolean nonPrimitive;

    /**
     * Primitive value type, either one of the values from PrimitiveTypes (using the primitive value)
     * or 15 indicating a non-primitive property.
     */
    private int primitiveType;

    /**
     * Indicates whether the design is for a property that is only a single value (no multiple values if true).
     */
    private boolean singleValue;
    
    /**
     * Package-level constructor.  This is intended to support reading the byte definition
     * of properties.  The type code is used to note properties of the single value array flag
     * and the primitive or non-primitive.
     * @param mnemonic mnemonic of the property
     * @param typeCode type code of the property
     * @see #computeTypeCode
     */
    PropertyDefinition ( final String mnemonic, final int typeCode )
    {
        this.mnemonic = mnemonic;
        // For example, type code 0x83 gives primitiveType 3 and singleValue false, while 0x0F
        // gives a property flagged by the nonPrimitive field.
        primitiveType = typeCode & 0x0F;
        // A true value here marks the non-primitive code 15, as documented on the field.
        nonPrimitive = (primitiveType == NON_PRIMITIVE);
        singleValue = ((typeCode & MULTIPLE_VALUES) == 0);
    }

    /**
     * Return the property mnemonic for this definition.
     */
    final String getMnemonic()
    {
        return mnemonic;
    }

    /**
     * Return the type of primitive if the property is a primitive type.  If
     * the property is not a primitive type, an exception is raised in this method.
     * This is a programming error.
     */
    final int getPrimitiveType()
    {
        // The nonPrimitive field is true for the non-primitive code 15, so this throws exactly when
        // no primitive type exists.
        if ( nonPrimitive )
        {
            throw new RuntimeException ( "PropertyDefinition : Cannot ask primitive type to non-primitive property" );
        }
        return primitiveType;
    }

    /**
     * Return whether the type code marks a non-primitive property.
     * @return true if the property is non-primitive, false if it stores primitive data.
     */
    final boolean isNonPrimitive()
    {
        return nonPrimitive;
    }

    /**
     * Returns true if the property only has a single value, false if it is part of an array.
     * @return true if the property has a single value
     */
    final boolean isSingleValue()
    {
        return singleValue;
    }

    /**
     * Produce a string definition of the property.
     */
    @Override
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("[PropertyDefinition:mnemonic='");
        buf.append(mnemonic);
        buf.append("',primitive=");
        // The field is negated because it marks non-primitive properties, so the printed value
        // tells whether primitive data is stored.
        buf.append(!nonPrimitive);
        if ( !nonPrimitive )
        {
            buf.append(",primitivetype=");
            // The type code is converted to text to look up its description, matching the string
            // form that computeTypeCode parses.
            buf.append( PrimitiveTypes.getDescription( "" + primitiveType ) );
        }
        buf.append(",singlevalue=");
        buf.append(singleValue);
        buf.append("]");
        return buf.toString();
    }

}
