package com.torvibex.tool.websocket;

import java.io.IOException;

/**
 * A frame that breaks the websocket protocol.
 */
public class InvalidFrameException extends IOException {
	
	public InvalidFrameException(String message) {
		super(message);
	}
}
