/*
 * Maps int keys to values with two parallel arrays kept sorted by key, so lookups are binary
 * searches while inserts and removals shift the tail. Only the first size entries are live;
 * capacity starts at 4 and doubles when full.
 */
package com.torvibex.tool.identifier;

import java.util.ArrayList;

public final class IdentifierMap<T>
{

  private int size;
  private int[] keys;
  private Object[] values;


  {
    size = 0;
    keys = new int[4];
    values = new Object[4];
  }


  public final void clear()
  {
    size = 0;
    // Values are nulled to drop references; keys stay but lie beyond size, so searches never see
    // them.
    for(int i=0;i<values.length;i++) values[i] = null;
  }


  public final int size()
  {
    return size;
  }


  /**
   * When the array is exactly full the internal array itself is returned, not a copy, so callers
   * must not change it.
   */
  public final int[] keySet()
  {
    if(keys.length == size) return keys;
    int[] kv = new int[size];
    System.arraycopy(keys,0,kv,0,size);
    return kv;
  }


  public final ArrayList<T> values()
  {
    ArrayList<T> vals = new ArrayList<T>();
    for(int i=0;i<size;i++) vals.add((T)values[i]);
    return vals;
  }


  //Lookup using binary search
  private int indexOfKey(int key)
  {
    int imin = 0;
    int imax = size - 1;
    while(imin <= imax)
    {
      int imid = (imax + imin) >>> 1;
      int current;
      if((current = keys[imid]) < key) imin = imid + 1;
      else if(current <= key) return imid;
      else imax = imid - 1;
    }
    // A missing key gives -(insertion point + 1): with keys [3,7], key 5 yields -2.
    return -(imin+1);
  }


  public final T get(int key)
  {
    int i;
    if ((i = indexOfKey(key)) < 0) return null;
    return (T)values[i];
  }


  public final void put(int key, T value)
  {
    int i;
    if((i = indexOfKey(key)) >= 0) {
      values[i] = value;
      return;
    }

    //Grow buffer
    if(size == keys.length)
    {
      int[] bufk = keys;
      Object[] bufv = values;
      keys = new int[2 * size];
      values = new Object[keys.length];
      System.arraycopy(bufk,0,keys,0,size);
      System.arraycopy(bufv,0,values,0,size);
    }

    //Add value
    i = - i - 1;
    // The negative search result is turned back into the insertion point, -(-2)-1 = 1 in that
    // example, and len entries from there move one slot right.
    int len = size - i;
    if(len > 0) {
      System.arraycopy(keys,i,keys,i+1,len);
      System.arraycopy(values,i,values,i+1,len);
    }
    keys[i] = key;
    values[i] = value;
    size++;
  }


  public final void remove(int key)
  {
    int i;
    if((i = indexOfKey(key)) < 0) return;

    int move = size - i - 1;
    System.arraycopy(keys, i+1, keys, i, move);
    System.arraycopy(values, i+1, values, i, move);

    size--;
    // Clears the freed slot so the removed value is no longer referenced.
    values[size] = null;
  }


}
