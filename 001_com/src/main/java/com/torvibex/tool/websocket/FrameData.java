package com.torvibex.tool.websocket;

/**
 * One decoded websocket frame.
 */
public class FrameData {
	
	/** The frame types */
	public enum Opcode { CONTINUOUS, TEXT, BINARY, PING, PONG, CLOSING }
	
	public Opcode opcode;
	public boolean fin;
	public byte[] payload;
}
