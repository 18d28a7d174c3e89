package com.torvibex.tool.table;

import java.util.Date;

/**
Request on a table.

*/

public interface I_QueryResult
{
/**
Returns the columns of this result (in the right order).
@return columns of the result
*/
ColumnDefinition[] getColumnDefinitions();

/**
Moves to the next line of the query result.
@return	True if moved to next line successfully.
@exception Exception	On error.
*/
boolean next()
	throws Exception;

/**
Closes the query (should be called when no more information is required).
@exception Exception	On error.
*/
void close()
	throws Exception;

/**
Gets a column byte.
@param	columnIndex 	Column index (from 1 to column count).
@return	Column value.
@exception	Exception	On error.
*/
byte getByte(int columnIndex)
	throws Exception;

/**
Gets a column short integer.
@param	columnIndex	Column index (from 1 to column count).
@return	Column value.
@exception	Exception	On error.
*/
short getShort(int columnIndex)
	throws Exception;

/**
Gets a column integer.
@param	columnIndex	Column index (from 1 to column count).
@return	Column value.
@exception	Exception	On error.
*/
int getInt(int columnIndex)
	throws Exception;

/**
Gets a column long.
@param	columnIndex	Column index (from 1 to column count).
@return	Column value.
@exception	Exception	On error.
*/
long getLong(int columnIndex)
	throws Exception;

/**
Gets a column float.
@param	columnIndex	Column index (from 1 to column count).
@return	Column value.
@exception	Exception	On error.
*/
float getFloat(int columnIndex)
	throws Exception;

/**
Gets a column double.
@param	columnIndex	Column index (from 1 to column count).
@return	Column value.
@exception	Exception	On error.
*/
double getDouble(int columnIndex)
	throws Exception;

/**
Gets a column string.
@param	columnIndex	Column index (from 1 to column count).
@return	Column value.
@exception	Exception	On error.
*/
String getString(int columnIndex)
	throws Exception;

/**
Gets a column date.
@param	columnIndex	Column index (from 1 to column count).
@return	Column value.
@exception	Exception	On error.
*/
Date getDate(int columnIndex)
	throws Exception;

/**
Gets a column date-time.
@param	columnIndex	Column index (from 1 to column count).
@return	Column value.
@exception	Exception	On error.
*/
Date getDateTime(int columnIndex)
	throws Exception;

/**
Gets a column object.
@param	columnIndex	Column index (from 1 to column count).
@return	Column value (byte, short, integer, long, float, double, string,
		date, datetime).
@exception	Exception	On error.
*/
Object getObject(int columnIndex)
	throws Exception;

/**
Gets all the record values. Value type depends on the value contained in the
record (ie a value is NOT converted to the column type in the table).
@return	Values (each value is byte, short, integer, long, float, double, string,
		date, datetime).
@exception	Exception	On error.
*/
Object[] getObjects()
	throws Exception;
}
