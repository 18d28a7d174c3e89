package com.torvibex.tool.update;

/**
 * Receives requests to redraw a view, for example when an image that the view shows has loaded.
 */
public interface ViewUpdateProvider
{
	/**
	 * Request an update of the view.
	 *
	 * @param reason Text telling why the update is requested.
	 * @param source The object whose change asks for the update.
	 */
	public void requestViewUpdate(String reason, Object source);
}
