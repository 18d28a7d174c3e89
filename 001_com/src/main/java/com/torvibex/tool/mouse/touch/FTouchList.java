/*
 * Ordered list of touches matched by identifier: update replaces an entry with the same identifier
 * or appends, which keeps at most one entry per identifier, and remove and findIdentifier search
 * by identifier too.
 */
package com.torvibex.tool.mouse.touch;

import java.util.ArrayList;

public final class FTouchList{
    private ArrayList<FTouch> touches;

    public FTouchList(ArrayList<FTouch> list){
        this.touches = list;
        if(this.touches == null) this.touches = new ArrayList<FTouch>();
    }

    /**
     * The backing list itself, so changes through it affect this FTouchList.
     */
    public final ArrayList<FTouch> list(){
        return this.touches;
    }

    /**
     * Shallow: the new list shares the same FTouch objects, which have no setters.
     */
    public final FTouchList copy(){
        ArrayList<FTouch> ltouches = new ArrayList<FTouch>();
        for(int i = 0; i < this.touches.size(); i++){
            ltouches.add(this.touches.get(i));
        }
        return new FTouchList(ltouches);
    }

    public final int size(){
        return this.touches.size();
    }

    public final FTouch get(int index){
        return this.touches.get(index);
    }

    /**
     * Replaces in place, keeping order: with entries for ids 3 and 5, updating id 3 replaces index
     * 0 instead of appending.
     */
    public final void update(FTouch touch){
        FTouch existing = this.findIdentifier(touch.getIdentifier());
        if(existing == null){
            this.touches.add(touch);
        }else{
            int index = this.touches.indexOf(existing);
            this.touches.set(index, touch);
        }
    }

    /**
     * Matches by identifier, so a different FTouch object with the same id removes the stored one;
     * an unknown id changes nothing.
     */
    public final void remove(FTouch touch){
        FTouch existing = this.findIdentifier(touch.getIdentifier());
        if(existing != null){
            this.touches.remove(existing);
        }
    }

    public final void clear(){
        this.touches.clear();
    }

    /**
     * Linear scan returning the first match, or null when no touch has that id.
     */
    public final FTouch findIdentifier(int id){
        for(FTouch e : this.touches){
            if(e.getIdentifier() == id){
                return e;
            }
        }
        return null;
    }
}
