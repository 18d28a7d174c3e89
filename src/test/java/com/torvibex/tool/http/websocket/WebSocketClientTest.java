/*
 * Runs a WebSocketClient against an echo peer on a loopback ServerSocket and records the
 * listener's callbacks in a queue. The peer thread starts before the client is built, because the
 * handshake is expected to be done when the constructor returns. Each poll waits up to 5 seconds,
 * so a missing callback yields null and fails instead of hanging.
 */
package com.torvibex.tool.http.websocket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.http.streams.RequestHeaderReader;
import com.torvibex.tool.websocket.FrameData;
import com.torvibex.tool.websocket.WebSocketDraft17;

/** The client connects to an echo peer on loopback, sends text and bytes, gets them back and closes. */
class WebSocketClientTest
	{
	/** Echo peer on the server side of WebSocketDraft17: answers the handshake, echoes data frames, answers a close. */
	static Thread startPeer (ServerSocket server)
		{
		Thread t = new Thread (() ->
			{
			try (Socket s = server.accept ())
				{
				WebSocketDraft17 draft = new WebSocketDraft17 ();
				InputStream in = new BufferedInputStream (s.getInputStream ());
				OutputStream out = new BufferedOutputStream (s.getOutputStream ());
				// Reads the client's upgrade request and writes back the response header built
				// from it.
				draft.processConnectionRequest (new RequestHeaderReader (in)).write (out);
				// The output is buffered, so every reply is flushed, or the client would keep
				// waiting.
				out.flush ();
				for (FrameData f; (f = draft.decodeFrame (in, true)) != null; )
					{
					draft.encodeFrame (0, f.opcode, ByteBuffer.wrap (f.payload), out);
					out.flush ();
					// The close frame is echoed first, which serves as the client's close reply,
					// and then the peer stops.
					if (f.opcode == FrameData.Opcode.CLOSING) break;
					}
				}
			catch (Exception e)
				{
				// Errors are only printed; the test notices them as missing events.
				e.printStackTrace ();
				}
			});
		t.start ();
		return t;
		}
	
	@Test
	void echoesTextAndBytesThenCloses () throws Exception
		{
		BlockingQueue <Object> events = new LinkedBlockingQueue <> ();
		WebSocketListener listener = new WebSocketListener ()
			{
			public void onOpen (WebSocketClient c, Object h) { events.add ("open"); }
			public void onMessage (WebSocketClient c, Object h, Object m) { events.add (m); }
			public void onClose (WebSocketClient c, Object h, int code, String reason) { events.add ("close " + code); }
			public void onError (WebSocketClient c, Object h, String reason, Exception e) { events.add ("error " + reason); }
			};
		try (ServerSocket server = new ServerSocket (0, 1, InetAddress.getLoopbackAddress ()))
			{
			Thread peer = startPeer (server);
			WebSocketClient client = new WebSocketClient ("ws://127.0.0.1:" + server.getLocalPort () + "/echo", listener);
			assertTrue (client.isOpen ().isResolved ());
			assertEquals ("open", events.poll (5, TimeUnit.SECONDS));
			client.send ("héllo");
			// Text arrives at onMessage as UTF-8 bytes: "héllo" is 6 bytes, with é taking two.
			assertArrayEquals ("héllo".getBytes ("UTF-8"), (byte []) events.poll (5, TimeUnit.SECONDS));
			// 300 exceeds the 125-byte short length, so this frame needs the two-byte extended
			// length field.
			client.send (new byte [300]);
			assertArrayEquals (new byte [300], (byte []) events.poll (5, TimeUnit.SECONDS));
			client.close ();
			// 1000 is the WebSocket code for a normal close.
			assertEquals ("close 1000", events.poll (5, TimeUnit.SECONDS));
			assertTrue (client.isClosed ());
			peer.join (5000);
			}
		}
	}
