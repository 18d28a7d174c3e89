package com.torvibex.tool.layout;

/**
 * An IPoint describes integer coordinates for a point. Its fields are public.
 * Points are ordered by ordinate, then by abscissa.
 */
public final class IPoint implements Comparable<IPoint> {

	/** Abscissa. */
    public int x;
    /** Ordinate. */
    public int y;
    
    /**
     * Constructor.
     */
    public IPoint(int x, int y) {
    	this.x = x;
    	this.y = y;
    } // IPoint()
    
    /**
     * Generate a copy of this point.
     */
    public final IPoint copy() {
    	return new IPoint(x, y);
    } // copy()
    
    /**
     * Return the abscissa.
     */
    public final int getX() {
    	return x;
    } // getX()
    
    /**
     * Set the abscissa.
     */
    public final void setX(int x) {
    	this.x = x;
    } // setX()
    
    /**
     * Return the ordinate.
     */
    public final int getY() {
    	return y;
    } // getY()
    
    /**
     * Set the ordinate.
     */
    public final void setY(int y) {
    	this.y = y;
    } // setY()
    
    /**
     * Check if this point is the same as the given one.
     */
    public final boolean same(IPoint ip) {
    	// A null argument throws NullPointerException.
    	if (ip.x == x && ip.y == y) {
    		return true;
    	}
    	else {
        	return false;    		
    	}
    } // same()
    
    /**
     * Implement the Comparable interface method.
     */
    public final int compareTo(IPoint ip) {
    	int dy;
    	int dx;
    	// The ordinate is compared first: (5, 1) sorts before (0, 2).
    	if ((dy = y - ip.y) < 0) {
    		return -1;
    	}
    	else if (dy > 0) {
    		return 1;    
    	}
    	if ((dx = x - ip.x) < 0) {
    		return -1;
    	}
    	else if (dx > 0) {
    		return 1;
    	}
    	return 0;
    } // compareTo()
    
    /**
     * Implement the equals() method from the Object interface.
     */
    public final boolean equals(Object object) {
    	if (object instanceof IPoint) {
	    	// Equality follows compareTo, so equals and compareTo agree.
	    	if (compareTo((IPoint)object) == 0) {
	    		return true;
	    	}
	    	else {
	    		return false;
	    	}
    	}
    	else {
    		return false;
    	}
    } // equals()
    
    /**
     * Hash code consistent with equals().
     */
    public final int hashCode() {
    	// Equal points give equal hashes. The fields are public and mutable, so changing a point
    	// used as a hash set element or map key breaks its lookup.
    	return 31 * x + y;
    } // hashCode()
    
} // class IPoint
