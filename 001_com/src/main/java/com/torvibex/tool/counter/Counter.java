package com.torvibex.tool.counter;

/**
 * Thread safe Counter
 */
public final class Counter {
    /**
     * Every read and write of value and step happens inside synchronized(this), which is what
     * makes this class thread safe.
     */
    private int value;
    private int step;

    public Counter(final int value, final int step) {
        this.value = value;
        this.step = step;
    }

    /**
     * Increases value by step
     * @return old value
     */
    public final int next() {
        synchronized(this) {
            // Captured before the step is added, so callers get the old value: value 5, step 2
            // returns 5 and leaves 7.
            int result_value = this.value;
            this.value += this.step;
            return result_value;
        }
    }

    /**
     * increases value by parameter value
     * @param val amount to add
     * @return new value
     */
    public final int add(int val) {
        synchronized(this) {
            this.value += val;
            return value;
        }
    }
    
    /**
     * Get value
     * @return current value
     */
    public final int get() {
        // Synchronizing the read makes it see the latest write from other threads.
        synchronized(this) {
            return this.value;
        }
    }
}
