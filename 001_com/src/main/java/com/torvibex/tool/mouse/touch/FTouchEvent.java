/*
 * Holds the modifier key state and two touch lists for one touch event: changedTouches, the
 * touches the event concerns, and touches, every touch current at that moment.
 */
package com.torvibex.tool.mouse.touch;

public final class FTouchEvent{
    private boolean altDown;
    private boolean ctrlDown;
    private boolean metaDown;
    private boolean shiftDown;
    private FTouchList changedTouches;
    private FTouchList touches;

    /**
     * The lists are stored as given, not copied, so later changes to them show through the
     * getters; TouchController passes copies or lists built just for the event.
     */
    public FTouchEvent(boolean alt, boolean ctrl, boolean meta, boolean shift, FTouchList changed, FTouchList touches){
        this.altDown = alt;
        this.ctrlDown = ctrl;
        this.metaDown = meta;
        this.shiftDown = shift;
        this.changedTouches = changed;
        this.touches = touches;
    }

    public final boolean isAltDown(){
        return this.altDown;
    }

    public final boolean isCtrlDown(){
        return this.ctrlDown;
    }

    public final boolean isMetaDown(){
        return this.metaDown;
    }

    public final boolean isShiftDown(){
        return this.shiftDown;
    }

    public final FTouchList getChangedTouches(){
        return this.changedTouches;
    }

    public final FTouchList getTouches(){
        return this.touches;
    }
}
