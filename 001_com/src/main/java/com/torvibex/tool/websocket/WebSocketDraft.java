package com.torvibex.tool.websocket;

import com.torvibex.tool.http.streams.RequestHeaderReader;
import com.torvibex.tool.http.streams.RequestHeaderWriter;
import com.torvibex.tool.http.streams.ResponseHeaderReader;
import com.torvibex.tool.http.streams.ResponseHeaderWriter;
import com.torvibex.tool.status.Code;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A version of the websocket protocol: frame coding and the opening handshake of both sides.
 */
public abstract class WebSocketDraft {
	
	/**
	 * Decodes a frame from a stream
	 * @param stream The stream to read from
	 * @param onlyCheckFrame If true, the reads block and null is returned at the end of the stream
	 * @return data about the frame
	 */
	public abstract FrameData decodeFrame(InputStream stream, boolean onlyCheckFrame) throws IOException, IncompleteException, InvalidFrameException;
	
	/**
	 * Encodes a final frame
	 * @param useMask 1 to mask the payload
	 */
	public abstract void encodeFrame(int useMask, FrameData.Opcode opcode, ByteBuffer payload, OutputStream stream) throws IOException;
	
	/**
	 * Extracts the close code and reason of a close frame
	 */
	public abstract Code readCloseMessage(FrameData f) throws IOException;
	
	/**
	 * Creates the payload of a close frame
	 */
	public abstract ByteBuffer createCloseMessage(int code, String message);
	
	/**
	 * Client side: the opening request for a resource of a host
	 */
	public abstract RequestHeaderWriter makeConnectionRequest(String host, String resourceDescriptor) throws Exception;
	
	/**
	 * Server side: the answer to a client's opening request
	 */
	public abstract ResponseHeaderWriter processConnectionRequest(RequestHeaderReader request) throws Exception;
	
	/**
	 * Client side: checks the server's answer to the opening request
	 */
	public abstract void processConnectionResponse(RequestHeaderWriter request, ResponseHeaderReader response) throws Exception;
}
