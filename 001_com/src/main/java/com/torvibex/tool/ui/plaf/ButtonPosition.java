package com.torvibex.tool.ui.plaf;

/**
 * Position of a button within a button group.
 */
enum ButtonPosition {
    /**
     * Values passed as the topBottom and leftRight arguments of the shape methods.
     */
    POS_BOTTOM, POS_LEFT, POS_MIDDLE, POS_ONLY, POS_RIGHT, POS_TOP
}
