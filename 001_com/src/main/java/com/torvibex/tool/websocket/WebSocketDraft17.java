package com.torvibex.tool.websocket;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Streams;
import com.torvibex.tool.Strings;
import com.torvibex.tool.encryption.EncryptionManager;
import com.torvibex.tool.http.HTTPVersion;
import com.torvibex.tool.http.streams.RequestHeaderReader;
import com.torvibex.tool.http.streams.RequestHeaderWriter;
import com.torvibex.tool.http.streams.ResponseHeaderReader;
import com.torvibex.tool.http.streams.ResponseHeaderWriter;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.status.Code;
import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.EndianWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * The {@link WebSocketDraft17} implements the v13 websocket draft
 * 
 *
 */
public final class WebSocketDraft17 extends WebSocketDraft {

	
	/* ************************************************************** */
	/* ************************************************************** */
	/* ************************************************************** */
	// Frame
	
	/**
	 * Decodes a frame from a stream
	 * @param stream The stream to read from
	 * @param onlyCheckFrame If true, the available bytes are not checked first and null is returned at the end of the stream
	 * @return data about the frame
	 * @throws IncompleteException If no intact frame
	 * @throws InvalidFrameException If the frame is invalid
	 */
	@Override
	public FrameData decodeFrame(InputStream stream, boolean onlyCheckFrame) throws IOException, IncompleteException, InvalidFrameException {
		
		// The byte count is taken once, before any read, and every later completeness check
		// compares against this snapshot. With onlyCheckFrame set, these checks are skipped and
		// the reads below block until data arrives.
		int available=stream.available();
		// Check that we have enough data for reading a valid frame
		if(onlyCheckFrame == false && available<2)
			throw new IncompleteException(2);
		
		int length;
		FrameData.Opcode opcode;
		boolean closeFrame;
		
		// Read first byte.
		int read = stream.read();
		
		if(onlyCheckFrame)
			Message.print("WebSocketDraft17", "Reading websocket frame");
		
		// Check if frame does exists
		if(onlyCheckFrame && read==-1)
			return null;
		
		// Get final bit
		boolean fin = (read & 0x80)==128 ? true : false;
		
		// Check the 3 reserved bits, should be 0
		int rsv = (read >> 4) & 0x07;
		// A frame with any reserved bit set is rejected; for example, first byte 0xC1 gives rsv 4.
		if(rsv!=0)
			throw new InvalidFrameException("WebSocketDraft17 : Bad header value: reserved "+rsv);
		
		// Get opcode
		switch( (read & 0xf) ) {
		case 0:
			opcode=FrameData.Opcode.CONTINUOUS; break;
		case 1:
			opcode=FrameData.Opcode.TEXT; break;
		case 2:
			opcode=FrameData.Opcode.BINARY; break;
		case 8:
			opcode=FrameData.Opcode.CLOSING; break;
		case 9:
			opcode=FrameData.Opcode.PING; break;
		case 10:
			opcode=FrameData.Opcode.PONG; break;
		default:
			// Only these six opcodes are accepted; values 3 to 7 and 11 to 15 fail here, before
			// the second byte is read.
			throw new InvalidFrameException("WebSocketDraft17 : Invalid opcode "+(read&0xf));
		}
		
		// Read second byte
		read = stream.read();
		
		// Check mask
		boolean masked = ((read & 0x80) == 128);
		
		// Get frame length
		length = read & 0x7f;
		
		// Control frames must be final, so a fragmented ping, pong or close is rejected before its
		// payload is read.
		if(fin==false && (opcode==FrameData.Opcode.PING || opcode==FrameData.Opcode.PONG || opcode==FrameData.Opcode.CLOSING) )
			throw new InvalidFrameException("WebSocketDraft17 : Control frames may no be fragmented");
		
		// Interpretate frame length
		int realpacketsize = 2;
		// Values 126 and 127 are markers for 16-bit and 64-bit extended lengths. Control frames
		// may not use them, which limits their payload to 125 bytes.
		if( length<0 || length>125 ) {
			// Extended lengths
			if(opcode==FrameData.Opcode.PING || opcode==FrameData.Opcode.PONG || opcode==FrameData.Opcode.CLOSING)
				throw new InvalidFrameException("WebSocketDraft17 : Control frame has more than 125 bytes");
			if( length == 126 ) {
				// length is in next short [2 bytes]
				realpacketsize+=2;
				if(onlyCheckFrame == false && available<4) 
					throw new IncompleteException(4);
				// Masking with 0xFFFF keeps the length unsigned, so 0xFFFF reads as 65535 and not
				// as -1.
				length=EndianReader.BIG.readStreamShort(stream) & 0xFFFF;
			} else {
				// length is in next long [8 bytes]
				realpacketsize+=8;
				if(onlyCheckFrame == false && available<10) 
					throw new IncompleteException(10);
				long extendedLength = EndianReader.BIG.readStreamLong(stream);
				// At this point realpacketsize is 10, so the largest accepted length is
				// 2147483647-14 = 2147483633. Adding the 10 header bytes and 4 mask bytes then
				// reaches exactly Integer.MAX_VALUE without overflowing.
				if( extendedLength<0 || extendedLength>Integer.MAX_VALUE-realpacketsize-4 )
					throw new InvalidFrameException("WebSocketDraft17 : Unsupported frame length "+extendedLength);
				length=(int) extendedLength;
			}
		}
		
		// Check mask length
		if(masked)
			realpacketsize+=4;
		
		// Full realpacketsize = starting bytes + payload data
		realpacketsize += length;
		
		// Check that we have enough data for reading a valid frame (reading length + body)
		if(onlyCheckFrame == false && available<realpacketsize)
			throw new IncompleteException(realpacketsize);
		
		// Read payload
		byte[] payload;
		
		// Fill payload
		if(masked) {
			// Read mask key
			int[] maskkey = new int[4];
			// The 4-byte mask key follows the length fields and comes before the payload.
			for(int mi=0;mi<4;mi++)
				maskkey[mi]=stream.read();
			// Read masked payload
			Message.print("WebSocketDraft17", "Reading masked websocket payload of "+length+" bytes (opcode:"+opcode+",fin:"+fin+")");
			// After the whole payload is read, byte i is XORed with key byte i%4; for example,
			// payload byte 5 uses key byte 1.
			payload = readPayload(stream, length);
			// Unmask payload
			for(int i=0;i<length;i++)
				payload[i]=(byte)( payload[i] ^ maskkey[i%4] ) ;
		} else {
			// Read plain payload
			Message.print("WebSocketDraft17", "Reading websocket payload of "+length+" bytes (opcode:"+opcode+",fin:"+fin+")");
			payload = readPayload(stream, length);
		}
		
		// Create frame
		FrameData data = new FrameData();
		data.opcode=opcode;
		// Ensure fin=true for closing frame
		closeFrame = (opcode==FrameData.Opcode.CLOSING);
		// Close frames are always reported as final.
		if(closeFrame)
			fin =true;
		data.fin=fin;
		data.payload=payload;
		return data;
	}
	
	/**
	 * Reads a payload of the given length, growing the buffer as the data arrives
	 * @param stream The stream to read from
	 * @param length The payload length
	 * @return The payload bytes
	 * @throws IOException A stream error occurred
	 */
	private static byte[] readPayload(InputStream stream, int length) throws IOException {
		// Payloads up to 64 KiB are read into one exact array. Larger ones are read in 64 KiB
		// chunks, so memory grows with the data actually received rather than with the length the
		// peer declared. For example, 200000 bytes arrive as three 65536-byte chunks and one
		// 3392-byte chunk.
		int chunkSize = 65536;
		if( length<=chunkSize ) {
			byte[] payload = new byte[length];
			Streams.readFully(stream, payload, 0, length);
			return payload;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while( remaining>0 ) {
			int n = Math.min(remaining, chunkSize);
			Streams.readFully(stream, chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	/**
	 * Encodes a final frame according to the websocket draft requirements
	 * @param useMask 1 to mask the payload with a random key
	 * @param opcode The frame type
	 * @param payload The frame content
	 * @param stream The stream to write to
	 * @throws IOException A stream error occurred
	 */
	@Override
	public void encodeFrame(int useMask, FrameData.Opcode opcode, ByteBuffer payload, OutputStream stream) throws IOException {
		int encodedopcode;
		// The opcode numbers mirror the switch in decodeFrame. Any other opcode fails before
		// anything is written to the stream.
		if( opcode==FrameData.Opcode.CONTINUOUS )
			encodedopcode=0;
		else if( opcode==FrameData.Opcode.TEXT )
			encodedopcode=1;
		else if( opcode==FrameData.Opcode.BINARY )
			encodedopcode=2;
		else if( opcode==FrameData.Opcode.CLOSING )
			encodedopcode=8;
		else if( opcode==FrameData.Opcode.PING )
			encodedopcode=9;
		else if( opcode==FrameData.Opcode.PONG )
			encodedopcode=10;
		else throw new InvalidFrameException("WebSocketDraft17 : Invalid opcode "+opcode);
		
		
		// Write first byte = final bit (always set) + opcode
		stream.write(0x80|encodedopcode);
		
		int len = payload.remaining();
		// Write following bytes
		boolean masked=(useMask==1);
		int encodedmasked = (masked) ? 0x80 : 0;
		// This uses the same length scheme as decodeFrame: 0..125 fits in the second byte,
		// 126..65535 uses marker 126 plus a 2-byte big-endian length, and anything larger uses 127
		// plus 8 bytes. For example, 300 masked bytes give 0xFE, 0x01, 0x2C.
		if( len<= 125 ) {
			stream.write( (encodedmasked) | (len&0x7f) );
		} else if( len<=65535 ) {
			stream.write( (encodedmasked) | (126&0x7f) );
			EndianWriter.BIG.writeStreamShort(stream, len);
		} else {
			stream.write( (encodedmasked) | (127&0x7f) );
			EndianWriter.BIG.writeStreamLong(stream, len);
		}
		
		// Get payload
		byte[] mask;
		byte[] payloadbuffer;

		// Exactly the remaining bytes are copied, so the buffer's position ends at its limit.
		payloadbuffer= new byte[len];
		payload.get(payloadbuffer, 0, len);
		
		// Apply mask if necessary
		if( masked ) {
			// The 4-byte key is written between the length and the payload, and payload byte i is
			// XORed with mask[i%4], just as decodeFrame undoes it.
			mask = EncryptionManager.createEncryptionKey(4);
			for(int i=0;i<mask.length;i++)
				stream.write(mask[i]);
			for(int i=0;i<len;i++)
				payloadbuffer[i]= (byte) ( payloadbuffer[i] ^ mask[i%4] );
			// Write payload
			stream.write(payloadbuffer, 0, len);
		} else {
			// Write payload
			stream.write(payloadbuffer, 0, len);
		}
	}
	
	/**
	 * Extracts the close code and message from a close message
	 * @param f The close message
	 * @return The closing code to respect websocket rules
	 * @throws IOException Stream error
	 */
	@Override
	public Code readCloseMessage(FrameData f) throws IOException {
		// A payload shorter than 2 bytes carries no status code, so it is reported as 1000 with
		// the message "unknown".
		if( f.payload.length<2 )
			return new Code(1000,"unknown");
		// The first two bytes are the big-endian code and the rest, if any, is the UTF-8 reason.
		// msg stays null when only the code is present.
		int code = EndianReader.BIG.readBufferShort(f.payload, 0);
		String msg = null;
		if(f.payload.length>2)
			msg = new String(f.payload, 2, f.payload.length-2, Strings.CHARSET_UTF8);
		return new Code(code,msg);
	}
	
	/**
	 * Creates a close message with the given code & message
	 * @param code The close code to write
	 * @param message The close message to write
	 * @return The close message, as a WebSocket close frame
	 */
	@Override
	public ByteBuffer createCloseMessage(int code, String message) {
		byte[] msg = new byte[0];
		if( message != null )
			msg=message.getBytes(Strings.CHARSET_UTF8);
		// The layout mirrors readCloseMessage; for example, code 1000 with "bye" gives 03 E8 62 79
		// 65. A null message gives a 2-byte payload.
		byte[] arrbytes = new byte[2+msg.length];
		EndianWriter.BIG.writeBufferShort(arrbytes, 0, code);
		for(int i=0;i<msg.length;i++)
			arrbytes[i+2]=msg[i];
		return ByteBuffer.wrap(arrbytes);
	}
	
	
	/* ************************************************************** */
	/* ************************************************************** */
	/* ************************************************************** */
	// Handshake
	
	/**
	 * Acceptance key generation algorithm
	 * @param acceptkey String The key to hash
	 * @return String The SHA1 hash of the key and the websocket GUID, as a base 64 string
	 * @throws Exception Failed to hash the key
	 */
	private static String computeAcceptKey( String acceptkey ) throws Exception {
		// The key is joined with the fixed WebSocket GUID, hashed with SHA-1 and base64 encoded.
		// Both the server answer and the client check go through here, so both sides must produce
		// identical text.
		String acceptvalue = acceptkey + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
		MessageDigest md = MessageDigest.getInstance( "SHA1" );
		return Numbers.encodeBase64( md.digest( acceptvalue.getBytes() ) );
	}
	
	
	/**
	 * 
	 * @return The new HTTP request to send if a connection must be initialized
	 * @throws Exception An error occurred
	 */
	@Override
	public RequestHeaderWriter makeConnectionRequest(String host, String resourceDescriptor) throws Exception {
		// Create random bytes
		byte[] random = new byte[16];
		// These 16 bytes form the key. The same header value is read back in
		// processConnectionResponse to verify the server's accept key.
		for(int i=0;i<random.length;i++)random[i]=(byte)( Numbers.nextRandomInt(256) );
		// Write HTTP request
		RequestHeaderWriter hrequest = new RequestHeaderWriter("GET", resourceDescriptor, HTTPVersion.V1_1);
		hrequest.addHeaderLine("Host", host);
		hrequest.addHeaderLine("Upgrade", "websocket");
		hrequest.addHeaderLine("Connection", "Upgrade");
		hrequest.addHeaderLine("Sec-WebSocket-Key", Numbers.encodeBase64(random));
		hrequest.addHeaderLine("Sec-WebSocket-Version", "13");

		return hrequest;
	}
	
	
	/**
	 * Server side: Computes the server response to an HTTP-Websocket request
	 * @param request The HTTP request from the client
	 * @return The server's response
	 * @throws Exception Failed to process the HTTP request
	 */
	@Override
	public ResponseHeaderWriter processConnectionRequest(RequestHeaderReader request) throws Exception {
		// Write HTTP response
		ResponseHeaderWriter hresponse = new ResponseHeaderWriter(HTTPVersion.V1_1, 101);
		hresponse.addHeaderLine("Upgrade", "websocket");
		// The Connection value is echoed from the client's request rather than fixed.
		hresponse.addHeaderLine("Connection", request.getFieldValue("Connection"));
		// The accept value is derived from the client's key, and the client recomputes it to
		// confirm the upgrade.
		hresponse.addHeaderLine("Sec-WebSocket-Accept", computeAcceptKey(request.getFieldValue("Sec-WebSocket-Key") ) );
		return hresponse;
	}
	
	
	/**
	 * Client side: validates the server's answer to the request built by makeConnectionRequest.
	 * Any mismatch throws a RuntimeException.
	 */
	@Override
	public void processConnectionResponse(RequestHeaderWriter request, ResponseHeaderReader response) throws Exception {
		// The response code should be 101, meaning SWITCHING_PROTOCOLS
		if( response.getStatusCode() != 101 )
			throw new RuntimeException("WebSocketDraft17 : WebSocket request not accepted by server (response code "+response.getStatusCode()+")");
		// Check websocket protocols conformity
		String field = request.findHeaderFieldValue("Upgrade", "");
		if(!field.equals("websocket") )
			throw new RuntimeException("WebSocketDraft17 : Expected upgrade 'websocket', not '"+field+"'");
		field = request.findHeaderFieldValue("Connection", "");
		if(!field.equals("Upgrade") )
			throw new RuntimeException("WebSocketDraft17 : Expected connection 'Upgrade', not '"+field+"'");
		field = request.findHeaderFieldValue("Sec-WebSocket-Key", "");
		String keysecure = response.getFieldValue("Sec-WebSocket-Accept");
		// The expected value is computed from the key this side sent, not from anything in the
		// response.
		String keysecuretoaccept = computeAcceptKey(field);
		if(!keysecuretoaccept.equals(keysecure) )
			throw new RuntimeException("WebSocketDraft17 : Invalid server accept key '"+keysecure+"', expected '"+keysecuretoaccept+"'");
	}
}
