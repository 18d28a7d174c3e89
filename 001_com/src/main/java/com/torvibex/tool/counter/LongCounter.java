package com.torvibex.tool.counter;

import com.torvibex.tool.Numbers;

/**
 * Thread safe Counter
 */
public final class LongCounter {
    private long value;
    private long step;

    public LongCounter(final long value, final long step) {
        this.value = value;
        this.step = step;
    }

    /**
     * Increases value by step
     * @return old value
     */
    public final long next() {
        // The old value is read and the step added under one lock, so two threads never receive
        // the same value.
        synchronized(this) {
            long result_value = this.value;
            this.value = Numbers.addLong(this.value, this.step);
            return result_value;
        }
    }

    /**
     * increases value by parameter value
     * @param val amount to add
     * @return new value
     */
    public final long add(long val) {
        synchronized(this) {
            // Returns the sum seen under the lock; a later get may already show other threads'
            // adds.
            this.value = Numbers.addLong(this.value, val);
            return value;
        }
    }

    /**
     * Update current value
     * @return previous value
     */
    public final long set(long newVal) {
        // Swapping and returning the previous value under one lock lets a caller reset the counter
        // without losing concurrent adds.
        synchronized(this) {
            long prev = this.value;
            this.value = newVal;
            return prev;
        }
    }

    /**
     * Get value
     * @return current value
     */
    public final long get() {
        // A long field that is neither volatile nor locked may be read half-written; the lock
        // rules that out.
        synchronized(this) {
            return this.value;
        }
    }
}
