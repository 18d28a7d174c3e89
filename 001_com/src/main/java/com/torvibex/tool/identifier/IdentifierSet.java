/*
 * Holds a sorted set of distinct ints in the first count slots of an array. contains and remove
 * locate values with a recursive range search that halves the range until it spans fewer than five
 * gaps and then scans. add uses a matching lower-bound search to find where a value belongs and
 * shifts the tail to make room. Intersection and union build new sets by testing and adding values
 * one at a time.
 */
package com.torvibex.tool.identifier;

import java.util.Arrays;

public final class IdentifierSet
{

  private int[] values;
  private int count;


  public IdentifierSet()
  {
    this(20);
  }


  public IdentifierSet(int initCapacity)
  {
    values = new int[initCapacity];
  }


  /**
   * The array is used as given unless copyBufAfterSort asks for a clone first; sortAfterCopy sorts
   * only the first count entries. Without sorting, the caller must pass values already ascending
   * and distinct, since every search relies on that order.
   */
  public IdentifierSet(int[] values, int count, boolean sortAfterCopy, boolean copyBufAfterSort)
  {
    if(copyBufAfterSort) values = values.clone();
    if(sortAfterCopy) Arrays.sort(values, 0, count);

    this.values = values;
    this.count = count;
  }


  public final void clear()
  {
    // Only the count is reset; the array keeps its capacity.
    count = 0;
  }


  //Find a value using log(n) tests
  private int indexOf(int value, int minOffset, int maxOffset)
  {
    //This is a recursive method, so check it
    if(maxOffset < minOffset) throw new RuntimeException("IdentifierSet : MaxOffset " + maxOffset + " < MinOffset " + minOffset);

    //Check min & max
    int val = this.values[minOffset];
    // Values outside the range from values[minOffset] to values[maxOffset] are rejected at once
    // without scanning.
    if(value < val) return -1;
    val = this.values[maxOffset];
    if(value > val) return -1;

    if(value == this.values[minOffset]) return minOffset;
    if(value == this.values[maxOffset]) return maxOffset;

    int range = maxOffset - minOffset;
    // For ranges under five, the slots between the two ends are checked one by one, stopping early
    // once a larger value is met because the data is sorted.
    if(range < 5)
    {
      minOffset++;
      while(minOffset<maxOffset)
      {
        if((val = this.values[minOffset]) == value) return minOffset;
        if(val > value) return -1;
        minOffset++;
      }
      return -1;
    }
    else
    {
      // The midpoint stays in whichever half is searched next, so both ends remain valid bounds;
      // with offsets 0 and 10 the next range is 0..5 or 5..10.
      int midOffset = minOffset + (range >> 1);
      val = this.values[midOffset];
      if(value == val) return midOffset;
      else if(value < val) return indexOf(value, minOffset, midOffset);
      else return indexOf(value, midOffset, maxOffset);
    }
  }


  private int indexOf(int value)
  {
    if(count == 0) return -1;
    return indexOf(value, 0, count-1);
  }


  public final boolean contains(int value)
  {
    return indexOf(value) >= 0;
  }


  //Find the lower bound for a missing value using log(n) tests
  private int lowerBound(int value, int minOffset, int maxOffset)
  {
    //This is a recursive method, so check it
    if(maxOffset < minOffset) throw new RuntimeException("IdentifierSet : MaxOffset " + maxOffset + " < MinOffset " + minOffset);

    //Check min & max
    int val = this.values[minOffset];
    // Returns the first offset whose value is at least the searched value, or maxOffset + 1 when
    // all are smaller. Example: [2,5,9] and 6 gives offset 2, the slot of 9.
    if(value < val) return minOffset;
    val = this.values[maxOffset];
    if(value > val) return maxOffset + 1;
    
    //Test min/max
    if(value == this.values[minOffset]) return minOffset;
    if(value == this.values[maxOffset]) return maxOffset;

    int range = maxOffset - minOffset;
    if(range < 5)
    {
      minOffset++;
      while(minOffset<maxOffset)
      {
        if(this.values[minOffset] >= value) return minOffset;
        minOffset++;
      }
      return maxOffset;
    }
    else
    {
      int midOffset = minOffset + (range >> 1);
      val = this.values[midOffset];
      if(value == val) return midOffset;
      else if(value < val) return lowerBound(value, minOffset, midOffset);
      else return lowerBound(value, midOffset, maxOffset);
    }
  }


  public final boolean add(int value)
  {
    //Check size
    if(count == values.length)
    {
      int[] old = values;
      // Capacity grows fourfold, from 20 to 80; the max keeps a zero-capacity set from staying at
      // zero.
      values = new int[Math.max(old.length << 2, 1)];
      System.arraycopy(old,0,values,0,old.length);
    }

    //Add value
    if(count == 0)
    {
      values[count++] = value;
      // add returns false when the value was inserted and true when it was already present.
      return false;
    }
    else
    {
      int offset = lowerBound(value, 0, count-1);
      // An offset equal to count means the value is larger than every entry, so it is appended
      // without shifting.
      if(offset == count)
      {
        values[count] = value;
        count++;
        return false;
      }
      else if(offset == -1)
      {
        System.arraycopy(values,0,values,1,count);
        values[0] = value;
        count++;
        return false;
      }
      else
      {
        if(values[offset] == value) return true;

        // Shifts the tail right by one to open the slot: inserting 6 into [2,5,9] moves 9 to index
        // 3.
        System.arraycopy(values,offset,values,offset+1,count-offset);
        values[offset] = value;
        count++;
        return false;
      }
    }
  }


  public final boolean remove(int value)
  {
    int offset = indexOf(value);
    if(offset < 0) return false;
    
    // The count drops first so that count - offset is the number of entries after the removed one;
    // removing index 1 of four shifts two entries.
    count--;
    
    if(offset < count) System.arraycopy(values,offset+1,values,offset,count - offset);

    return true;
  }


  public final int size()
  {
    return count;
  }


  /**
   * The index must be below count; slots beyond it hold stale or unused data.
   */
  public final int get(int index)
  {
    return values[index];
  }


  public final int getFirst()
  {
    if(count == 0) throw new RuntimeException("IdentifierSet : The set is empty");
    return values[0];
  }


  public final int getLast()
  {
    if(count == 0) throw new RuntimeException("IdentifierSet : The set is empty");
    return values[count-1];
  }


  public final int[] list()
  {
    int[] list = new int[count];
    System.arraycopy(values,0,list,0,count);
    return list;
  }


  public static IdentifierSet intersection(IdentifierSet a, IdentifierSet b)
  {
    IdentifierSet result = new IdentifierSet();
    // Each value of a is tested against b, so the result holds only values found in both.
    for(int i=0;i<a.count;i++) if(b.contains(a.values[i])) result.add(a.values[i]);
    return result;
  }


  public static IdentifierSet union(IdentifierSet a, IdentifierSet b)
  {
    IdentifierSet result = new IdentifierSet();
    // add skips duplicates, so values present in both sets appear once.
    for(int i=0;i<a.count;i++) result.add(a.values[i]);
    for(int i=0;i<b.count;i++) result.add(b.values[i]);
    return result;
  }



}
