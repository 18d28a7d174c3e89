/*
 * Keeps a sorted set of distinct long values in the leading count slots of an array, with offsets
 * and count still int. Membership and removal use a recursive search that halves the range and
 * scans once it spans fewer than five gaps. Insertion finds the first slot not smaller than the
 * value and shifts the rest right.
 */
package com.torvibex.tool.identifier;

import java.util.Arrays;

public final class LongIdentifierSet
{

  private long[] values;
  private int count;


  public LongIdentifierSet()
  {
    this(20);
  }


  public LongIdentifierSet(int initCapacity)
  {
    values = new long[initCapacity];
  }


  /**
   * copyBufAfterSort clones the incoming array before use, otherwise the caller's array is shared;
   * sortAfterCopy sorts the first count entries. Input left unsorted must already be ascending and
   * distinct for the searches to work.
   */
  public LongIdentifierSet(long[] values, int count, boolean sortAfterCopy, boolean copyBufAfterSort)
  {
    if(copyBufAfterSort) values = values.clone();
    if(sortAfterCopy) Arrays.sort(values, 0, count);

    this.values = values;
    this.count = count;
  }


  public final void clear()
  {
    count = 0;
  }


  //Find a value using log(n) tests
  private int indexOf(long value, int minOffset, int maxOffset)
  {
    //This is a recursive method, so check it
    if(maxOffset < minOffset) throw new RuntimeException("LongIdentifierSet : MaxOffset " + maxOffset + " < MinOffset " + minOffset);

    //Check min & max
    long val = this.values[minOffset];
    // A value below the first or above the last entry of the range cannot be present, so the
    // search ends at once.
    if(value < val) return -1;
    val = this.values[maxOffset];
    if(value > val) return -1;

    if(value == this.values[minOffset]) return minOffset;
    if(value == this.values[maxOffset]) return maxOffset;

    int range = maxOffset - minOffset;
    // Small ranges are scanned between the ends, and the scan stops once an entry exceeds the
    // value.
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
      // Example: offsets 0..12 give midpoint 6, and the next call covers 0..6 or 6..12.
      int midOffset = minOffset + (range >> 1);
      val = this.values[midOffset];
      if(value == val) return midOffset;
      else if(value < val) return indexOf(value, minOffset, midOffset);
      else return indexOf(value, midOffset, maxOffset);
    }
  }


  private int indexOf(long value)
  {
    if(count == 0) return -1;
    return indexOf(value, 0, count-1);
  }


  public final boolean contains(long value)
  {
    return indexOf(value) >= 0;
  }


  //Find the lower bound for a missing value using log(n) tests
  private int lowerBound(long value, int minOffset, int maxOffset)
  {
    //This is a recursive method, so check it
    if(maxOffset < minOffset) throw new RuntimeException("LongIdentifierSet : MaxOffset " + maxOffset + " < MinOffset " + minOffset);

    //Check min & max
    long val = this.values[minOffset];
    // Example: for [10,20,30] and 25, neither end matches, the scan passes 20 and stops before 30,
    // so offset 2 is returned.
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


  public final boolean add(long value)
  {
    //Check size
    if(count == values.length)
    {
      long[] old = values;
      // Capacity quadruples, and the max turns a zero-length array into length 1.
      values = new long[Math.max(old.length << 2, 1)];
      System.arraycopy(old,0,values,0,old.length);
    }

    //Add value
    if(count == 0)
    {
      values[count++] = value;
      return false;
    }
    else
    {
      // lowerBound returns an offset from 0 to count, so the new value goes before the first entry
      // not smaller than it.
      int offset = lowerBound(value, 0, count-1);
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
        // A match means the value is already present; true reports that nothing was added.
        if(values[offset] == value) return true;

        System.arraycopy(values,offset,values,offset+1,count-offset);
        values[offset] = value;
        count++;
        return false;
      }
    }
  }


  public final boolean remove(long value)
  {
    int offset = indexOf(value);
    if(offset < 0) return false;

    count--;

    // No shift is needed when the last entry is removed, since lowering the count already drops
    // it.
    if(offset < count) System.arraycopy(values,offset+1,values,offset,count - offset);

    return true;
  }


  public final int size()
  {
    return count;
  }


  public final long get(int index)
  {
    return values[index];
  }


  public final long getFirst()
  {
    // Empty sets throw instead of returning a sentinel, since any long could be a member.
    if(count == 0) throw new RuntimeException("LongIdentifierSet : The set is empty");
    return values[0];
  }


  public final long getLast()
  {
    if(count == 0) throw new RuntimeException("LongIdentifierSet : The set is empty");
    return values[count-1];
  }


  public final long[] list()
  {
    // Returns a copy trimmed to count, so changes to it leave the set untouched.
    long[] list = new long[count];
    System.arraycopy(values,0,list,0,count);
    return list;
  }


}
