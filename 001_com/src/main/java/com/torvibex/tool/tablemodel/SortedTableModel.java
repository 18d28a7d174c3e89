/*
 * Presents another Swing table model with its rows reordered, leaving the underlying model
 * untouched: view row i shows underlying row rowMapping[i]. Once setTable has hooked the header, a
 * double-click on a column calls sortByColumn. That method either pushes the column to the front
 * of the sort keys or flips its direction, then re-sorts the mapping and fires a data change, with
 * SortListener callbacks before and after. Underlying changes arrive through tableChanged, which
 * resizes and re-sorts the mapping, or drops the sort on a structure change, before forwarding the
 * event.
 */
package com.torvibex.tool.tablemodel;

import com.torvibex.tool.layout.ItemHolder;
import com.torvibex.tool.message.Message;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortedTableModel extends AbstractTableModel
  implements MouseListener, Comparator<Integer>, TableModelListener
{
  private TableModel underlyingTableModel;

  /**
   * Sort keys, most significant first, each stored as a model column index or its descending form,
   * for example column 0 descending is -1.
   */
  private ArrayList<Integer> sortColumns;
  
  /**
   * When true, isCellEditable answers cellEditable for every cell instead of asking the underlying
   * model.
   */
  private boolean overrideEditable;

  private boolean cellEditable;
  
  /**
   * Maps view row to underlying row. It starts as identity and sortRows rewrites it in place.
   */
  private int[] rowMapping;
  
  private JTable table;
  
  private ArrayList<SortListener> sortListeners;

  public SortedTableModel( TableModel tableModel)
  {
    underlyingTableModel = tableModel;
    underlyingTableModel.addTableModelListener(this);
    sortColumns = new ArrayList<Integer>();
    rowMapping = new int[0];
    // rowMapping must already be non-null here, because resetRowMapping reads its length.
    resetRowMapping();
    sortListeners = new ArrayList<SortListener>();
  }

  public TableModel getUnderlyingTableModel()
  {
      return underlyingTableModel;
  }

  public JTable getTable()
  {
      return table;
  }
  
  public void setTable(JTable table)
  {
    this.table = table;
    table.setColumnSelectionAllowed(false);
    // Header clicks now reach mouseClicked; removeTable with the same table detaches them.
    table.getTableHeader().addMouseListener(this);
  }

  public void removeTable(JTable table)
  {
    table.getTableHeader().removeMouseListener(this);
  }

  public void configure(JTable table)
  {
    setTable(table);
  }
  
  public void setEditable(boolean flag)
  {
    // The one-argument form always overrides the underlying model's editability.
    setEditable(true, flag);
  }

  public void setEditable(boolean override, boolean flag)
  {
    overrideEditable = override;
    cellEditable = flag;
  }
  
  public int getUnsortedRowIndex(int rowIndex)
  {
    if (rowIndex < 0)
      return rowIndex;
    
    // If the underlying model changed size without a reported event, the mapping is rebuilt as
    // identity and the sort is forgotten, so the answer then equals rowIndex.
    if (rowMapping.length != underlyingTableModel.getRowCount())
    {
      resetRowMapping();
      sortColumns.clear();
    }
    // An index past the end is logged and answered with -1 instead of throwing.
    if (rowIndex >= rowMapping.length)
    {
      Message.printError("SortedTableModel", "Illegal row index "+rowIndex+" for "+rowMapping.length+" rows");
      return -1;
    }
    return rowMapping[rowIndex];
  }

  public int getSortedRowIndex(int rowIndex)
  {
    if (rowIndex < 0)
      return rowIndex;

    // Reverse lookup by linear search over the mapping, returning -1 when no view row shows that
    // underlying row.
    for (int i = 0; i < rowMapping.length; i++)
    {
      if (rowMapping[i] == rowIndex)
        return i;
    }
    return -1;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (rowMapping == null)
        return null;
    if (rowMapping.length == 0)
        return null;
    // There is no bounds check here, so a rowIndex past the mapping throws
    // ArrayIndexOutOfBoundsException.
    return underlyingTableModel.getValueAt(rowMapping[rowIndex], columnIndex);
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
     if (rowMapping == null)
        return;
    if (rowMapping.length == 0)
        return;
   underlyingTableModel.setValueAt(aValue, rowMapping[rowIndex], columnIndex);
  }

  public int getRowCount()
  {
    // Comes straight from the underlying model, so it can differ from rowMapping.length until
    // tableChanged or getUnsortedRowIndex resizes the mapping.
    return underlyingTableModel.getRowCount();
  }

  public int getColumnCount()
  {
    return underlyingTableModel.getColumnCount();
  }

  public String getColumnName(int columnIndex)
  {
    return underlyingTableModel.getColumnName(columnIndex);
  }

  public Class getColumnClass(int columnIndex)
  {
    return underlyingTableModel.getColumnClass(columnIndex);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    if (overrideEditable)
      return cellEditable;
    else
      return underlyingTableModel.isCellEditable(rowMapping[rowIndex], columnIndex);
  }

  private void resetRowMapping()
  {
    int length = underlyingTableModel.getRowCount();
    // Reallocates only when the size changed; otherwise the existing array is overwritten with
    // identity.
    if (length != rowMapping.length)
      rowMapping = new int[length];
    for (int i = 0; i < length; i++)
      rowMapping[i] = i;
  }

  public void tableChanged(TableModelEvent evt)
  {
    // HEADER_ROW signals a structure change, so columns may have moved and the stored sort keys
    // are discarded.
    if (evt.getFirstRow() == TableModelEvent.HEADER_ROW)
    {
      resetRowMapping();
      sortColumns.clear();
    }
    else
    {
      if (rowMapping.length != underlyingTableModel.getRowCount())
        resetRowMapping();

      // Sorts from the current order. Arrays.sort on objects is stable, so rows that tie keep
      // their present relative order.
      sortRows();
    }
    // The event is forwarded unchanged, so its row numbers refer to underlying rows, not view
    // rows.
    fireTableChanged(evt);
  }

  /**
   * Compares two underlying row indices key by key. The first key that differs decides, negated
   * for a descending key, and a full tie returns 0.
   */
  public int compare( Integer i, Integer j)
  {
    int index1 = i.intValue();
    int index2 = j.intValue();

    int nbCols = sortColumns.size();
    int result = 0;

    for (int sortCol = 0; sortCol < nbCols; sortCol++)
    {
      int column = sortColumns.get(sortCol).intValue();

      boolean backward = column < 0;

      int index = toColumnIndex(column);

      Object o1 = underlyingTableModel.getValueAt(index1, index);
      Object o2 = underlyingTableModel.getValueAt(index2, index);

      // ItemHolder cells are compared by the object they hold.
      if (o1 instanceof ItemHolder)
      {
        o1 = (((ItemHolder)o1).getObject());
      }
      if (o2 instanceof ItemHolder)
      {
        o2 = (((ItemHolder)o2).getObject());
      }

      // Nulls sort before everything, two Numbers compare as doubles, Dates by milliseconds, and
      // Booleans with false first. Anything else is compared by toString ignoring case, so 10
      // against "9" compares as text "10" before "9".
      if (o1 == null && o2 == null)
      {

      }
      else if (o1 == null)
      {
        result = -1;
      }
      else if (o2 == null)
      {
        result = 1;
      }
      else if (o1 instanceof Number && o2 instanceof Number)
      {
        double c1 = ((Number)o1).doubleValue();
        double c2 = ((Number)o2).doubleValue();

        if (c1 < c2)
          result = -1;
        else if (c1 > c2)
          result = 1;
      }
      else if (o1 instanceof Date && o2 instanceof Date)
      {
        long c1 = ((Date)o1).getTime();
        long c2 = ((Date)o2).getTime();

        if (c1 < c2)
          result = -1;
        else if (c1 > c2)
          result = 1;
      }
      else if (o1 instanceof Boolean && o2 instanceof Boolean)
      {
        boolean c1 = ((Boolean)o1).booleanValue();
        boolean c2 = ((Boolean)o2).booleanValue();

        if (c1 != c2)
        {
          if (c1)
            result = 1;
          else
            result = -1;
        }
        else
          result = 0;
      }
      else
      {
        String s1 = o1.toString();
        String s2 = o2.toString();

        int c = s1.toUpperCase().compareTo(s2.toUpperCase());
        if (c < 0)
          result = -1;
        else if (c > 0)
          result = 1;
        else
          result = 0;
      }

      if (result != 0)
        return backward ? -result : result;
    }

    return 0;
  }

  private void sortRows()
  {
    int nb = rowMapping.length;

    // Boxed because Arrays.sort with a Comparator needs objects; this model is the comparator.
    Integer[] indices = new Integer[nb];
    for (int i = 0; i < nb; i++)
      indices[i] = new Integer(rowMapping[i]);

    Arrays.sort(indices, this);

    for (int i = 0; i < nb; i++)
      rowMapping[i] = indices[i].intValue();
  }

  // Negative sort entries (-1 - column) mark a descending sort on that column.
  private static int toColumnIndex(int columnNumber)
  {
    if (columnNumber < 0)
      return -1 - columnNumber;
    else
      return columnNumber;
  }

  /**
   * Clicking the current primary column flips its direction, for example stored 2 becomes -3 and
   * then 2 again. Any other column becomes the new primary key ahead of the old ones, so clicking
   * 2 then 5 sorts by 5, then 2. An earlier entry for the same column stays further down the list.
   */
  public void sortByColumn(int column)
  {
    if (sortColumns.size() > 0)
    {
      int realColumn = toColumnIndex(sortColumns.get(0).intValue());
      if (realColumn == column)
      {
        int c = sortColumns.get(0).intValue();
        sortColumns.set(0, new Integer(-1 - c));
        sortRows();
        fireTableDataChanged();
        return;
      }
    }
    sortColumns.add(0, new Integer(column));
    sortRows();
    fireTableDataChanged();
  }

  public void mouseClicked(MouseEvent evt)
  {
    // Only double-clicks sort.
    if (evt.getClickCount() != 2)
        return;
    
    if (table == null)
        return;
    
    TableColumnModel tcm = table.getColumnModel();
    int pos = tcm.getColumnIndexAtX(evt.getX());
    // Turns the header x position into a view column and then a model column, so sorting follows
    // the model column after columns are dragged; -1 means the click hit no column.
    int col = table.convertColumnIndexToModel(pos);
    if (col < 0)
        return;

    notifySortListeners(true);
      
    sortByColumn(col);
      
    notifySortListeners(false);

  }

  public void mouseEntered(MouseEvent e)
  {}
  public void mouseExited(MouseEvent e)
  {}
  public void mousePressed(MouseEvent e)
  {}
  public void mouseReleased(MouseEvent e)
  {}

  public void addSortListener(SortListener listener)
  {
    sortListeners.add(listener);
  }

  public void removeSortListener(SortListener listener)
  {
      sortListeners.remove(listener);
  }
  
  private void notifySortListeners(boolean before)
  {
    // Iterates over a copy, so listeners added or removed during a callback do not change this
    // round.
    SortListener[] list = sortListeners.toArray(new SortListener[0]);
    for (int i = 0; i < list.length; i++)
    {
      if (before)
        list[i].beforeSort();
      else
        list[i].afterSort();
    }
  }

  public interface SortListener
  {
    public void beforeSort();
    public void afterSort();
  }
  

  
}
