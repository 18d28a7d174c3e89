/*
 * Mirrors a normal sample value within a range whose bounds are given as text in the second and
 * third parameters, while the first parameter is the expression to invert; samples that are not
 * normal are left as evaluated.
 */
package com.torvibex.tool.image.sample.function;

import com.torvibex.tool.image.sample.SampleFunction;
import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleValue;

/**
 * This class implements the inversion of band values.
 */
public final class InvertFunction implements SampleFunction
{
  private double upperBound;
  private double lowerBound;
  private Object[] parameters;

  @Override
  public final Object[] getParameters()
  {
    return parameters;
  }

  @Override
  public final void setParameters( final Object[] toSet )
  {
    parameters = toSet;
    // The bounds are parsed once here, so evaluate depends on setParameters having run.
    lowerBound = Double.parseDouble( ( String )parameters[ 1 ] );
    upperBound = Double.parseDouble( ( String )parameters[ 2 ] );
  }

  @Override
  public final void evaluate( final SampleFunctionContext context,
      final SampleValue result ) throws Exception
  {
    SampleValue.evaluate( parameters[ 0 ], context, result );
    if( result.isNormal() )
    {
      // Reflects the value about the middle of the range: with bounds 0 and 255, 55 becomes 200
      // and 0 becomes 255.
      final double inverted = lowerBound + upperBound - result.getValue();
      result.setValue( inverted );
    }
  }
}
