/*
 * Mutable integer grid point with public x and y. Equality, hashing and ordering all use only
 * these two values.
 */
package com.torvibex.tool.grid;

public final class GridPoint2D
	implements Comparable<GridPoint2D>
{

public int x, y;

public GridPoint2D ( int x, int y )
{
	this.x = x;
	this.y = y;
}

public final int getX ( )
{
	return x;
}

public final void setX ( int v )
{
	x = v;
}

public final int getY ( )
{
	return y;
}

public final void setY ( int v )
{
	y = v;
}

public final boolean same ( GridPoint2D point )
{
	if ( point.x != x || point.y != y ) return false;
	return true;
}

public final int compareTo ( GridPoint2D v )
{
	int r;
	// Orders by x first, then by y. For example (1,5) against (2,0) returns 1-2 = -1 at once, so y
	// is compared only when the x values are equal.
	if ( (r = (x - v.x)) != 0 ) return r;
	if ( (r = (y - v.y)) != 0 ) return r;
	return 0;
}

public final boolean equals ( Object o )
{
	if ( o instanceof GridPoint2D ) return same ( (GridPoint2D) o );
	return false;
}

public final int hashCode ( )
{
	return 31 * x + y;
}

public final GridPoint2D copy ( )
{
	return new GridPoint2D ( x, y );
}

public final String toString ( )
{
	StringBuilder r = new StringBuilder ( );
	r.append ( "[GridPoint2D:" + x + "," + y + "]");
	return r.toString ( );
}

}
