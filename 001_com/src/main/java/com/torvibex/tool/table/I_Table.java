package com.torvibex.tool.table;

/** 
Generic table.

@see	ColumnDefinition
@see	ColumnValue
@see	I_QueryResult
@see	RowFilter
*/

public interface I_Table
{
/**
Returns the table name. The table name can be an arbitrary string. It is
usually used for debugging.
@return Table name.
*/
String getTableName();

/**
Returns the column declarations.
@return	Column declarations.
@exception	Exception	On error.
*/
ColumnDefinition[] getColumnDefinitions()
	throws Exception;

/**
Returns the column definition for a specified column name (case-insensitive).
@return	Column declaration.
@exception	Exception	On error.
*/
ColumnDefinition getColumnDefinition(String name)
	throws Exception;

/**
Question to the table.
@param	questionType	Type of question.
@param	columnFilter	Filter to return only some columns in the result,
			or null to return all columns.
@param	rowFilter		Filter to accept some columns in the result,
			or null to return all rows.
@param	orderByColumns	Column numbers to use to sort the result,
			or null if no specific order is specified.
@return	Result of the query.
@exception	Exception	On error.
*/
I_QueryResult query(
	int questionType,
	ColumnFilter columnFilter,
	RowFilter rowFilter,
	int[] orderByColumns)
		throws Exception
	;

/**
Adds the values as a record to this table. Values must be of compatible types.
@param values	Values (each value is either null or
				byte, short, integer, long, float, double, string, date or list).
@exception	Exception	On error.
*/
void insert(Object[] values)
	throws Exception;

/**
Prepares an insert (this call may lock a database connection or something else,
so it is suggested to call closeInsertPreparation() after the last insert).
@return	Insert definition.
@exception	Exception	On error.
*/
Object prepareInsert()
	throws Exception
	;

/**
Adds the values as a record to this table. Values must be of compatible types.
@param consumer		Insert definition.
@param values		Values (each value is either null or
	byte, short, integer, long, float, double, string, date or list).
@exception	Exception	On error.
*/
void insertPrepared(Object consumer, Object[] values)
	throws Exception
	;

/**
Finalizes an insert preparation.
@param consumer		Insert definition.
@exception	Exception	On error.
*/
void closeInsertPreparation(Object consumer)
	throws Exception
	;

/**
Adds the values as a record to this table. Values must be of compatible types.
@param	keyColumns	List of columns to identify the same record in the table
			(at least as large as the primary key). The column values are
			supplied by the same name as parameter for this method.
			Can be null or empty if unknown.
@param keyValues	Values of the keyColumns to identify a unique record.
			Can be null.
@param	updateColumns	Columns to update when the same record is found in
			the table.
			Must not be null or empty.
@return Insert result (update values).
@exception	Exception	On error.
*/
Object[] insert2(
	String[] keyColumns, Object[] keyValues, String[] updateColumns)
		throws Exception;

/**
Prepares an insert (this call may lock a database connection or something else,
so it is suggested to call closeInsertPreparation2() after the last insert).
@param	keyColumns	List of columns to identify the same record in the table
			(at least as large as the primary key). The column values are
			supplied by the same name as parameter for this method.
			Can be null or empty if unknown.
@param	updateColumns	Columns to update when the same record is found in
			the table.
			Must not be null or empty.
@return	Insert definition.
@exception	Exception	On error.
*/
Object prepareInsert2(String[] keyColumns, String[] updateColumns)
		throws Exception
	;

/**
Adds the values as a record to this table. Values must be of compatible types.
@param consumer		Insert definition.
@param values		Values (each value is either null or
	byte, short, integer, long, float, double, string, date or list).
@return Insert result (update values).
@exception	Exception	On error.
*/
Object[] insertPrepared2(Object consumer, Object[] values)
		throws Exception
	;

/**
Finalizes an insert preparation.
@param consumer		Insert definition.
@exception	Exception	On error.
*/
void closeInsertPreparation2(Object consumer)
		throws Exception
	;

/**
Updates a record in a table. Types of values must be compatible.
@param cols		Columns to update.
@param values	Values (each value is either null or
				byte, short, integer, long, float, double, string, date or list).
@param rowFilter	Row filter.
@exception Exception	On error.
*/
void update(
	String[] cols, Object[] values, RowFilter rowFilter)
		throws Exception
	;

/**
Removes from the table the records which obey the specified conditions.
@param  conditions	Conditions.
@exception Exception	On error.
*/
void remove(RowFilter conditions)
	throws Exception
	;

/**
Removes all records from the table.
@exception Exception	On error.
*/
void removeAll()
	throws Exception
	;

/**
Creates an index.
@param	name		Index name.
		Must be valid regarding the underlying database relational system.
@param	columns		Columns to index.
		The order of the values in this array is crucial (because it
		creates multicolumns indexes).
@return		True if index was created, false otherwise.
@exception Exception	On error.
*/
boolean createIndex(String name, String[] columns)
	throws Exception
	;

/**
Drops an index.
@param	name	Index name.
@return		True if index was dropped, false otherwise.
@exception Exception	On error.
*/
boolean dropIndex(String name)
	throws Exception
	;

/**
Closes the connection to this table.
*/
void close()
	throws Exception
	;
}
