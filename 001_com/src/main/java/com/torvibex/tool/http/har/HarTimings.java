/*
 * Phase durations of one entry in milliseconds, where -1 marks a phase that did not apply. getTime
 * sums the phases that apply, and toString formats them rounded to whole milliseconds.
 */
package com.torvibex.tool.http.har;

import com.torvibex.tool.Strings;

import java.util.ArrayList;
import java.util.List;

public class HarTimings {
  
  private double blocked = -1;
  private double dns = -1;
  private double connect = -1;
  private double send;
  private double wait;
  private double receive;
  private double ssl = -1;
  
  private String comment;
  
  /**
   * Short form for when only these four phases are known: blocked, dns and ssl become -1, so
   * getTime leaves them out, and the comment is null.
   */
  public HarTimings(double connect, double send, double wait, double receive) {
    this(-1, -1, connect, send, wait, receive, -1, null);
  }

  public HarTimings(double blocked, double dns, double connect, double send, double wait, double receive, double ssl, String comment) {
    this.blocked = blocked;
    this.dns = dns;
    this.connect = connect;
    this.send = send;
    this.wait = wait;
    this.receive = receive;
    this.ssl = ssl;
    this.comment = comment;
  }

  public double getBlocked() {
    return blocked;
  }

  public double getDns() {
    return dns;
  }

  public double getConnect() {
    return connect;
  }

  public double getSend() {
    return send;
  }

  public double getWait() {
    return wait;
  }

  public double getReceive() {
    return receive;
  }

  public double getSsl() {
    return ssl;
  }

  public String getComment() {
    return comment;
  }
  
  /**
   * Takes a whole number of milliseconds and stores it as a double; passing -1 removes blocked
   * from both getTime and toString.
   */
  public void setBlockTime(long blocked) {
    this.blocked = blocked;
  }
  
  /**
   * Send, wait and receive are always added. Connect, blocked and dns are added only when not -1,
   * and ssl, which connect already includes, only when connect is -1. Example: connect 10, send 2,
   * wait 30, receive 8, dns 5, blocked -1 gives 55.
   */
  public double getTime() {
    double total = 0;
    if(connect != -1 ) {
      total+=connect;
    }
    total += send;
    total += wait;
    total += receive;
    if(blocked != -1 ) {
      total+=blocked;
    }
    if(dns != -1 ) {
      total+=dns;
    }
    if(ssl != -1 && connect == -1 ) {
      total+=ssl;
    }
    return total;
  }
  
  @Override
  public String toString() {
    List<String> list = new ArrayList<String>();
    // The total comes from getTime, so dns and ssl count toward it even though they are not
    // listed. Connect is always listed, so an unknown connect prints as -1ms. Example: connect 10,
    // send 2, wait 30, receive 8 and the others -1 give
    // {time:50ms,connect:10ms,send:2ms,wait:30ms,receive:8ms}.
    list.add("time:"+Math.round(getTime())+"ms");
    list.add("connect:"+Math.round(connect)+"ms");
    list.add("send:"+Math.round(send)+"ms");
    list.add("wait:"+Math.round(wait)+"ms");
    list.add("receive:"+Math.round(receive)+"ms");
    if(blocked != -1 ) {
      list.add("blocked:"+Math.round(blocked)+"ms");
    }
    return "{"+Strings.join(list.toArray(new String[] {}), ",")+"}";
  }
}
