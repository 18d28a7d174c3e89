package com.torvibex.tool.table;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;

/**
Filter on a table (records).

*/

public final class RowFilter
{
/**
 * There is at most one restriction per column, with names compared case-insensitively. Insertion
 * order is kept.
 */
private ArrayList<RowFilterRestriction> restrictions;

/**
Builds an empty row filter.
*/
public RowFilter()
	{
	restrictions = new ArrayList<RowFilterRestriction>();
	}

/**
Builds a copy of a row filter.
@param	filter	Filter to copy.
*/
public RowFilter(RowFilter filter)
	{
	// Each restriction is copied, including its allowed-values array. The values themselves are
	// shared.
	restrictions = new ArrayList<RowFilterRestriction>(filter.restrictions.size());
	for(int i = 0; i < filter.restrictions.size(); i++)
		{
		restrictions.add(new RowFilterRestriction(filter.restrictions.get(i)));
		}
	}

/**
Builds a row filter.
@param	fieldName	Column name.
@param	values		Allowed values. A value can be an instance of java.lang.
		String. The method Pattern#matches is used to
		check the row field for that value.
*/
public RowFilter(String fieldName, Object[] values)
	{
	// fieldName is used as the column name.
	this();
	addRestriction(fieldName, values);
	}

/**
Finds a restriction on a column.
@param	name	Column name.
@return	Restriction (null if no restriction on the column).
*/
public final RowFilterRestriction findRestriction(String name)
	{
	// The search is case-insensitive and returns the first match.
	for(int i = 0, n = getRestrictionCount(); i < n; i++)
		{
		RowFilterRestriction r;

		r = getRestriction(i);

		if(r.getColumnName().equalsIgnoreCase(name))
			{
			return getRestriction(i);
			}
		}

	return null;
	}

/**
Returns true if the filter has a restriction on a column.
@param	name	Column name.
@return True if the filter has a restriction on the column.
*/
public final boolean hasRestriction(String name)
	{
	if(findRestriction(name)!=null)
		{
		return true;
		}
	else
		{
		return false;
		}
	}

/**
Adds a restriction on a column.
@param	restriction	Restriction.
@exception IllegalArgumentException	If the column already has a restriction.
*/
public final void addRestriction(RowFilterRestriction restriction)
	{
	if(restriction==null)
		{
		throw new IllegalArgumentException(
			"RowFilter : Cannot add a null restriction");
		}

	// Since the check is case-insensitive, "Name" and "NAME" count as the same column.
	if(hasRestriction(restriction.getColumnName()))
		{
		throw new IllegalArgumentException(
			"RowFilter : Column '"+restriction.getColumnName()+
				" already has a restriction");
		}

	restrictions.add(restriction);
	}

/**
Adds a restriction on a column.
@param	fieldName 		Column name.
@param	allowedValues	Allowed values.
		For more information, see RowFilterRestriction.
@exception IllegalArgumentException	If the column already has a restriction.
*/
public final void addRestriction(
	String fieldName, Object[] allowedValues)
	{
	addRestriction(new RowFilterRestriction(fieldName, allowedValues));
	}

/**
Adds a restriction on a column.
@param	fieldName 		Column name.
@param	allowedValue	Allowed value.
		For more information, see RowFilterRestriction.
@exception IllegalArgumentException	If the column already has a restriction.
*/
public final void addRestriction(
	String fieldName, Object allowedValue)
	{
	addRestriction(new RowFilterRestriction(fieldName, allowedValue));
	}

/**
Clears the restriction on a column.
@param	fieldName	Column name.
*/
public final void clearRestriction(String fieldName)
	{
	RowFilterRestriction r;

	if((r = findRestriction(fieldName))!=null)
		{
		// RowFilterRestriction keeps Object equality, so only this found instance is removed.
		restrictions.remove(r);
		}
	}

/**
Clears all restrictions.
*/
public final void clearRestrictions()
	{
	restrictions.clear();
	}

/**
Returns number of restrictions.
@return	Number of restrictions.
*/
public final int getRestrictionCount()
	{
	return restrictions.size();
	}

/**
Returns a restriction.
@param	fieldIndex	Restriction index (0 <= restrictionIndex < restrictionCount).
@return	Restriction.
*/
public final RowFilterRestriction getRestriction(int fieldIndex)
	{
	return restrictions.get(fieldIndex);
	}

/**
Returns true if a row obeys the filter.
@param	columns	Column declaration.
@param	row		Row.
@return	True if the row obeys the conditions of the filter.
*/
public final boolean accepts(ColumnDefinition[] columns, Object[] row)
	{
	// Every restriction must pass. Within one restriction, a single matching allowed value is
	// enough. An empty filter accepts every row.
	for(RowFilterRestriction r : restrictions)
		{
		int columnIndex;

		columnIndex = ColumnDefinition.indexOf(columns, r.getColumnName());

		// A restriction on a column missing from columns rejects every row rather than being
		// ignored.
		if(columnIndex < 0)
			{
			return false;
			}

		// row is indexed by position in columns, so both arrays must be in the same order.
		if(!r.checkAllowedValues(row[columnIndex]))
			{
			return false;
			}
		}

	return true;
	}

/**
Prints filter information (for debug purpose).
*/
public final void printInfo()
	{
	// Prints a header line, then one line per restriction.
	Message.print("RowFilter", "Restrictions :");

	for(int i = 0, n = getRestrictionCount(); i < n; i++)
		{
		String fieldName;
		Object[] allowedValues;

		fieldName     = getRestriction(i).getColumnName();
		allowedValues = getRestriction(i).getAllowedValues();

		StringBuffer sb;

		sb = new StringBuffer();

		sb.append(" Restriction field : '"+fieldName+"' : values [");

		for(int j = 0; j < allowedValues.length; j++)
			{
			if(j > 0)
				{
				sb.append(',');
				}

			sb.append(allowedValues[j]);
			}

		sb.append(']');

		Message.print("RowFilter", sb.toString());
		}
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

	sb.append("[RowFilter:");

	for(int i = 0, n = getRestrictionCount(); i < n; i++)
		{
		if(i > 0)
			{
			sb.append(',');
			}

		sb.append("field='"+getRestriction(i).getColumnName()+"'");
		sb.append(",values=");

		Object[] allowedValues;

		sb.append('(');

		allowedValues = getRestriction(i).getAllowedValues();

		for(int j = 0; j < allowedValues.length; j++)
			{
			if(j > 0)
				{
				sb.append(',');
				}

			sb.append(allowedValues[j]);
			}

		sb.append(')');
		}

	sb.append(']');

	return sb.toString();
	}
}
