/*
 * A single touch point: identifier, integer position and force, all set once in the constructor
 * with no setters; getPosition builds a new Point on each call, so changing that Point leaves the
 * touch as it was.
 */
package com.torvibex.tool.mouse.touch;

import java.awt.Point;

public final class FTouch{
    private int identifier;
    private int x;
    private int y;
    private double force;

    public FTouch(int id, int x, int y, double force){
        this.identifier = id;
        this.x = x;
        this.y = y;
        this.force = force;
    }

    public final int getIdentifier(){
        return this.identifier;
    }

    public final int getX(){
        return this.x;
    }

    public final int getY(){
        return this.y;
    }

    public final Point getPosition(){
        return new Point(this.x, this.y);
    }

    public final double getForce(){
        return this.force;
    }
}
