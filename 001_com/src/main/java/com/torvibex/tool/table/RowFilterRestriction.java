package com.torvibex.tool.table;

import com.torvibex.tool.pattern.Pattern;

/**
Restriction on a record.

*/

public final class RowFilterRestriction
{
private String columnName;
private Object[] allowedValues;

/**
Builds a row filter restriction.
@param	columnName 		Column name.
@param	allowedValues	Allowed values.
		A value can be an instance of class String.
		Pattern.matches is then used to
		check the column value for that value.
@exception	IllegalArgumentException	On error.
			@see	RowFilter
*/
public RowFilterRestriction(
	String columnName, Object[] allowedValues)
	{
	// Only the array itself is checked. Its elements are not inspected here.
	if(columnName==null)
		{
		throw new IllegalArgumentException(
			"RowFilterRestriction : Column name is null");
		}

	if(allowedValues==null)
		{
		throw new IllegalArgumentException(
			"RowFilterRestriction : Allowed values is null on column '"+
				columnName+"'");
		}

	if(allowedValues.length==0)
		{
		throw new IllegalArgumentException(
			"RowFilterRestriction : "+
				"Cannot restrict to an empty list of allowed values on "+
					"column '"+columnName+"'");
		}

	this.columnName = columnName;
	// The caller's array is stored as is, so later changes to it change this restriction. The copy
	// constructor clones it instead.
	this.allowedValues = allowedValues;
	}

/**
Builds a row filter restriction.
@param	columnName 		Column name.
@param	allowedValue	Allowed value.
		A value can be an instance of class String.
		Pattern.matches is then used to
		check the column value for that value.
@exception	IllegalArgumentException	On error.
			@see	RowFilter
*/
public RowFilterRestriction(
	String columnName, Object allowedValue)
	{
	this(columnName, new Object[] { allowedValue });
	}

/**
Builds a row filter restriction.
@param	restriction	Restriction to copy.
*/
public RowFilterRestriction(RowFilterRestriction restriction)
	{
	this.columnName = restriction.columnName;
	// The clone is shallow: a new array holding the same value objects.
	this.allowedValues = restriction.allowedValues.clone();
	}

/**
Returns column name.
@return	Column name.
*/
public final String getColumnName()
	{
	return columnName;
	}

/**
Returns the allowed values.
@return	Allowed values.
*/
public final Object[] getAllowedValues()
	{
	// This is the internal array, so changes to it change this restriction.
	return allowedValues;
	}

/**
Returns true if a column value is equal to one of the allowed value of this
restriction.
@param	value	Value to check.
@return		True if the value is checked for this restriction.
*/
public final boolean checkAllowedValues(Object value)
	{
	return checkAllowedValues(value, allowedValues);
	}

/**
Returns true if a value is equal to one of the allowed values.
@param	value	Value to check.
@param	allowedValues	Allowed values.
@return		True if the value is checked for this allowed values.
*/
public static boolean checkAllowedValues(
	Object value, Object[] allowedValues)
	{
	Object ref;

	for(int i = 0; i < allowedValues.length; i++)
		{
		ref = allowedValues[i];
		
		// A String allowed value is treated as a pattern, and the column value is matched
		// against it as text.
		if(ref instanceof String)
			{
			String refString;

			refString = (String)ref;

			if(Pattern.matches((value==null || value instanceof String) ?
				(String) value : value.toString(), refString))
				{
				return true;
				}
			}
		else
		if(value==null)
			{
			// A null column value matches no non-text allowed value.
			continue;
			}
		else
		if(ref.getClass()==value.getClass())
			{
			// If the classes are the same, equals decides, so two Integer 5 values match.
			if(ref.equals(value))
				{
				return true;
				}
			}			
		else
			{
			// Across classes the text forms decide. Integer 5 and Long 5 both give "5" and match,
			// but Integer 5 and Double 5.0 give "5" and "5.0" and do not.
			if(ref.toString().equals(value.toString()))
				{
				return true;
				}
			}			
		}

	return false;
	}

/**
Returns a description of this object.
@return	Description.
*/
@Override
public final String toString()
	{
	StringBuffer sb;

	sb = new StringBuffer();

	sb.append("[RowFilterRestriction:");

	sb.append("field='"+columnName+"'");
	sb.append(",values=");
	sb.append('(');

	for(int i = 0; i < allowedValues.length; i++)
		{
		if(i > 0)
			{
			sb.append(',');
			}

		sb.append(allowedValues[i]);
		}

	sb.append(')');
	sb.append(']');

	return sb.toString();
	}
}
