/*
 * Estimates how many bytes a data object takes by walking its property definitions and adding a
 * fixed cost per field. Single primitive ids get inline widths, primitive arrays get per-element
 * widths, and other primitive values get boxed-object sizes, while nested data objects are walked
 * recursively. Values are read through a Setter passed to getPropertyValue. A RuntimeException on
 * one property is logged and skips only that property. format and formatKB render a size for
 * display.
 */
package com.torvibex.tool.dataobject.util;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.message.Message;

/**
 * Service class to compute a rough estimate of memory occupation of
 * an I_DataObject object.
**/

public final class MemorySize
{
    private static long sizeOfPrimitive
	(
	Object object,
	DataPropertyDefinition property
	)
    {
	if ( object == null )
	    {
	    // object is not counted since it has no size (it is null).
	    return 0;
	    }

	if ( object instanceof Boolean )
	    {
	    return 9;
	    }

	if ( object instanceof Byte )
	    {
	    return 9;
	    }

	if ( object instanceof Short )
	    {
	    return 10;
	    }

	if ( object instanceof Integer )
	    {
	    return 12;
	    }

	if ( object instanceof Long )
	    {
	    return 16;
	    }

	if ( object instanceof Float )
	    {
	    return 12;
	    }

	if ( object instanceof Double )
	    {
	    return 16;
	    }

	if ( object instanceof Character )
	    {
	    return 10;
	    }

	// A String costs 24 plus two bytes per character plus 12 bytes of headers; for example, "abc"
	// gives 24 + 6 + 12 = 42.
	if ( object instanceof String )
	    {
	    String nodeText = object.toString();
	    long memory =
		24 + (nodeText.length() << 1) + // text characters (unicode)
		4 + // value object header
		4 + // string object header
		4 ; // character array object header

	    return memory;
	    }

	// Any other class is logged and counted as 8 bytes so that the walk can continue.
	Message.printWarning( "MemorySize",
	    "Invalid object class " + object.getClass().getName() +
	    " for primitive property " + property
	    );

	return 8;
    }


    private static long sizeOfObject
	(
	I_DataObject dataobject
	)
    {
	if ( dataobject == null )
	    {
	    return 0;
	    }

	long memory = 8; // dataobject object header

	DataPropertyDefinitionList properties = dataobject.getPropertyDefinitions();
	int propertyCount = properties.getCount();
	for ( int i=0; i<propertyCount; i++ )
	    {
	    try
		{
		DataPropertyDefinition property = properties.get( i );
		if ( property.hasPrimitiveValues() )
		    {
		    if ( property.hasSingleValue() )
			{
			// Single values with ids "1" to "8" are counted by a fixed width without reading the
			// value. Any other id reads the value and adds a 4-byte reference plus its boxed size.
			String primitiveTypeId = property.getPrimitiveValueType();
			if ( primitiveTypeId.equals( "1" ) )
			    {
			    memory += 1;
			    }
			else if ( primitiveTypeId.equals( "2" ) )
			    {
			    memory += 1;
			    }
			else if ( primitiveTypeId.equals( "3" ) )
			    {
			    memory += 2;
			    }
			else if ( primitiveTypeId.equals( "4" ) )
			    {
			    memory += 4;
			    }
			else if ( primitiveTypeId.equals( "5" ) )
			    {
			    memory += 8;
			    }
			else if ( primitiveTypeId.equals( "6" ) )
			    {
			    memory += 4;
			    }
			else if ( primitiveTypeId.equals( "7" ) )
			    {
			    memory += 8;
			    }
			else if ( primitiveTypeId.equals( "8" ) )
			    {
			    memory += 2;
			    }
			else
			    {
			        // The Setter receives the value from getPropertyValue, and getValue then
			        // yields it.
			        Setter setter = new Setter( property );
			        dataobject.getPropertyValue( property, setter );
			    memory += 4 + sizeOfPrimitive( setter.getValue(), property );
			    }
			}
		    else
			{
			        Setter setter = new Setter( property );
			        dataobject.getPropertyValue( property, setter );
			// Primitive arrays cost 16 bytes plus count times width, with the width applied as a
			// shift; for id "4" and 10 elements that is 16 + (10 << 2) = 56.
			int setterCount = setter.getCount();
			String primitiveTypeId = property.getPrimitiveValueType();
			if ( primitiveTypeId.equals( "1" ) )
			    {
			    memory += 16 +  setterCount;
			    }
			else if ( primitiveTypeId.equals( "2" ) )
			    {
			    memory += 16 +  setterCount;
			    }
			else if ( primitiveTypeId.equals( "3" ) )
			    {
			    memory += 16 +  (setterCount << 1);
			    }
			else if ( primitiveTypeId.equals( "4" ) )
			    {
			    memory += 16 +  (setterCount << 2);
			    }
			else if ( primitiveTypeId.equals( "5" ) )
			    {
			    memory += 16 +  (setterCount << 3);
			    }
			else if ( primitiveTypeId.equals( "6" ) )
			    {
			    memory += 16 +  (setterCount << 2);
			    }
			else if ( primitiveTypeId.equals( "7" ) )
			    {
			    memory += 16 +  (setterCount << 3);
			    }
			else if ( primitiveTypeId.equals( "8" ) )
			    {
			    memory += 16 +  (setterCount << 1);
			    }
			else
			    {
			// several values
			memory += 16; // associated array object header

			// Other ids are summed element by element, each read through getValueAt.
			for ( int i2=0; i2<setterCount; i2++ )
			    {
			    memory += sizeOfPrimitive( setter.getValueAt( i2 ), property );
			    }
			    }
			}
		    }
		else
		    {
		    if ( property.hasSingleValue() )
			{
			        Setter setter = new Setter( property );
			        dataobject.getPropertyValue( property, setter );
			I_DataObject value = (I_DataObject) setter.getValue();
			// A nested data object is counted recursively on top of its 4-byte reference; a null
			// one costs only the reference.
			memory += value == null ? 4 : // null value reference
			    4 + sizeOfObject( value );
			}
		    else
			{
			        Setter setter = new Setter( property );
			        dataobject.getPropertyValue( property, setter );
			// several values
			Object objectValues = setter.getValues();

			// For an array of 3 objects this is 16 + (3 << 2) = 28 plus the recursive size of each
			// element; the long cast keeps the shift out of int arithmetic.
			memory += objectValues == null ? 4 : // null value reference
			    16 + // associated array object header
				((long) setter.getCount() << 2) + // object values
				sizeOfObjectArray( setter );
			}
		    }

		}
	    catch ( RuntimeException exception )
		{
		// If the right-hand side throws, the += never completes, so a failing property adds
		// nothing and the loop moves on to the next one.
		Message.printError( "MemorySize", exception, "Error while getting memory size" );
		}
	    }

	return memory;
    }


    private static long sizeOfObjectArray
	(
	Setter setter
	)
    {
	long memory = 0;
	int setterCount = setter.getCount();
	for ( int i=0; i<setterCount; i++ )
	    {
	    I_DataObject subObject = (I_DataObject)setter.getValueAt( i );
	    memory += sizeOfObject( subObject );
	    }

	return memory;
    }


    public static long getSize
	(
	I_DataObject dataobject
	)
    throws Exception
    {
	// Exceptions not caught per property, such as one from getPropertyDefinitions, reach the
	// caller.
	return MemorySize.sizeOfObject( dataobject );
    }


    public static long getSize
	(
	I_DataObject dataobject,
	long defaultSize
	)
    {
        try
            {
            return MemorySize.sizeOfObject( dataobject );
            }
        catch ( Exception exception )
            {
            Message.printError( "MemorySize", exception, "Error getting size" );
            // Any exception from the walk is logged and turned into defaultSize.
            return defaultSize;
            }
    }


    public static String format
	( long size  )
    {
	StringBuffer sb = new StringBuffer();
	sb.append( size );


	// Inserts a dot every three digits counting from the right, so 1234567 gives "1.234.567",
	// while values of three digits or fewer are left unchanged.
	for ( int i=sb.length()-3; i>0; i-=3 )
	    {
	    sb.insert( i, '.' );
	    }

	return sb.toString();
    }


    public static String formatKB
	( long size  )
    {
	if ( size < 1024 )
	    {
	    return size + "B";
	    }
	// Each step divides by 1024 with integer truncation, so 1536 gives "1KB" and 1048575 gives
	// "1023KB"; anything that reaches the last step is shown in GB however large it is.
	size /= 1024;


	if ( size < 1024 )
	    {
	    return size + "KB";
	    }
	size /= 1024;


	if ( size < 1024 )
	    {
	    return size + "MB";
	    }
	size /= 1024;


	return size + "GB";
    }


    private MemorySize()
    {}


}
