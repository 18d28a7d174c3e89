package com.torvibex.tool.generic;

/**
 * Class to hold a pair of objects of any class.  This class is immutable.
 */
public final class Pair<E1, E2> {
    private E1 element0;
    private E2 element1;

    /**
     * Construct a pair.
     * @param element0 First element of pair.
     * @param element1 Second element of pair.
     */
    public Pair(E1 element0, E2 element1) {
        this.element0 = element0;
        this.element1 = element1;
    }

    /**
     * Get the first element of the pair.
     */
    public E1 getElement0() {
        return element0;
    }

    /**
     * Get the second element of the pair.
     */
    public E2 getElement1() {
        return element1;
    }

    /**
     * Convert the pair to a string representation.
     * @return [Pair:element0,element1]
     */
    public String toString() {
        return "[Pair:" + element0 + "," + element1 + "]";
    }

}
