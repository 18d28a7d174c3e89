/*
 * Wraps one property definition and its raw value, either a single object or an array, so that a
 * data object's setPropertyValue can pull the value out in the type it needs. Every accessor first
 * checks that the definition allows the request: single versus multiple, primitive versus object,
 * and the exact primitive type or its numeric family. If not, it throws RuntimeException;
 * otherwise it converts through ValueConvertor or casts. Single numeric, boolean and char getters
 * turn a null or empty-string value into a zero default. Array getters return the stored array
 * reference, while list getters build a fresh ArrayList.
 */
package com.torvibex.tool.dataobject.util;

import com.torvibex.tool.Strings;
import com.torvibex.tool.ValueConvertor;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.PrimitiveTypes;

import java.util.ArrayList;

/**
 * Helper class to get data-object's property value.
**/

public
final
class Getter
    implements I_PropertyValueGetter
{
    /**
     * These fields are fixed at construction; singleValue is read only for single-value
     * definitions and multipleValues only for multi-value ones.
     */
    private DataPropertyDefinition definition;
    private Object singleValue;
    private Object multipleValues;

    public Getter
	(
	DataPropertyDefinition propertyDefinition,
	Object singlePropertyValue,
	Object multiplePropertyValues
	)
    {
	// A null definition is rejected at once because every check below dereferences it.
	if ( propertyDefinition == null )
	    {
	    throw new NullPointerException( "Getter : Propery may not be null" );
	    }

	this.definition = propertyDefinition;
	this.singleValue = singlePropertyValue;
	this.multipleValues = multiplePropertyValues;

	// Single-value definitions get no such check; their value is only examined when a getter
	// converts it.
	if ( propertyDefinition.hasMultipleValues() )
	    {
	    // Fails early on a values array of the wrong type.
	    getCount();
	    }
    }

// Helpers
    private
    void checkSingleValue
	()
    throws RuntimeException
    {
	if ( definition.hasSingleValue() == false )
	    {
	    throw new RuntimeException( "Getter : Should not get a single value from a multi-value property " + definition );
	    }
    }


    private
    void checkMultipleValues
	()
    throws RuntimeException
    {
	if ( definition.hasMultipleValues() == false )
	    {
	    throw new RuntimeException( "Getter : Should not get multiple values for a single-value property " + definition );
	    }
    }


    private
    void checkPrimitiveType
	( String valueType )
	{
	if ( definition.hasPrimitiveValues() == false )
	    {
            throw new RuntimeException( "Getter : Cannot get a primitive value of type " + PrimitiveTypes.getDescription(valueType) + " from " + definition );
	    }


	// The type ids are compared by reference, so valueType must be the same PrimitiveTypes
	// constant instance that the definition returns.
	if ( valueType != definition.getPrimitiveValueType() )
	    {
            throw new RuntimeException( "Getter : Expected " + PrimitiveTypes.getDescription(definition.getPrimitiveValueType()) + ", not " + PrimitiveTypes.getDescription(valueType) + " on " + definition );
	    }
	}


    private
    void checkPrimitiveFamily
	( String familyType )
	{
	if ( definition.hasPrimitiveValues() == false )
	    {
            throw new RuntimeException( "Getter : Cannot get a primitive value of type " + PrimitiveTypes.getFamilyDescription(familyType) + " from " + definition );
	    }


	// Only the family must match, so getByte passes on any property whose declared type lies in
	// FAMILY_INTEGER, and the value is then converted by ValueConvertor.
	if ( familyType != PrimitiveTypes.getFamily(definition.getPrimitiveValueType()) )
	    {
            throw new RuntimeException( "Getter : Expected " + PrimitiveTypes.getDescription(definition.getPrimitiveValueType()) + ", not family " + PrimitiveTypes.getFamilyDescription(familyType) + " on " + definition );
	    }
	}


    /**
     * Same rule as checkPrimitiveType, worded for array access; array getters need the exact type
     * because they cast the stored array directly.
     */
    private
    void checkPrimitiveArrayType
	( String valueType )
	{
	if ( definition.hasPrimitiveValues() == false )
	    {
            throw new RuntimeException( "Getter : Cannot get primitive values of type " + PrimitiveTypes.getDescription(valueType) + " from " + definition );
	    }


	if ( valueType != definition.getPrimitiveValueType() )
	    {
            throw new RuntimeException( "Getter : Expected " + PrimitiveTypes.getDescription(definition.getPrimitiveValueType()) + ", not " + PrimitiveTypes.getDescription(valueType) + " on " + definition );
	    }
	}


    private
    void checkObjectValues
	()
    {
	if ( definition.hasObjectValues() == false )
	    {
            throw new RuntimeException( "Getter : Cannot get an object value from " + definition );
	    }
    }


    private
    boolean isValueEmpty
	()
    {
	// Empty means null, or a String whose length according to Strings.getLength is zero; any other
	// object counts as present.
	if ( singleValue == null )
	    {
	    return true;
	    }

	if ( singleValue instanceof String )
	    {
	    String s = (String) singleValue;
	    if ( Strings.getLength(s) == 0 )
		{
		return true;
		}
	    }

	return false;
    }

// I_PropertyValueGetter
// Common services
    @Override
    final
    public boolean isNull
	()
    {
	// Only the field matching the definition's arity is checked; an array of length zero counts as
	// not null.
	if ( definition.hasSingleValue() )
	    {
	    if ( singleValue == null )
		{
		return true;
		}
	    return false;
	    }

	if ( this.multipleValues == null )
	    {
	    return true;
	    }

	return false;
    }

// Single values

    // GetBoolean
    @Override
    final
    public boolean getBoolean
	()
    {
	// Both checks run before the empty test, so asking for the wrong type throws even when there
	// is no value.
	checkSingleValue();
	checkPrimitiveType( PrimitiveTypes.BOOLEAN );

	if ( isValueEmpty() )
	    {
	    // Set default value.
	    return false;
	    }

	return ValueConvertor.getBoolean( singleValue );
    }


    @Override
    final
    public byte getByte
	()
    {
	checkSingleValue();
	// An empty value yields the type's zero without calling ValueConvertor; the numeric getters
	// below follow the same pattern.
	checkPrimitiveFamily( PrimitiveTypes.FAMILY_INTEGER );

	if ( isValueEmpty() )
	    {
	    // Set default value.
	    return (byte) 0;
	    }

	return ValueConvertor.getByte( singleValue );
    }


    @Override
    final
    public short getShort
	()
    {
	checkSingleValue();
	checkPrimitiveFamily( PrimitiveTypes.FAMILY_INTEGER );

	if ( isValueEmpty() )
	    {
	    // Set default value.
	    return (short) 0;
	    }

	return ValueConvertor.getShort( singleValue );
    }


    @Override
    final
    public int getInt
	()
    {
	checkSingleValue();
	checkPrimitiveFamily( PrimitiveTypes.FAMILY_INTEGER );

	if ( isValueEmpty() )
	    {
	    // Set default value.
	    return 0;
	    }

	return ValueConvertor.getInt( singleValue );
    }


    @Override
    final
    public long getLong
	()
    {
	checkSingleValue();
	checkPrimitiveFamily( PrimitiveTypes.FAMILY_INTEGER );

	if ( isValueEmpty() )
	    {
	    // Set default value.
	    return 0L;
	    }

	return ValueConvertor.getLong( singleValue );
    }


    @Override
    final
    public float getFloat
	()
    {
	checkSingleValue();
	checkPrimitiveFamily( PrimitiveTypes.FAMILY_FLOAT );

	if ( isValueEmpty() )
	    {
	    // Set default value.
	    return 0.0f;
	    }

	return ValueConvertor.getFloat( singleValue );
    }


    @Override
    final
    public double getDouble
	()
    {
	checkSingleValue();
	checkPrimitiveFamily( PrimitiveTypes.FAMILY_FLOAT );

	if ( isValueEmpty() )
	    {
	    // Set default value.
	    return 0.0;
	    }

	return ValueConvertor.getDouble( singleValue );
    }


    @Override
    final
    public char getChar
	()
    {
	checkSingleValue();
	checkPrimitiveType( PrimitiveTypes.CHAR );

	if ( isValueEmpty() )
	    {
	    // Set default value.
	    return (char) 0;
	    }

	String s = ValueConvertor.getChar( singleValue );
	// Only the first character code of the string returned by ValueConvertor is kept.
	return (char) Strings.charCodeAt( s, 0 );
    }


    @Override
    final
    public String getString
	()
    {
	checkSingleValue();
	checkPrimitiveType( PrimitiveTypes.STRING );

	// Here only null is special: an empty string is passed through ValueConvertor rather than
	// replaced by a default.
	if ( singleValue == null )
	    {
	    // Keep default value.
	    return null;
	    }

	return ValueConvertor.getString( singleValue );
    }


// Variant
    @Override
    final
    public Object getVariant
	()
    {
	checkSingleValue();
	checkPrimitiveType( PrimitiveTypes.VARIANT );

	// The stored object is returned as is, with no conversion and no empty check.
	return singleValue;
    }


    @Override
    final
    public I_DataObject getObject
	()
    {
	checkSingleValue();
	checkObjectValues();
	// A non-null value that is not an I_DataObject fails the cast with ClassCastException.
	if ( singleValue == null )
	    {
	    return null;
	    }
	return (I_DataObject) singleValue;
    }


// Multiple values
    @Override
    public final int getCount(){
	// Counts by casting to the array type the definition names, and a null array counts as 0. For
	// example, an INT property holding an int[3] gives 3, while one holding a long[] throws
	// ClassCastException.
	checkMultipleValues();

	if ( this.multipleValues == null )
	    {
	    return 0;
	    }

	if ( definition.hasPrimitiveValues() )
	    {
	    if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.BOOLEAN )
		{
                boolean[] array = (boolean[]) multipleValues;
                return array.length;
		}

	    else if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.BYTE )
		{
                byte[] array = (byte[]) multipleValues;
                return array.length;
		}


	    else if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.SHORT )
		{
                short[] array = (short[]) multipleValues;
                return array.length;
		}


	    else if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.INT )
		{
                int[] array = (int[]) multipleValues;
                return array.length;
		}


	    else if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.LONG )
		{
                long[] array = (long[]) multipleValues;
                return array.length;
		}


	    else if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.FLOAT )
		{
                float[] array = (float[]) multipleValues;
                return array.length;
		}


	    else if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.DOUBLE )
		{
                double[] array = (double[]) multipleValues;
                return array.length;
		}


	    else if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.CHAR )
		{
                char[] array = (char[]) multipleValues;
                return array.length;
		}


	    else if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.STRING )
		{
                String[] array = (String[]) multipleValues;
                return array.length;
		}


	    else if ( definition.getPrimitiveValueType() ==
		PrimitiveTypes.VARIANT )
		{
                Object[] array = (Object[]) multipleValues;
                return array.length;
		}

	    else
		{
		// A primitive type outside the ten handled above is refused rather than guessed.
		throw new RuntimeException( "Getter : Illegal primitive type " + definition.getPrimitiveValueType() );
		}
	    }

	// Object properties are always read as Object[].
	Object[] array = (Object[]) multipleValues;
	return array.length;
    }

// Multiple primitive values
    @Override
    final public boolean[] getBooleans(){
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.BOOLEAN );

	// A null array is returned as null, not as an empty array; the same holds for every array and
	// list getter below.
	if ( multipleValues == null )
	    {
	    return null;
	    }

	// The caller gets the stored array reference itself, so writing into it changes the value this
	// Getter holds.
	return (boolean[]) multipleValues;
    }


    @Override
    final
    public byte[] getBytes
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.BYTE );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	return (byte[]) multipleValues;
    }


    @Override
    final
    public short[] getShorts
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.SHORT );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	return (short[]) multipleValues;
    }


    @Override
    final
    public int[] getInts
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.INT );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	return (int[]) multipleValues;
    }


    @Override
    final
    public long[] getLongs
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.LONG );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	return (long[]) multipleValues;
    }


    @Override
    final
    public float[] getFloats
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.FLOAT );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	return (float[]) multipleValues;
    }


    @Override
    final
    public double[] getDoubles
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.DOUBLE );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	return (double[]) multipleValues;
    }


    @Override
    final
    public char[] getChars
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.CHAR );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	return (char[]) multipleValues;
    }


    @Override
    final
    public String[] getStrings
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.STRING );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	return (String[]) multipleValues;
    }


    @Override
    final
    public ArrayList<String> getStringList
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.STRING );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	// A String[] is read through Object[], and each element is passed through
	// ValueConvertor.getString, so the list holds converted strings.
	Object[] values = (Object[]) multipleValues;
	ArrayList<String> result = new ArrayList<String>( values.length );
	for ( int i=0; i<values.length; i++ )
	    {
	    result.add( ValueConvertor.getString( values[ i ] ) );
	    }

	return result;
    }


// Multiple primitive variant values
    @Override
    final
    public Object[] getVariants
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.VARIANT );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	return (Object[]) multipleValues;
    }


    @Override
    final
    public ArrayList<Object> getVariantList
	()
    {
	checkMultipleValues();
	checkPrimitiveArrayType( PrimitiveTypes.VARIANT );

	if ( multipleValues == null )
	    {
	    return null;
	    }

	Object[] variants = (Object[]) multipleValues;
	ArrayList<Object> result = new ArrayList<Object>( variants.length );
	for ( int i=0; i<variants.length; i++ )
	    {
	    // add(i, ...) with i equal to the current size appends, so the list keeps the array's
	    // order.
	    result.add( i, variants[i] );
	    }

	return result;
    }


// Multiple object values
    @Override
    final
    public I_DataObject[] getObjects
	()
    {
	checkMultipleValues();
	checkObjectValues();

	if ( multipleValues == null )
	    {
	    return null;
	    }

	// Elements are copied into a new I_DataObject array; an element of another type throws
	// ClassCastException, and null elements stay null.
	Object[] objects = (Object[]) multipleValues;
	I_DataObject[] result = new I_DataObject[ objects.length ];
	for ( int i=0; i<objects.length; i++ )
	    {
	    result[ i ] = objects[ i ] == null ? null:
		    (I_DataObject) objects[ i ];
	    }

	return result;
    }


    @Override
    final
    public ArrayList<I_DataObject> getObjectList
	()
    {
	// Going through getObjects reuses its arity, kind and null checks.
	I_DataObject[] objects = getObjects();

	if ( objects == null )
	    {
	    return null;
	    }

	ArrayList<I_DataObject> result =
	    new ArrayList<I_DataObject>( objects.length );

	for ( int i=0; i<objects.length; i++ )
	    {
	    result.add( objects[i] );
	    }

	return result;
    }
}
