/*
 * Receives the open, message, close and error events of a WebSocketClient, each given the client
 * and a handshake object.
 */
package com.torvibex.tool.http.websocket;

public interface WebSocketListener
{
  void onOpen(WebSocketClient client, Object handshake) throws Exception;
  void onMessage(WebSocketClient client, Object handshake, Object message) throws Exception;
  void onClose(WebSocketClient client, Object handshake, int code, String reason) throws Exception;
  void onError(WebSocketClient client, Object handshake, String reason, Exception ex) throws Exception;
}
