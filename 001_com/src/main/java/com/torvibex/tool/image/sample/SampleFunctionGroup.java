package com.torvibex.tool.image.sample;

/**
 * A {@link SampleFunction} that groups together other functions.
 */
public interface SampleFunctionGroup extends SampleFunction
{
/**
 * Check if the group contains a given sub-function.
 * @param name  The sub-function name.
 * @return      True if the group is capable of defining the sub-function.
 */
public boolean hasSubFunction(String name);

/**
 * Get the group sub-function (defines the calculation operation).
 * @return The group sub-function name.
 */
public String getSubFunction();

/**
 * Set the group sub-function (defines the calculation operation).
 * The sub-function must be one supported by the sample-function group.
 * @param fn  The group sub-function name.
 */
public void setSubFunction(String fn);
}
