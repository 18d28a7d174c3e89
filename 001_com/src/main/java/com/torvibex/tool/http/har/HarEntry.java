/*
 * One recorded request with its start time, total duration and phase timings, as built by
 * HarIO.readHar.
 */
package com.torvibex.tool.http.har;

import java.util.Date;

public class HarEntry {
  
  private Date startTime;
  /**
   * Total duration as read from the archive, 0 if absent; HarUtil ranks and averages entries on
   * this value, not on timings.getTime().
   */
  private double time;
  
  private HarRequest request;
  
  private HarTimings timings;
  
  public HarEntry(Date startTime, double time, HarRequest request, HarTimings timings) {
    this.startTime = startTime;
    this.time = time;
    this.request = request;
    this.timings = timings;
  }

  public Date getStartTime() {
    return startTime;
  }

  public double getTime() {
    return time;
  }

  public HarRequest getRequest() {
    return request;
  }

  public HarTimings getTimings() {
    return timings;
  }
}
