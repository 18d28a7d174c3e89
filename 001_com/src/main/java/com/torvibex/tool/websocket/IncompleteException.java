package com.torvibex.tool.websocket;

/**
 * Fewer bytes are available than a whole frame needs.
 */
public class IncompleteException extends Exception {
	
	public IncompleteException(int neededBytes) {
		super("Incomplete frame, "+neededBytes+" bytes needed");
	}
}
