package com.torvibex.tool.ui;

/**
* Possible placements for a button relative to another component, currently used
* when painting a shape to communicate whether the shape is a corner or an
* edge, etc.
*/
enum ButtonPosition {
	/**
	 * Order sets ordinal() and values(), so add new entries at the end if either is stored.
	 */
	POS_BOTTOM, POS_LEFT, POS_MIDDLE, POS_ONLY, POS_RIGHT, POS_TOP
}
