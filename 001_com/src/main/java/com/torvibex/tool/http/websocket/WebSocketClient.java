/*
 * Wraps a lower-level WSClient connection. The constructor stores the URL and listener, creates
 * the connection and connects at once. send turns each supported message type into a byte array
 * before handing it over. With no listener, send waits for a reply through sendAndReceive and
 * returns it; with a listener it only sends and returns null. close marks the client closed and
 * drops the connection.
 */
package com.torvibex.tool.http.websocket;

import com.torvibex.tool.Strings;
import com.torvibex.tool.buffers.ByteBuffer;
import com.torvibex.tool.promise.APromise;
import com.torvibex.tool.websocket.WSClient;

public final class WebSocketClient
{
  private String url;
  private WebSocketListener listener;
  private WSClient client;
  private APromise<WebSocketClient> openPromise;
  private boolean closed;
  
  public WebSocketClient(String url, WebSocketListener listener) throws Exception
  {
    this.url = url;
    this.listener = listener;
    closed = false;
    openPromise = new APromise<WebSocketClient>();
    // The WSClient receives this wrapper as well as the URL and listener, and connect runs inside
    // the constructor, so a failed connect surfaces as the constructor's exception.
    client = new WSClient(this, url, listener);
    client.connect();

  }
  
  
  public final APromise<WebSocketClient> isOpen()
  {
    return openPromise;
  }


  public final boolean isClosed()
  {
    return closed;
  }


  public final void close() throws Exception
  {
    // The flag is set before the connection is shut, and the null check means a repeated call only
    // sets the flag again.
    closed = true;
    if(client != null)
    {
      client.close(false);
      client = null;
    }
  }


  public final int getBufferedAmount()
  {
    return 0;
  }


  public final Object send(Object message) throws Exception
  {
    if(message == null) throw new RuntimeException("WebSocketClient : Cannot send a null message");
    
    // Each branch reduces the message to bytes; a null listener selects the blocking
    // sendAndReceive path, whose result is returned, and otherwise null is returned.
    if(message instanceof byte[])
    {
      byte[] buffer = (byte[])message;
      if(listener == null) return client.sendAndReceive(buffer);
      else client.send(buffer);
      return null;
    }
    else if(message instanceof ByteBuffer)
    {
      ByteBuffer buffer = (ByteBuffer)message;
      if(listener == null) return client.sendAndReceive(buffer.getBuffer());
      else client.send(buffer.getBuffer());
      return null;
    }
    else if(message instanceof java.nio.ByteBuffer)
    {
      java.nio.ByteBuffer buffer = (java.nio.ByteBuffer)message;
      // Only the bytes between position and limit are sent; the buffer's own position is left as is.
      byte[] bytes = new byte[buffer.remaining()];
      buffer.duplicate().get(bytes);
      if(listener == null) return client.sendAndReceive(bytes);
      else client.send(bytes);
      return null;
    }
    else if(message instanceof String)
    {
      String buffer = (String)message;
      // Text is encoded as UTF-8, so "é" goes out as two bytes.
      if(listener == null) return client.sendAndReceive(buffer.getBytes(Strings.CHARSET_UTF8));
      else client.send(buffer.getBytes(Strings.CHARSET_UTF8));
      return null;
    }
    else
    {
      throw new RuntimeException("WebSocketClient : Cannot send message of class " + message.getClass().getName());
    }
  }

  
  
}
