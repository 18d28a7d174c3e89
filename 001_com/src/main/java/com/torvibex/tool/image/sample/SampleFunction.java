package com.torvibex.tool.image.sample;

/**
 * A node in a parsed expression tree. Each parameter is a numeric String or another
 * SampleFunction. evaluate writes its result into the given sample instead of returning one.
 */
public interface SampleFunction
{
/**
 * Get the parameters of the function.
 * These may be numeric strings or other sample-functions.
 * @return  The parameters.
 */
public Object[] getParameters();

/**
 * Set the parameters of the function.
 * These may be numeric strings or other sample-functions.
 * @param param  The parameters.
 */
public void setParameters(Object[] param);

/**
 * Evaluate the function with the given image samples.
 * @param context   The evaluation context.
 * @param sample    The resulting sample value.
 * @exception Exception  If the function cannot be evaluated.
 */
public void evaluate(SampleFunctionContext context, SampleValue sample) throws Exception;
}
