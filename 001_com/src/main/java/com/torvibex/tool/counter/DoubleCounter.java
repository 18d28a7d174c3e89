package com.torvibex.tool.counter;

/**
 * Thread safe Counter
 */
public final class DoubleCounter {
    private double value;

    public DoubleCounter(final double value) {
        this.value = value;
    }

    /**
     * increases value by parameter value
     * @param val amount to add
     * @return new value
     */
    public final double add(double val) {
        // The add and the returned sum happen under one lock, so concurrent adds are never lost.
        synchronized(this) {
            this.value += val;
            return value;
        }
    }
    
    /**
     * Get value
     * @return current value
     */
    public final double get() {
        // A double field that is neither volatile nor locked may be read half-written; the lock
        // rules that out.
        synchronized(this) {
            return this.value;
        }
    }
}
