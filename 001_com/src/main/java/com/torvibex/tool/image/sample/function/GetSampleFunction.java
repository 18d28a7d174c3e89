/*
 * Reads one band of one source image at that source's current cursor into the target sample, with
 * the source and band chosen by two integer indices. The indices are kept both as ints and as
 * decimal strings in parameters, and the index constructor and setParameters keep the two forms in
 * step.
 */
package com.torvibex.tool.image.sample.function;

import com.torvibex.tool.image.sample.SampleFunction;
import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleValue;

/**
 * This class implements getting a band value.
 */
public final class GetSampleFunction implements SampleFunction
{
  private Object[] parameters;
  private int sourceIndex;
  private int sampleIndex;

  public GetSampleFunction()
  {
  }

  @Override
  public final Object[] getParameters()
  {
    return parameters;
  }

  public GetSampleFunction( final int sourceIndex, final int sampleIndex )
  {
    this.sourceIndex = sourceIndex;
    this.sampleIndex = sampleIndex;

    // Stores the indices as decimal strings, the same form setParameters parses; for example (2,
    // 0) becomes {"2", "0"}.
    parameters = new Object[] {"" + this.sourceIndex, "" + this.sampleIndex };
  }

  @Override
  public final void setParameters( final Object[] toSet )
  {
    parameters = toSet;

    // Both parameters must be Strings holding integers; anything else fails the cast or throws
    // NumberFormatException.
    sourceIndex = Integer.parseInt( ( String )parameters[ 0 ] );
    sampleIndex = Integer.parseInt( ( String )parameters[ 1 ] );
  }

  @Override
  public final void evaluate( final SampleFunctionContext context,
      final SampleValue toSet ) throws Exception
  {
    // The source writes the value and its type into toSet, given the source's cursor and the
    // context's special samples.
    context.getSource( sourceIndex ).getSample(
        context.getSourceCursor( sourceIndex ), sampleIndex, toSet,
        context.getSpecialSamples() );
  }
}
