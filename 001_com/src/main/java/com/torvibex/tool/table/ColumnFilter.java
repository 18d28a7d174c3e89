package com.torvibex.tool.table;

import java.util.ArrayList;

/**
Filter on a table (only some attributes are allowed).

*/

public final class ColumnFilter
{
/**
 * Insertion order is kept. Duplicate and null names are accepted, and no name is checked against a
 * table.
 */
private ArrayList<String> columnNames;

/**
Constructs a column filter.
*/
public ColumnFilter()
	{
	columnNames = new ArrayList<String>();
	}

/**
Constructs a column filter.
@param	columnNames		Column names to use for the filter.
*/
public ColumnFilter(String[] columnNames)
	{
	this();
	for(int i = 0; i < columnNames.length; i++)
		{
		addColumnName(columnNames[i]);
		}
	}

/**
Constructs a column filter.
@param	columns		Column definitions to use for the filter.
*/
public ColumnFilter(ColumnDefinition[] columns)
	{
	this();
	for(int i = 0; i < columns.length; i++)
		{
		addColumnName(columns[i].getName());
		}
	}

/**
Adds a column name in the filter.
@param	columnName	Column name to add in the filter.
*/
public final void addColumnName(String columnName)
	{
	columnNames.add(columnName);
	}

/**
Adds a column name in the filter.
@param	columnNameIndex		Where to insert the new column name in the filter
			(0 = first position).
@param	columnName			Column name to add in the filter.
*/
public final void addColumnNameAt(int columnNameIndex, String columnName)
	{
	// The index may equal the current count, which appends. A larger or negative index throws
	// IndexOutOfBoundsException.
	columnNames.add(columnNameIndex, columnName);
	}

/**
Removes a column name from the filter.
@param	columnName	Column name to remove from the filter.
*/
public final void removeColumnName(String columnName)
	{
	// Only the first equal entry is removed, matched case-sensitively. An absent name is ignored.
	columnNames.remove(columnName);
	}

/**
Removes a column name from the filter.
@param	columnNameIndex	Column name index to remove from the filter
		(0 = first position).
*/
public final void removeColumnNameAt(int columnNameIndex)
	{
	// This int overload removes by position, not by value.
	columnNames.remove(columnNameIndex);
	}

/**
Removes all column names from the filter.
*/
public final void removeAllColumnNames()
	{
	columnNames.clear();
	}

/**
Returns the number of column names in the filter.
@return	Number of column names in the filter.
*/
public final int getColumnNameCount()
	{
	return columnNames.size();
	}

/**
Returns a column name from the filter.
@param	columnNameIndex	Column name index to return
		(0 = first position).
@return	Column name to the filter.
*/
public final String getColumnName(int columnNameIndex)
	{
	return columnNames.get(columnNameIndex);
	}
}
