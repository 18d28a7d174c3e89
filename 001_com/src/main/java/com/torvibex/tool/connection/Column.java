package com.torvibex.tool.connection;

import java.sql.Types;

/**
 * Contains information about one column in the database.
 *
 */
public final class Column {

	private String name;
	private int sqlType;
	private String sqlTypeName;
	private int size;
	private int decimalDigits;
	private boolean autoIncrement;

	public Column(String name, int sqlType, String sqlTypeName) {
		this(name,sqlType,sqlTypeName,-1,-1,false);
	}
	
	public Column(String name, int sqlType, String sqlTypeName, int size, int decimalDigits, boolean autoIncrement) {
		this.name = name;
		this.sqlType = sqlType;
		this.sqlTypeName = sqlTypeName;
		this.size = size;
		this.decimalDigits = decimalDigits;
		this.autoIncrement = autoIncrement;
	}

	public final String getName() {
		return name;
	}

	public final int getSQLType() {
		return sqlType;
	}

	public final String getSQLTypeName() {
		return sqlTypeName;
	}

	public final int getSize() {
		return size;
	}

	public final int getDecimalDigits() {
		return decimalDigits;
	}
	
	public final boolean isAutoIncrement() {
		return autoIncrement;
	}

	@Override
	public final String toString() {
		return "[Column:name='"+name+"',sql-type="+sqlType+",sql-type-name='"+sqlTypeName+"',size="+size+",decimalDigits="+decimalDigits+",autoIncrement="+autoIncrement+"]";
	}

	/**
	 * Returns true if the column is a logical database entry containing a true/false state.
	 */
	public final boolean isLogical() {
		switch( sqlType ) {
		case Types.BOOLEAN : return true;
		}
		return false;
	}
	
	/**
	 * Returns true if the column is a numeric integer.
	 */
	public final boolean isNumericInteger() {
		switch( sqlType ) {
		case Types.TINYINT : return true;
		case Types.SMALLINT : return true;
		case Types.INTEGER : return true;
		case Types.BIGINT : return true;
		case Types.BIT : return true;
		case Types.ROWID : return true;
		}
		return false;
	}

	/**
	 * Returns true if the column is a numeric floating number.
	 */
	public final boolean isNumericFloating() {
		switch( sqlType ) {
		case Types.NUMERIC : return true;
		case Types.DECIMAL : return true;
		case Types.FLOAT : return true;
		case Types.REAL : return true;
		case Types.DOUBLE : return true;
		}
		return false;
	}

	/**
	 * Returns true if the column is a binary record.
	 */
	public final boolean isBinary() {
		switch( sqlType ) {
		case Types.BINARY : return true;
		case Types.VARBINARY : return true;
		case Types.LONGVARBINARY : return true;
		case Types.BLOB : return true;
		}
		return false;
	}

	/**
	 * Returns true if the column is a character table entry.
	 */
	public final boolean isCharacter() {
		switch( sqlType ) {
		case Types.CHAR : return true;
		case Types.VARCHAR : return true;
		case Types.LONGVARCHAR : return true;
		case Types.NCHAR : return true;
		case Types.NVARCHAR : return true;
		case Types.LONGNVARCHAR : return true;
		case Types.DATALINK : return true;
		case Types.CLOB : return true;
		case Types.SQLXML : return true;
		case Types.NCLOB : return true;
		}
		return false;
	}

	/**
	 * Returns true if the column is a date and time entry.
	 */
	public final boolean isDateTime() {
		switch( sqlType ) {
		case Types.DATE : return true;
		case Types.TIME : return true;
		case Types.TIMESTAMP : return true;
		}
		return false;
	}
	
	/**
	 * Finds the position of the given column name within the given list of Column items. Letter case is ignored when
	 * comparing column names. It returns -1 if the given column name wasn't found.
	 *
	 * @param columns List of columns to be examinated.
	 * @param columnName The name of the column to find.
	 *
	 * @return Position if found or -1 if not found.
	 */
	public static int indexOf(Column[] columns, String columnName) {
		for(int i=0; i < columns.length; i++) {
			if( columns[i].getName().equalsIgnoreCase(columnName) ) return i;
		}
		return -1;
	}

	/**
	 * Finds the position of the given column name within the given list of Column items. Letter case is ignored when
	 * comparing column names. It returns null if the given column name wasn't found.
	 *
	 * @param columns List of columns to be examinated.
	 * @param columnName The name of the column to find.
	 *
	 * @return Column object if found or null if not found.
	 */
	public static Column find(Column[] columns, String columnName) {
		int i = indexOf(columns,columnName);
		if( i < 0 ) return null;
		return columns[i];
	}

	/**
	 * Finds the position of the given column name within the given list of Column items. Letter case is ignored when
	 * comparing column names. It throws an exception if the given column name wasn't found.
	 *
	 * @param columns List of columns to be examinated.
	 * @param columnName The name of the column to find.
	 *
	 * @return Column object if found or throws exception if not found.
	 * @exception RuntimeException If not found.
	 */
	public static Column get(Column[] columns, String columnName) {
		int i = indexOf(columns,columnName);
		if( i < 0 ) {
			throw new RuntimeException("Column : Column '" + columnName + "' not found");
		}
		return columns[i];
	}
	
}
