package com.torvibex.tool.memory;

/**
 * Interface implemented by an object using system memory to collect
 * information on its use.
 */
public interface MemoryUser
{
    /**
     * Adds the memory use or part of memory use to the specified memory use.
     *
     * @param use Memory use being added to.
     */
    void addMemoryUse(MemoryUse use);
}
