/*
 * Request body as read by HarIO.readPostData: the MIME type, any form parameters and the raw text,
 * which is null when absent.
 */
package com.torvibex.tool.http.har;

public class HarPostData {
  
  private String mimeType;
  private HarPostDataParams[] params;
  private String text;
  private String comment;
  
  public HarPostData(String mimeType, HarPostDataParams[] params, String text, String comment) {
    this.mimeType = mimeType;
    this.params = params;
    this.text = text;
    this.comment = comment;
  }
  
  public String getMimeType() {
    return mimeType;
  }

  public HarPostDataParams[] getParams() {
    return params;
  }

  public String getText() {
    return text;
  }

  public String getComment() {
    return comment;
  }
}
