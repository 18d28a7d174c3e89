/*
 * Receives the start, end, cancel and move phases of touch input.
 */
package com.torvibex.tool.mouse.touch;

public interface TouchListener{
	public void touchStart(FTouchEvent e);
	public void touchEnd(FTouchEvent e);
	public void touchCancel(FTouchEvent e);
	public void touchMove(FTouchEvent e);
}
