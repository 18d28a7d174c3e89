/*
 * Declares one callback through which an implementer receives a replacement login identifier.
 */
package com.torvibex.tool.login;

public interface RetryLoginRequest {

	public void resetLoginIdentifier(String loginIdentifier);
	
}
