package com.torvibex.tool.table;

import com.torvibex.tool.Dates;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

import java.text.DateFormat;

/** 
Column definition.

*/

public final class ColumnDefinition
	implements I_DataObject
{
/**
Unknown field type.
*/
public static final int UNKNOWN                 =  1;

/**
1 byte signed integer field type.
*/
public static final int INT1                    =  2;

/**
2 byte signed integer field type.
*/
public static final int INT2                    =  3;

/**
4 byte signed integer field type.
*/
public static final int INT4                    =  4;

/**
8 byte signed integer field type.
*/
public static final int INT8                    =  5;

/**
4 byte floating point number field type.
*/
public static final int FLOAT4                  =  6;

/**
8 byte floating point number field type.
*/
public static final int FLOAT8                  =  7;

/**
String field type.
*/
public static final int STRING                  =  8;

/**
Date field type.
*/
public static final int DATE                    =  9;

/**
Date and time field type.
*/
public static final int DATETIME                = 10;

/**
Byte field type (alias for INT1).
*/
public static final int BYTE   = INT1;

/**
Short field type (alias for INT2).
*/
public static final int SHORT  = INT2;

/**
Integer field type (alias for INT4).
*/
public static final int INT    = INT4;

/**
Long field type (alias for INT8).
*/
public static final int LONG   = INT8;

/**
Float field type (alias for FLOAT4).
*/
public static final int FLOAT  = FLOAT4;

/**
Double field type (alias for FLOAT8).
*/
public static final int DOUBLE = FLOAT8;

/**
 * The four definitions are matched by reference in getPropertyValue and setPropertyValue. Each
 * must stay a single shared instance, because a new definition built with equal arguments raises
 * PropertyNotFoundException.
 */
private static final DataPropertyDefinition
	nameProperty =
			new DataPropertyDefinition(
				"Name", "n", "9", false),
	typeProperty =
			new DataPropertyDefinition(
				"Type", "t", "9", false),
	lengthProperty =
			new DataPropertyDefinition(
				"Length", "l", "9", false),
	formatProperty =
			new DataPropertyDefinition(
				"Format", "f", "9", false);

/**
 * The order of this array is the order in which getPropertyDefinitions exposes the properties.
 */
private static final DataPropertyDefinition[] propertyDefinitions = {
	nameProperty,
	typeProperty,
	lengthProperty,
	formatProperty
};

private String name;
private int type;
private int length;
private String format;

/**
Constructs a column definition.
@param	name	Column name.
		Must not be null or empty.
@param	type	Column type.
*/
public ColumnDefinition(String name, int type)
	{
	// A length of 0 is used when no length is given.
	this(name, type, 0);
	}

/**
Constructs a column definition.
@param	name	Column name.
		Must not be null or empty.
@param	type	Column type.
@param	length	Column length.
		Must be 0 or positive.
*/
public ColumnDefinition(String name, int type, int length)
	{
	this(name, type, length, null);
	}

/**
Constructs a column definition.
@param	name	Column name.
		Must not be null or empty.
@param	type	Column type.
@param	length	Column length.
		Must be 0 or positive.
@param	format	Column format
		(will be used when converting to or from text).
*/
public ColumnDefinition(String name, int type, int length, String format)
	{
	// The checks run in this order and the first failure throws. No field is assigned until all
	// three checks pass.
	if(name==null || name.length()==0)
		throw new IllegalArgumentException(
			"ColumnDefinition : Column name empty or null");

	// Valid codes run from UNKNOWN (1) to DATETIME (10). The aliases such as INT and DOUBLE map
	// into that range, so they pass as well.
	if(!isValidType(type))
		throw new IllegalArgumentException(
			"ColumnDefinition : Column name empty or null");

	if(length<0)
		throw new IllegalArgumentException(
			"ColumnDefinition : Illegal column length "+length);

	this.name   = name;
	this.type   = type;
	this.length = length;
	// Format is stored as given and may be null.
	this.format = format;
	}

/**
Creates a new data object from a data object initializer.
@param	di	Data object initializer.
@return	New data object.
*/
public static I_DataObject newDataObject(I_DataObjectInitializer di)
	{
	// The placeholder name and INT4 type only exist to pass the constructor checks. The actual
	// values come from di.
	ColumnDefinition dst =
		new ColumnDefinition("dummy", ColumnDefinition.INT4, 0, null);

	return di.setPropertyValues(dst);
	}

/**
Returns the property definitions of a class or subclass.
@return	Property definitions.
*/
@Override
public final DataPropertyDefinitionList getPropertyDefinitions()
	{
	// A new list object is built on every call, wrapping the shared static array.
	return new DataPropertyDefinitionList(
		0, propertyDefinitions,
		null, null);
	}

/**
Returns the value of a property.
@param	def	Property definition.
@param	vs	Setter receiving the property value.
@exception	PropertyNotFoundException	On error.
*/
@Override
public final void getPropertyValue(
	DataPropertyDefinition def, I_PropertyValueSetter vs)
		throws PropertyNotFoundException
	{
	// Definitions are compared by identity, so only the static instances of this class are
	// recognised.
	if(def==nameProperty)
		vs.setString(name);
	else if(def==typeProperty)
		vs.setInt(type);
	else if(def==lengthProperty)
		vs.setInt(length);
	else if(def==formatProperty)
		vs.setString(format);
	else
		throw new PropertyNotFoundException(def);
	}

/**
Sets the value of a property.
@param	def	Property definition.
@param	vg	Value to set the property to.
@exception	PropertyNotFoundException		If property was not found in list.
@exception	InvalidPropertyValueException	If property value was invalid.
*/
@Override
public final void setPropertyValue(
	DataPropertyDefinition def, I_PropertyValueGetter vg)
		throws PropertyNotFoundException, InvalidPropertyValueException
	{
	// Values set here skip the constructor checks. An empty name, an out-of-range type or a
	// negative length is stored as given.
	if(def==nameProperty)
		name = vg.getString();
	else if(def==typeProperty)
		type = vg.getInt();
	else if(def==lengthProperty)
		length = vg.getInt();
	else if(def==formatProperty)
		format = vg.getString();
	else
		throw new PropertyNotFoundException(def);
	}

/**
Returns the column name.
@return	Column name.
*/
public final String getName()
	{
	return name;
	}

/**
Returns the column type.
@return	Column type.
*/
public final int getType()
	{
	return type;
	}

/**
Returns the column type description.
@return	Column type.
@see	#getTypeDescription(int)
*/
public final String getTypeDescription()
	{
	return getTypeDescription(type);
	}

/**
Returns the column length.
@return	Column length.
*/
public final int getLength()
	{
	return length;
	}

/**
Returns the column format.
@return	Column format.
*/
public final String getFormat()
	{
	return format;
	}

/**
Returns true if a given object is compatible with this column type.
@param	value	Object.
@return	True or false.
@see	ColumnValue#isTypeCompatible(int,Object)
*/
public final boolean isTypeCompatible(Object value)
	{
	return ColumnValue.isTypeCompatible(type, value);
	}

/**
Returns the column empty value.
@see	#getEmptyValue(int)
@return	Empty value of the column type.
*/
public final Object getEmptyValue()
	{
	return getEmptyValue(this.type);
	}

/**
Returns a description of this object.
@return	Description.
*/
@Override
public final String toString()
	{
	// The format is not included in this description.
	return "[ColumnDefinition:"+
		"name='"+name+"'"+
		",type='"+ColumnDefinition.getTypeDescription(type)+"'"+
		",length="+length+
		"]";
	}

/**
Converts a string value into the appropriate object.
@param	value	Value to convert.
@param	sdf		Date format to use for date columns.
@exception	Exception	On error.
*/
public final Object fromString(String value, DateFormat sdf)
	throws Exception
	{
	return ColumnDefinition.fromStringValue(type, value, sdf);
	}

/**
Converts a value to string.
@param	value	Value to convert.
@param	sdf		Date format to use for date columns.
*/
public final String toString(Object value, DateFormat sdf)
	{
	return ColumnDefinition.toStringValue(type, value, sdf);
	}

/**
Converts a string value into the appropriate object.
@param	type	Type of the value.
@param	value	Value to convert.
@param	sdf		Date format to use for date columns.
@exception	Exception	On error.
*/
public static Object fromStringValue(
	int type, String value, DateFormat sdf
	)
	throws Exception
	{
	// A null value returns null for every type, even an invalid one. The type is therefore only
	// checked for non-null input.
	if(value==null)
		{
		return null;
		}

	// Numeric types use the wrapper parsers, which throw NumberFormatException on "3.2" for INT4
	// or on "300" for INT1. ColumnValue.getValue strips the fraction instead.
	switch(type)
		{
		case UNKNOWN:
			return value;
		case INT1:
			return Byte.valueOf(value);
		case INT2:
			return Short.valueOf(value);
		case INT4:
			return Integer.valueOf(value);
		case INT8:
			return Long.valueOf(value);
		case FLOAT4:
			return Float.valueOf(value);
		case FLOAT8:
			return Double.valueOf(value);
		case STRING:
			return value;
		// DATE and DATETIME both use sdf, so the caller's format decides whether a time of day is
		// kept. sdf is only read for these two types.
		case DATE:
			return sdf.parse(value);
		case DATETIME:
			return sdf.parse(value);
		}

	// This is reached only for type codes outside 1 to 10.
	throw new RuntimeException(
		"ColumnDefinition : Illegal type "+type);
	}

/**
Converts a value to string.
@param	type	Type of the value.
@param	value	Value to convert.
@param	sdf		Date format to use for date columns.
*/
public static String toStringValue(
	int type, Object value, DateFormat sdf
	)
	{
	// A null value returns null before the type is looked at.
	if(value==null)
		{
		return null;
		}

	switch(type)
		{
		case UNKNOWN:
			return value.toString();
		case INT1:
			return value.toString();
		case INT2:
			return value.toString();
		case INT4:
			return value.toString();
		case INT8:
			return value.toString();
		case FLOAT4:
			return value.toString();
		case FLOAT8:
			return value.toString();
		case STRING:
			return value.toString();
		// Date types need a non-null sdf. All other types ignore it.
		case DATE:
			return sdf.format(value);
		case DATETIME:
			return sdf.format(value);
		}

	throw new RuntimeException(
		"ColumnDefinition : Illegal type "+type);
		}

/**
Returns true if a field type is valid.
@param	type	Type.
@return	True or false.
*/
public static boolean isValidType(int type)
	{
	// This relies on the codes being contiguous from UNKNOWN (1) to DATETIME (10). A code added
	// after DATETIME must move this bound.
	if(
		type>0
		&&
		type <= ColumnDefinition.DATETIME
	)
		return true;

	return false;
	}

/**
Returns a column type description.
@param	type	Column type.
@return	Column type description.
*/
public static String getTypeDescription(int type)
	{
	switch(type)
		{
		case ColumnDefinition.UNKNOWN:
			return "UNKNOWN";
		case ColumnDefinition.INT1:
			return "INT1";
		case ColumnDefinition.INT2:
			return "INT2";
		case ColumnDefinition.INT4:
			return "INT4";
		case ColumnDefinition.INT8:
			return "INT8";
		case ColumnDefinition.FLOAT4:
			return "FLOAT4";
		case ColumnDefinition.FLOAT8:
			return "FLOAT8";
		case ColumnDefinition.STRING:
			return "STRING";
		case ColumnDefinition.DATE:
			return "DATE";
		case ColumnDefinition.DATETIME:
			return "DATETIME";
		}

	// Unknown codes produce text rather than an exception, so toString works for any int.
	return "ILLEGAL_TYPE:"+type;
	}

/**
Returns column empty value.
@param	type	Column type.
@return	Empty value of the column type.
*/
public static Object getEmptyValue(int type)
	{
	// DATE and DATETIME get a value built from time 0 here. ColumnValue.getDefaultValue returns
	// null for both.
	switch(type)
		{
		case ColumnDefinition.UNKNOWN:
			return null;
		case ColumnDefinition.INT1:
			return Byte.valueOf((byte)0);
		case ColumnDefinition.INT2:
			return Short.valueOf((short)0);
		case ColumnDefinition.INT4:
			return Integer.valueOf(0);
		case ColumnDefinition.INT8:
			return Long.valueOf(0L);
		case ColumnDefinition.FLOAT4:
			return Float.valueOf(0.0f);
		case ColumnDefinition.FLOAT8:
			return Double.valueOf(0.0);
		case ColumnDefinition.STRING:
			return "";
		case ColumnDefinition.DATE:
			return Dates.createTableDate(0L);
		case ColumnDefinition.DATETIME:
			return Dates.createTableTimestamp(0L);
		}

	return "ILLEGAL_TYPE:"+type;
	}

/**
Returns the index of the specified definition.
@param	ds	Definitions.
@param	name	Column to search (case-insensitive).
@return	Index of the column or -1 if not found.
*/
static public int indexOf(ColumnDefinition[] ds, String name)
	{
	// The search is linear and case-insensitive, and the first match wins. With columns "ID" and
	// "id", both lookups return the lower index. A null name never matches.
	for(int i=0; i < ds.length; i++)
		{
		if(ds[i].getName().equalsIgnoreCase(name))
			return i;
		}

	return -1;
	}
}
