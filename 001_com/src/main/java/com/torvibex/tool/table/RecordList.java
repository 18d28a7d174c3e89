package com.torvibex.tool.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
List of records.

*/

public final class RecordList
	implements Comparator<Object[]>
{
private ArrayList<Object[]> records;
/**
 * This is a 0-based index, set by sort before each pass and read by compare. Two sorts sharing
 * this object as comparator at once would interfere.
 */
private int sortColumn;

/**
Constructs an empty list.
*/
public RecordList()
	{
	records = new ArrayList<Object[]>();
	}

/**
Removes all records from the list.
*/
public final void clear()
	{
	records.clear();
	}

/**
Adds a record.
@param	record	Record to add.
*/
public final void add(Object[] record)
	{
	records.add(record);
	}

/**
Removes a record.
@param	record	Record to remove.
*/
public final void remove(Object[] record)
	{
	// Arrays compare by identity, so only that exact array instance is removed.
	records.remove(record);
	}

/**
Returns the size of the list.
@return	Size of the list.
*/
public final int size()
	{
	return records.size();
	}

/**
Returns a record.
@param	index	Index of the record to return.
@return Record.
@exception	IndexOutOfBoundsException	On error.
*/
public final Object[] get(int index)
	{
	return records.get(index);
	}

/**
Replaces a record.
@param	index	Index.
@param	record	New record.
*/
public final void set(int index, Object[] record)
	{
	records.set(index, record);
	}

/**
Returns this list as a java.util.ArrayList.
@return List of records.
*/
public final ArrayList<Object[]> asList()
	{
	// This is the internal list, so changes to it change this RecordList.
	return records;
	}

/**
Ordering method of a field.
@param	o1	First object to be ordered.
@param	o2	Second object to be ordered.
*/
@Override
public final int compare(Object[] o1, Object[] o2)
	{
	return Operator.compareFields(o1[sortColumn],o2[sortColumn]);
	}

/**
Sorts this list. A stable sort is used, one pass per column, starting with
the last column.
@param	columns		Columns to be sorted (from 1 to column count).
*/
public final void sort(int[] columns)
	{
	for(int i = 0; i < columns.length; i++)
		{
		// Passes run from the last listed column to the first. Because Collections.sort is stable,
		// the first listed column ends up as the primary key. For {2,1}, rows are sorted by column
		// 2, with ties ordered by column 1. A 0 in columns gives index -1.
		sortColumn = columns[columns.length-1-i]-1;
		Collections.sort(records, this);
		}
	}
}
