/*
 * Holds a mutable Code and a free-text detail; the no-argument constructor leaves both null, and
 * set replaces both in one call. toString nests the Code's own text and prints null for an unset
 * code.
 */
package com.torvibex.tool.status;

public final class Status {
  private Code code;
  private String detail;
  
  public Status() {
  }
  
  public Status(Code code, String detail) {
    this.code = code;
    this.detail = detail;
  }
  
  public final Code getCode() {
    return code;
  }
  
  public final void setCode(Code code) {
    this.code = code;
  }
  
  public final String getDetail() {
    return detail;
  }
  
  public final void setDetail(String detail) {
    this.detail = detail;
  }
  
  public final void set(Code code, String detail) {
    this.code = code;
    this.detail = detail;
  }
  
  public final String toString() {
    return "[Status:code=" + code + ",detail='" + detail + "']";
  }
}
