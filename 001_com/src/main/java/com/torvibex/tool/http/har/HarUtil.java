/*
 * Summary statistics over a Har's entries, each based on the entry's recorded total time. Minimum,
 * maximum and median copy the entries into a list and sort it with TotalTimeComparator, leaving
 * the archive's own array in its order. All return 0 for an archive with no entries.
 */
package com.torvibex.tool.http.har;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HarUtil {

  public static double getTotalEntryTime(Har har) {
    double total = 0;
    for(HarEntry entry : har.getEntries()) {
      total+=entry.getTime();
    }
    return total;
  }

  public static double getAverageEntryTime(Har har) {
    if(har.getEntries().length == 0) {
      return 0;
    }
    double total = 0;
    double collected = 0;
    for(HarEntry entry : har.getEntries()) {
      total+=entry.getTime();
      collected++;
    }
    // collected equals the entry count, so this is the arithmetic mean; the empty check above
    // avoids 0/0.
    return total/collected;
  }

  public static double getMinimumEntryTime(Har har) {
    if(har.getEntries().length == 0) {
      return 0;
    }
    har.getEntries();
    List<HarEntry> sorted = new ArrayList<HarEntry>();
    sorted.addAll(Arrays.asList(har.getEntries()));
    Collections.sort(sorted, TotalTimeComparator);
    return sorted.get(0).getTime();
  }

  public static double getMaximumEntryTime(Har har) {
    if(har.getEntries().length == 0) {
      return 0;
    }
    har.getEntries();
    List<HarEntry> sorted = new ArrayList<HarEntry>();
    sorted.addAll(Arrays.asList(har.getEntries()));
    Collections.sort(sorted, TotalTimeComparator);
    return sorted.get(sorted.size()-1).getTime();
  }

  public static double getMedianEntryTime(Har har) {
    if(har.getEntries().length == 0) {
      return 0;
    }
    // Picks the lower middle for even counts, without averaging: 4 entries give index 1, the
    // second smallest, and 5 entries give index 2.
    int middleIndex = (har.getEntries().length - 1) / 2;
    List<HarEntry> sorted = new ArrayList<HarEntry>();
    sorted.addAll(Arrays.asList(har.getEntries()));
    Collections.sort(sorted, TotalTimeComparator);
    return sorted.get(middleIndex).getTime();
  }

  /**
   * Orders entries by ascending total time; equal times compare as 0, and Collections.sort is
   * stable, so tied entries keep their archive order.
   */
  public static final Comparator<HarEntry> TotalTimeComparator = new Comparator<HarEntry>() {
    @Override
    public int compare(HarEntry e1, HarEntry e2) {
      if(e1.getTime() < e2.getTime()) {
        return -1;
      } else if(e1.getTime() > e2.getTime()) {
        return +1;
      } else {
        return 0;
      }
    }
  };
}
