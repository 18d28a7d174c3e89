package com.torvibex.tool.tablemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The sorted view sorts, and reads, writes and asks about the row it shows. */
class SortedTableModelTest
	{
	@Test
	void sortsAndEditsTheShownRow ()
		{
		DefaultTableModel rows = new DefaultTableModel (new Object [] [] { { "b", 2 }, { "c", 3 }, { "a", 1 } }, new Object [] { "name", "n" })
			{
			@Override
			public boolean isCellEditable (int row, int column)
				{
				// Only the row named "a" can be edited.
				return "a".equals (getValueAt (row, 0));
				}
			};
		SortedTableModel sorted = new SortedTableModel (rows);
		int [] changes = {0};
		sorted.addTableModelListener (e -> changes [0]++);
		sorted.sortByColumn (0);
		assertEquals (1, changes [0]);
		assertEquals ("a", sorted.getValueAt (0, 0));
		assertEquals ("c", sorted.getValueAt (2, 0));
		assertTrue (sorted.isCellEditable (0, 1));
		assertFalse (sorted.isCellEditable (2, 1));
		
		sorted.setValueAt (10, 0, 1);
		assertEquals (10, rows.getValueAt (2, 1));
		
		// Sorting again by the same column turns the order round; numbers sort by value.
		changes [0] = 0;
		sorted.sortByColumn (0);
		assertEquals (1, changes [0]);
		assertEquals ("c", sorted.getValueAt (0, 0));
		sorted.sortByColumn (1);
		assertEquals (2, sorted.getValueAt (0, 1));
		assertEquals (10, sorted.getValueAt (2, 1));
		}
	}
