/*
 * Request or response that converts itself to and from a MessageObject.
 */
package com.torvibex.tool.worker;

public interface WorkObject
{

	public MessageObject toMessage();

	public void fromMessage(MessageObject message);

}
