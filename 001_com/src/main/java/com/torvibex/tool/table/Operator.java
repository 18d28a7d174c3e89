package com.torvibex.tool.table;

import com.torvibex.tool.Strings;

import java.util.Date;

/**
Operator on records.

*/

public final class Operator
{
/**
Normal record (no operation).
*/
public static final int NORMAL     = 0;

/**
Distinct record (do not keep duplicate).
*/
public static final int DISTINCT   = 1;

/**
Record count operator.
*/
public static final int COUNT      = 2;

/**
Minimum operator (smaller value).
*/
public static final int MIN        = 3;

/**
Maximum operator (bigger value).
*/
public static final int MAX        = 4;

/**
Compares two field values according to their ordering.
@param	value1	First field value.
@param	value2	Second field value.
@return	Negative (value1 < value2), 0 (value1 = value2) or positive (value1 > value2).
@exception	IllegalArgumentException	On error.
*/
public static int compareFields(Object value1, Object value2)
	{
	// Null sorts before every non-null value, and two nulls are equal.
	if(value1==null)
		{
		if(value2==null)
			{
			return 0;
			}

		return -1;
		}
	else
	if(value2==null)
		{
		return 1;
		}

	// The class of value1 picks the cast. A value2 of another class throws ClassCastException, for
	// example an Integer against a Long.
	if(value1 instanceof Byte)
		{
		return ((Byte)value1).compareTo((Byte)value2);
		}
	else
	if(value1 instanceof Short)
		{
		return ((Short)value1).compareTo((Short)value2);
		}
	else
	if(value1 instanceof Integer)
		{
		return ((Integer)value1).compareTo((Integer)value2);
		}
	else
	if(value1 instanceof Long)
		{
		return ((Long)value1).compareTo((Long)value2);
		}
	else
	if(value1 instanceof Float)
		{
		// With Float and Double compareTo, NaN sorts above every number and -0.0 sorts below 0.0.
		return ((Float)value1).compareTo((Float)value2);
		}
	else
	if(value1 instanceof Double)
		{
		return ((Double)value1).compareTo((Double)value2);
		}
	else
	if(value1 instanceof String)
		{
		return Strings.compareTo((String)value1, (String)value2);
		}
	else
	if(value1 instanceof Date)
		{
		return ((Date)value1).compareTo((Date)value2);
		}

	throw new IllegalArgumentException(
		"Operator : Cannot compare field value '"+value1+
			"' of type "+value1.getClass().getName());
	}

/**
Returns whether two records are the same (each field values must be the same)
or not.
@param	record1	First record.
@param	record2	Second record.
@return	true (same records) or false (different records).
@exception	RuntimeException	On error.
*/
public static boolean sameRecord(Object[] record1, Object[] record2)
	{
	// Records of different lengths throw instead of returning false.
	if(record1.length!=record2.length)
		{
		throw new RuntimeException(
			"Operator : Record1 length "+record1.length+
			" differs from record2 length "+record2.length);
		}

	for(int i = 0; i < record1.length; i++)
		{
		if(compareFields(record1[i], record2[i])!=0)
			//if two compared values are not the same...
			{
			//these two compared records are not the same
			return false;
			}
		}

	//two compared records are the same
	return true;
	}

/**
Adds a compared record to a record list.
@param	results		Result list (existing, computed records).
@param record		Compared record.
@param operator		Operator (one of [NORMAL,DISTINCT,
			COUNT,MIN,MAX]).
@exception	RuntimeException	On error.
*/
public static void addRecord(RecordList results, Object[] record, int operator)
	{
	// Each record is compared with every kept result. The first occurrence is kept and the input
	// order is preserved.
	if(operator==DISTINCT)
		{
		boolean different = true;

		for(int i = 0, n = results.size(); i < n; i++)
			{
			Object[] result = results.get(i);

			if(sameRecord(result, record))
				{
				different = false;
				break;
				}
			}

		if(different)
			{
			results.add(record);
			}
		}
	else
	if(operator==COUNT)
		{
		// COUNT ignores the record's content. The result is a single one-column row, so three
		// records give [[3]].
		if(results.size()==0)
			{
			results.add(new Object[] { Integer.valueOf(0) });
			}

		Object[] prevResult = results.get(0);
		int count = ((Integer)prevResult[0]).intValue();
		count++;

		// The row is replaced, not mutated, so an array obtained earlier from get(0) keeps the old
		// count.
		Object[] newResult = new Object[1];
		newResult[0] = Integer.valueOf(count);

		results.set(0, newResult);
		}
	else
	if(operator==MIN)
		{
		if(results.size()==0)
			{
			// MIN and MAX only read column 0 and keep it in a one-element row. Only a strictly
			// smaller value replaces the current one, so ties keep the earlier value. Since null
			// sorts lowest, any null makes the minimum null.
			results.add(new Object[] { record[0] });
			return;
			}

		Object[] prevResult = results.get(0);

		Object prevMin = prevResult[0];
		Object newValue = record[0];
		int r = compareFields(prevMin, newValue);

		if(r > 0) 
			{
			results.set(0, new Object[] { record[0] });
			}
		}
	else
	if(operator==MAX)
		{
		if(results.size()==0)
			{
			results.add(new Object[] { record[0] });
			return;
			}

		Object[] prevResult = results.get(0);

		Object prevMax = prevResult[0];
		Object newValue = record[0];
		int r = compareFields(prevMax, newValue);

		// Only a strictly larger value replaces the current maximum. A null is replaced by the
		// first non-null value.
		if(r < 0)
			{
			results.set(0, new Object[] { record[0] });
			}
		}
	else
	if(operator==NORMAL)
		{
		results.add(record);
		}
	else
		{
		throw new RuntimeException(
			"Operator : Unknown operator "+operator);
		}
	}

/**
Returns an operated set of records (for example, duplicates are removed).
This method keeps the records in their original order.
@param	list		Input list.
@param operator		Operator (one of [NORMAL,DISTINCT,
			COUNT,MIN,MAX]).
@return	Operated set of records.
@exception	RuntimeException	On error.
*/
public static RecordList getOperatedList(
	RecordList list, int operator)
	{
	// Empty input gives an empty list for every operator, so COUNT returns no row rather than
	// [[0]].
	RecordList results = new RecordList();

	for(int i = 0, n = list.size(); i < n; i++)
		{
		addRecord(results, list.get(i), operator);
		}

	return results;
	}

private Operator()
	{
	}
}
