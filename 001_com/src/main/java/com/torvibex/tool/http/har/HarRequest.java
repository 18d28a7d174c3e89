/*
 * One recorded request as built by HarIO.readRequest: the request line parts, cookies, headers,
 * query parameters, an optional body and the declared sizes. Values are set in the constructor and
 * exposed through getters, and copy produces a second instance over the same data.
 */
package com.torvibex.tool.http.har;

public class HarRequest {
  private String method;
  private String url;
  private String httpVersion;
  
  private HarCookie[] cookies;
  private HarProperty[] headers;
  private HarProperty[] queryString;
  /**
   * Null when the archive has no postData object.
   */
  private HarPostData postData;

  /**
   * Read from the archive's headersSize key; 0 when absent.
   */
  private long headerSize;
  private long bodySize;
  private String comment;
  
  public HarRequest(String method, String url, String httpVersion, HarCookie[] cookies, HarProperty[] headers, HarProperty[] queryString, HarPostData postData, long headerSize, long bodySize, String comment) {
    this.method = method;
    this.url = url;
    this.httpVersion = httpVersion;
    this.cookies = cookies;
    this.headers = headers;
    this.queryString = queryString;
    this.postData = postData;
    this.headerSize = headerSize;
    this.bodySize = bodySize;
    this.comment = comment;
  }
  
  /**
   * The new request shares this one's cookie, header and query arrays and its post data object, so
   * a change to an element through either request is seen by both.
   */
  public HarRequest copy() {
    return new HarRequest(method, url, httpVersion, cookies, headers, queryString, postData, headerSize, bodySize, comment);
  }

  public String getMethod() {
    return method;
  }

  public String getUrl() {
    return url;
  }

  public String getHttpVersion() {
    return httpVersion;
  }

  public HarCookie[] getCookies() {
    return cookies;
  }

  public HarProperty[] getHeaders() {
    return headers;
  }

  public HarProperty[] getQueryString() {
    return queryString;
  }

  public HarPostData getPostData() {
    return postData;
  }

  public long getHeaderSize() {
    return headerSize;
  }

  public long getBodySize() {
    return bodySize;
  }

  public String getComment() {
    return comment;
  }
}
