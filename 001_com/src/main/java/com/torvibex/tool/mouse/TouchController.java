/*
 * Collects touch input from the listener callbacks and turns it, once per animation frame, into
 * calls on drag and click gestures. The callbacks mostly record state: touchStart adds touches to
 * touchList at once, while touchMove and touchEnd only buffer into movedTouches and endedTouches.
 * update then replays the buffered moves as a drag, then the buffered ends as a release or a
 * click, and only then folds both buffers into touchList and clears them. The modifier flags,
 * lastEvent and dragActive are shared between the callbacks and update. The constructor registers
 * with AnimationFrame, and close unregisters.
 */
package com.torvibex.tool.mouse;

import com.torvibex.tool.Times;
import com.torvibex.tool.animation.AnimationFrame;
import com.torvibex.tool.animation.AnimationFrameUpdater;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.mouse.touch.FTouch;
import com.torvibex.tool.mouse.touch.FTouchEvent;
import com.torvibex.tool.mouse.touch.FTouchList;
import com.torvibex.tool.mouse.touch.TouchListener;

import java.awt.Component;
import java.util.ArrayList;

public final class TouchController implements AnimationFrameUpdater, TouchListener{
    private Component component;
    private ArrayList<HandGesture> gestures;

    private FTouchList touchList;

    /**
     * Set in the first frame that sees moved touches; it decides whether ended touches become a
     * drag release or a click, and is cleared when ends are processed or on cancel.
     */
    private boolean dragActive;
    /**
     * The drag gesture receiving surfaceDragged each frame; null until moved touches find a
     * matching drag, and cleared on release, cancel or a change in touch count.
     */
    private HandDrag activeDrag;
    /**
     * Moves since the last update, keyed by identifier, so a finger that moves several times in
     * one frame keeps only its latest position.
     */
    private FTouchList movedTouches;
    private FTouchList endedTouches;
    /**
     * The latest touchStart event, passed to click gestures when touches end without any movement
     * in between.
     */
    private FTouchEvent lastEvent;
    private boolean altDown;
    private boolean ctrlDown;
    private boolean metaDown;
    private boolean shiftDown;
    /**
     * Times.currentTime of the last touchStart, reset to 0 by touchEnd.
     */
    protected double positionUserTime;

    public TouchController(Component component){
        this.gestures = new ArrayList<HandGesture>();
        this.component = component;
        this.touchList = new FTouchList(null);
        this.movedTouches = new FTouchList(null);
        this.endedTouches = new FTouchList(null);
        this.altDown = false;
        this.ctrlDown = false;
        this.metaDown = false;
        this.shiftDown = false;
        this.positionUserTime = 0;
        // From here on update runs every frame until close is called.
        AnimationFrame.getInstance().addListener(this);
    }

    public final void close(){
        AnimationFrame.getInstance().removeListener(this);
    }

    public final FTouchList getTouchList(){
        // A copy, so update can build event lists from it without changing touchList before the
        // buffers are applied at the end of the frame.
        return this.touchList.copy();
    }

    public final Component getComponent(){
        return this.component;
    }

    public final double getPositionUserTime(){
        return this.positionUserTime;
    }

    public final void updatePositionUserTime(){
        this.positionUserTime = Times.currentTime();
    }

    public final void clearPositionUserTime(){
        this.positionUserTime = 0.0;
    }

    public final void clearGestures(){
        this.gestures.clear();
    }

    public final void addGesture(HandGesture g){
        this.gestures.add(g);
    }

    public final void removeGesture(HandGesture g){
        this.gestures.remove(g);
    }

    public final ArrayList<HandGesture> getGestures(){
        // The live list: changes made by a caller change which gestures update considers.
        return this.gestures;
    }

    public final HandDrag getActiveDrag(){
        return this.activeDrag;
    }

    @Override
    public final void touchStart(FTouchEvent e){
        this.ctrlDown = e.isCtrlDown();
        this.altDown = e.isAltDown();
        this.metaDown = e.isMetaDown();
        this.shiftDown = e.isShiftDown();
        // Removing the touch from endedTouches keeps update from dropping a finger that ended and
        // started again with the same identifier within one frame.
        for(FTouch touch : e.getChangedTouches().list()){
            this.touchList.update(touch);
            this.endedTouches.remove(touch);
        }
        this.lastEvent = e;
        this.updatePositionUserTime();
        // Example: a two-touch drag is running and a third finger lands, so sc is 3, the drag is
        // aborted, and a later move can pick a three-touch drag; with one touch the check is
        // skipped.
        final int sc = this.touchList.size();
        if(sc > 1){
            // a running drag made for another number of touches no longer applies
            if(this.activeDrag != null && this.activeDrag.getTouchCount() != sc){
                this.activeDrag.abort();
                this.activeDrag = null;
            }
        }
    }

    /**
     * Positions are only buffered here; touchList keeps the old ones until update applies the
     * buffer.
     */
    @Override
    public final void touchMove(FTouchEvent e){
        this.ctrlDown = e.isCtrlDown();
        this.altDown = e.isAltDown();
        this.metaDown = e.isMetaDown();
        this.shiftDown = e.isShiftDown();
        for(FTouch touch : e.getChangedTouches().list()){
            this.movedTouches.update(touch);
        }
    }

    @Override
    public final void touchEnd(FTouchEvent e){
        this.ctrlDown = e.isCtrlDown();
        this.altDown = e.isAltDown();
        this.metaDown = e.isMetaDown();
        this.shiftDown = e.isShiftDown();
        // Ended touches stay in touchList until update, so the click count there still includes
        // them.
        for(FTouch touch : e.getChangedTouches().list()){
            this.endedTouches.update(touch);
        }
        this.clearPositionUserTime();
    }

    /**
     * Unlike touchEnd, this acts at once: the touches are dropped from every list and no release
     * or click is sent.
     */
    @Override
    public final void touchCancel(FTouchEvent e){
        for(FTouch touch : e.getChangedTouches().list()){
            this.touchList.remove(touch);
            this.movedTouches.remove(touch);
            this.endedTouches.remove(touch);
        }
        this.dragActive = false;
        this.lastEvent = null;
        if(this.activeDrag != null){
            activeDrag.abort();
            this.activeDrag = null;
        }
    }

    /**
     * Move handling runs before end handling, so a finger that moved and lifted within one frame
     * first drags and then releases.
     */
    @Override
    public final void update(double stime) throws Exception{
        try{
            {
                // The current touches with this frame's moved positions applied; changedTouches of
                // this event is the moved set.
                FTouchList touches = this.getTouchList();
                for(FTouch touch : this.movedTouches.list()){
                    touches.update(touch);
                }
                FTouchEvent e = new FTouchEvent(
                    this.altDown, this.ctrlDown, this.metaDown, this.shiftDown,
                    this.movedTouches.copy(), touches
                );
                if(this.movedTouches.size() > 0){
                    if(!this.dragActive){
                        this.dragActive = true;
                    }
                    if(this.dragActive){
                        if(this.activeDrag == null){
                            int tc = e.getTouches().size();
                            // The first active HandDrag in list order whose touch count equals the
                            // number of touches and that accepts the press wins, so list order
                            // sets priority; with two fingers down a one-touch drag is skipped.
                            for(HandGesture g : this.getGestures()){
                                if(g.isActive() && g.getTouchCount() == tc && (g instanceof HandDrag)){
                                    HandDrag dg = (HandDrag)g;
                                    if(dg.acceptsPress(e)){
                                        this.activeDrag = dg;
                                        break;
                                    }
                                }
                            }
                            if(this.activeDrag != null){
                                Message.print("TouchController", "Activating touch drag gesture '" + this.activeDrag.getName() + "'");
                                // surfacePressed is sent once on activation, followed in the same
                                // frame by surfaceDragged below.
                                this.activeDrag.surfacePressed(e);
                            }
                        }
                    }
                    if(this.activeDrag != null){
                        this.activeDrag.surfaceDragged(e);
                    }
                }
            }
            {
                // The release event lists touches still down: with two fingers down and one
                // lifting, touches holds one and changedTouches holds the one that lifted.
                FTouchList touches = this.getTouchList();
                for(FTouch touch : this.movedTouches.list()){
                    touches.update(touch);
                }
                for(FTouch touch : this.endedTouches.list()){
                    touches.remove(touch);
                }
                FTouchEvent e = new FTouchEvent(
                    this.altDown, this.ctrlDown, this.metaDown, this.shiftDown,
                    this.endedTouches.copy(), touches
                );
                if(this.endedTouches.size() > 0){
                    if(this.dragActive){
                        if(this.activeDrag != null){
                            // activeDrag is cleared before surfaceReleased, so it is already null
                            // if the gesture throws.
                            HandDrag dg = this.activeDrag;
                            this.activeDrag = null;
                            dg.surfaceReleased(e);
                        }
                    }else if(this.lastEvent != null){
                        // touchList still includes the ended touches here, so a two-finger tap
                        // counts as 2.
                        int tc = this.touchList.size();
                        for(HandGesture g : this.getGestures()){
                            if(g.isActive() && g.getTouchCount() == tc && (g instanceof HandClick)){
                                HandClick click = (HandClick)g;
                                if(click.acceptsPress(this.lastEvent)){
                                    click.surfaceClicked(this.lastEvent);
                                    break;
                                }
                            }
                        }
                    }
                    // Any ended touch ends the whole gesture state, even when other fingers remain
                    // down.
                    this.lastEvent = null;
                    this.dragActive = false;
                    this.activeDrag = null;
                }
            }
            // Checked before this frame's buffers are folded in; with no touches recorded, every
            // HandDrag is aborted, active or not.
            if(this.touchList.size() == 0){
                for(HandGesture gesture : this.getGestures()){
                    if(gesture instanceof HandDrag){
                        gesture.abort();
                    }
                }
            }
        }catch(Exception ex){
            // Gesture errors are printed and swallowed, so the buffers below are still applied and
            // cleared and the same moves and ends are not replayed next frame.
            Message.printError("TouchController", ex, "Error processing gesture touch event.");
        }
        // Applies the buffered moves and ends to touchList, then empties both buffers for the next
        // frame.
        for(FTouch touch : this.movedTouches.list()){
            this.touchList.update(touch);
        }
        for(FTouch touch : this.endedTouches.list()){
            this.touchList.remove(touch);
        }
        this.movedTouches.clear();
        this.endedTouches.clear();
    }
}
