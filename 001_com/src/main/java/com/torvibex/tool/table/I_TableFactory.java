package com.torvibex.tool.table;

/** 
Factory for generic table.

@see	I_Table
*/

public interface I_TableFactory
{
/**
Returns true if the factory accepts the specified table descriptor.
@param	tableDescriptor		Table descriptor.
@return	True if the factory accepts the descriptor.
*/
boolean accepts(String tableDescriptor);

/**
Returns true if the table with the defined descriptor exists.
@param	tableDescriptor		Table descriptor.
@return	True if the table exists.
@exception Exception	On error.
*/
boolean exists(String tableDescriptor)
	throws Exception;

/**
Opens a table. The table must already exist.
@param	tableDescriptor		Table descriptor.
@return	A table.
@exception Exception	On error.
*/
I_Table open(String tableDescriptor)
	throws Exception
	;

/**
Opens or creates a table.
@param	tableDescriptor		Table descriptor.
@param	columns				Columns (if the table doesn't exist).
@return	A table.
@exception Exception	On error.
@see	I_TableFactory#open(String)
*/
I_Table open(String tableDescriptor, ColumnDefinition[] columns)
	throws Exception
	;

/**
Drops (deletes) a table.
@param	tableDescriptor		Table descriptor.
@exception Exception	On error.
*/
void drop(String tableDescriptor)
	throws Exception
	;

/**
Creates a table (it must not exist).
@param	tableDescriptor		Table descriptor.
@param	columns				Columns (if the table doesn't exist).
@return	A table.
@exception Exception	On error.
@see	I_TableFactory#open(String)
*/
I_Table create(String tableDescriptor, ColumnDefinition[] columns)
	throws Exception
	;
}
