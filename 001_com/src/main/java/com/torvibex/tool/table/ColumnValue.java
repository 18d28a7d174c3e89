package com.torvibex.tool.table;

import com.torvibex.tool.Dates;

import java.util.Date;

/**
Column value.

*/

public final class ColumnValue
{
/**
Returns true if a given object is compatible with a column type.
@param	type	Column type.
@param	value	Object to check.
@return	True or false.
@see	ColumnDefinition
*/
public static boolean isTypeCompatible(int type, Object value)
	{
	// Null is checked before the switch, so it is accepted even for an invalid type code.
	if(value==null)
		{
		//compatible with any type
		return true;
		}

	// The wrapper class must match exactly. An Integer is not accepted for INT8, and no widening
	// applies.
	switch(type)
		{
		case ColumnDefinition.UNKNOWN:
			return true;

		case ColumnDefinition.INT1:
			return value instanceof Byte;

		case ColumnDefinition.INT2:
			return value instanceof Short;

		case ColumnDefinition.INT4:
			return value instanceof Integer;

		case ColumnDefinition.INT8:
			return value instanceof Long;

		case ColumnDefinition.FLOAT4:
			return value instanceof Float;

		case ColumnDefinition.FLOAT8:
			return value instanceof Double;

		case ColumnDefinition.STRING:
			return value instanceof String;

		// DATE falls through to DATETIME, so both accept any java.util.Date.
		case ColumnDefinition.DATE:

		case ColumnDefinition.DATETIME:
			return value instanceof Date;
		}

	throw new IllegalArgumentException(
		"ColumnValue : Unsupported column type "+type);
	}

/**
 * Truncates at the first '.' without rounding. For example, "3.9" gives "3" and "-2.7" gives "-2".
 * ".5" gives "", which then fails to parse. Exponent forms such as "1e3" are left unchanged.
 */
private static String stripFraction(String s)
	{
	int i;

	if((i = s.indexOf('.')) < 0)
		return s;

	return s.substring(0, i);
	}

/**
Returns value from string. If string represents a float, then it has its
fraction part stripped when the searched field type is INT1, INT2, INT4 or INT8.
For example, if "3.2" is searched when field type is INT1, then a Byte "3"
is returned.
@param	value	String representing the value to be created.
@param	type	Field type (see ColumnDefinition).
@return	New object.
@exception	IllegalArgumentException	On error.
*/
public static Object getValue(String value, int type)
		throws IllegalArgumentException
	{
	if(value==null)
		{
		return null;
		}

	switch(type)
		{
		case ColumnDefinition.UNKNOWN:
			return value;
		case ColumnDefinition.INT1:
			// An out-of-range result throws NumberFormatException, which is an
			// IllegalArgumentException. For example, "200.5" becomes "200", which does not fit a
			// Byte.
			return Byte.valueOf(stripFraction(value));
		case ColumnDefinition.INT2:
			return Short.valueOf(stripFraction(value));
		case ColumnDefinition.INT4:
			return Integer.valueOf(stripFraction(value));
		case ColumnDefinition.INT8:
			return Long.valueOf(stripFraction(value));
		case ColumnDefinition.FLOAT4:
			return Float.valueOf(value);
		case ColumnDefinition.FLOAT8:
			return Double.valueOf(value);
		case ColumnDefinition.STRING:
			return value;
		case ColumnDefinition.DATE:
			return Dates.parseDate(value, null);
		case ColumnDefinition.DATETIME:
			return Dates.parseDateTime(value, null);
		}

	throw new IllegalArgumentException(
		"ColumnValue : Unsupported field type "+type);
	}

/**
Returns the default value of a column type.
@param	type	Field type (see ColumnDefinition).
@return	New object.
@exception	IllegalArgumentException	On error.
*/
public static Object getDefaultValue(int type)
		throws IllegalArgumentException
	{
	switch(type)
		{
		case ColumnDefinition.UNKNOWN:
			// DATE and DATETIME also default to null here, unlike ColumnDefinition.getEmptyValue.
			return null; //ie not typed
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
			return null;
		case ColumnDefinition.DATETIME:
			return null;
		}

	throw new IllegalArgumentException(
		"ColumnValue : Unsupported field type "+type);
	}

/**
 * This class only holds static methods.
 */
private ColumnValue()
	{
	}
}
