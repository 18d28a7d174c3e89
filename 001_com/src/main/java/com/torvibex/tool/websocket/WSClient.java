package com.torvibex.tool.websocket;

import com.torvibex.tool.Strings;
import com.torvibex.tool.http.streams.RequestHeaderWriter;
import com.torvibex.tool.http.streams.ResponseHeaderReader;
import com.torvibex.tool.http.websocket.WebSocketClient;
import com.torvibex.tool.http.websocket.WebSocketListener;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.status.Code;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The connection of a {@link WebSocketClient}: the socket, the opening handshake and the frames,
 * through {@link WebSocketDraft17}. Client frames are masked. With a listener, frames are read on
 * a thread and handed to it; without one, each sendAndReceive reads the answer itself.
 */
public final class WSClient {
	
	private WebSocketClient owner;
	private URI uri;
	private WebSocketListener listener;
	private WebSocketDraft draft = new WebSocketDraft17();
	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private ResponseHeaderReader handshake;
	private Thread reader;
	private volatile boolean closeSent;
	private volatile boolean closed;
	
	public WSClient(WebSocketClient owner, String url, WebSocketListener listener) throws Exception {
		this.owner = owner;
		this.uri = new URI(url);
		this.listener = listener;
	}
	
	/**
	 * Opens the socket and does the handshake; resolves the owner's open promise and, with a
	 * listener, calls onOpen and starts the reading thread.
	 */
	public void connect() throws Exception {
		try {
			boolean secure = "wss".equalsIgnoreCase(uri.getScheme());
			int port = uri.getPort()>0 ? uri.getPort() : (secure ? 443 : 80);
			if(secure) {
				SSLSocket ssl = (SSLSocket) SSLSocketFactory.getDefault().createSocket(uri.getHost(), port);
				socket = ssl;
				SSLParameters params = ssl.getSSLParameters();
				params.setEndpointIdentificationAlgorithm("HTTPS");
				ssl.setSSLParameters(params);
			} else {
				socket = new Socket(uri.getHost(), port);
			}
			in = new BufferedInputStream(socket.getInputStream());
			out = new BufferedOutputStream(socket.getOutputStream());
			String resource = uri.getRawPath()==null || uri.getRawPath().length()==0 ? "/" : uri.getRawPath();
			if(uri.getRawQuery() != null)
				resource += "?"+uri.getRawQuery();
			String host = uri.getPort()>0 ? uri.getHost()+":"+uri.getPort() : uri.getHost();
			RequestHeaderWriter request = draft.makeConnectionRequest(host, resource);
			request.write(out);
			out.flush();
			handshake = new ResponseHeaderReader(in);
			draft.processConnectionResponse(request, handshake);
		} catch(Exception e) {
			owner.isOpen().reject(e);
			if(socket != null)
				socket.close();
			throw e;
		}
		owner.isOpen().resolve(owner);
		if(listener != null) {
			listener.onOpen(owner, handshake);
			reader = new Thread(new Runnable() {
				public void run() {
					readLoop();
				}
			}, "WSClient");
			reader.setDaemon(true);
			reader.start();
		}
	}
	
	/**
	 * Closes the connection.
	 * @param immediate If false, a close frame is sent and the peer's answer awaited (5 s at most)
	 * before the socket closes; if true, the socket closes at once.
	 */
	public void close(boolean immediate) throws Exception {
		if(closed)
			return;
		if(!immediate) {
			sendCloseFrame(1000, null);
			if(reader != null) {
				reader.join(5000);
			} else {
				socket.setSoTimeout(5000);
				try {
					while(readMessage() != null);
				} catch(IOException e) {
					// no answer: the socket is closed anyway
				}
			}
		}
		closeSocket();
	}
	
	/**
	 * Sends a binary message.
	 */
	public void send(byte[] data) throws IOException {
		writeFrame(FrameData.Opcode.BINARY, data);
	}
	
	/**
	 * Sends a binary message and returns the next message of the peer (a String for text, a byte[]
	 * for binary). Only for a client without a listener.
	 */
	public synchronized Object sendAndReceive(byte[] data) throws Exception {
		if(reader != null)
			throw new IllegalStateException("WSClient : Messages go to the listener");
		send(data);
		Object message = readMessage();
		if(message == null)
			throw new IOException("WSClient : Connection closed by the peer");
		return message;
	}
	
	private void writeFrame(FrameData.Opcode opcode, byte[] data) throws IOException {
		synchronized(out) {
			draft.encodeFrame(1, opcode, ByteBuffer.wrap(data), out);
			out.flush();
		}
	}
	
	private void sendCloseFrame(int code, String reason) throws IOException {
		if(closeSent)
			return;
		closeSent = true;
		ByteBuffer message = draft.createCloseMessage(code, reason);
		byte[] payload = new byte[message.remaining()];
		message.get(payload);
		writeFrame(FrameData.Opcode.CLOSING, payload);
	}
	
	/**
	 * Reads frames until a whole message: answers pings, joins continuation frames, and at a close
	 * frame answers it, tells the listener and returns null.
	 */
	private Object readMessage() throws Exception {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		FrameData.Opcode type = null;
		while(true) {
			FrameData frame = draft.decodeFrame(in, true);
			if(frame == null)
				throw new IOException("WSClient : Connection lost");
			switch(frame.opcode) {
			case PING:
				writeFrame(FrameData.Opcode.PONG, frame.payload);
				continue;
			case PONG:
				continue;
			case CLOSING:
				Code code = draft.readCloseMessage(frame);
				sendCloseFrame(code.getIdentifier(), null);
				closeSocket();
				if(listener != null)
					listener.onClose(owner, handshake, code.getIdentifier(), code.getDescription());
				return null;
			case CONTINUOUS:
				break;
			default:
				type = frame.opcode;
			}
			message.write(frame.payload);
			if(frame.fin)
				break;
		}
		if(type == FrameData.Opcode.TEXT)
			return new String(message.toByteArray(), Strings.CHARSET_UTF8);
		return message.toByteArray();
	}
	
	private void readLoop() {
		try {
			Object message;
			while((message = readMessage()) != null)
				listener.onMessage(owner, handshake, message);
		} catch(Exception e) {
			if(closed)
				return;
			closeSocket();
			try {
				listener.onError(owner, handshake, e.getMessage(), e);
			} catch(Exception e2) {
				Message.printError("WSClient", e2, "Error in the listener");
			}
		}
	}
	
	private void closeSocket() {
		closed = true;
		try {
			socket.close();
		} catch(IOException e) {
			Message.printError("WSClient", e, "Error while closing the socket");
		}
	}
}
