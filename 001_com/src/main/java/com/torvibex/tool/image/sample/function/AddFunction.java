/*
 * Sums the normal values of any number of operand expressions into the target sample, skipping
 * operands that are not normal, and yields the missing-value sample when none is normal.
 */
package com.torvibex.tool.image.sample.function;

import com.torvibex.tool.image.sample.SampleFunction;
import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleValue;

/**
 * This class implements the addition of band values.
 */
public final class AddFunction implements SampleFunction
{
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
  }

  @Override
  public final void evaluate( final SampleFunctionContext context,
      final SampleValue toSet ) throws Exception
  {
    double result = 0.0;
    boolean firstNormalValueFound = false;

    // A scratch sample receives each operand in turn, so the target is written only once, after
    // the loop.
    SampleValue operand = SampleValue.create( 0.0 );
    for( int i = 0; i < parameters.length; ++i )
    {
      // Evaluate the operand
      SampleValue.evaluate( parameters[ i ], context, operand );

      if( operand.isNormal() )
      {
        result += operand.getValue();
        firstNormalValueFound = true;
      }
    }

    // Set the final value
    if( !firstNormalValueFound )
    {
      // No operand was normal, or there were none, so the result is missing rather than a sum of
      // 0.0; for operands 2, missing, 3 the other branch gives a normal 5.
      SampleValue.SAMPLE_MISSINGVALUE.copyTo( toSet );
    }
    else
    {
      toSet.setType( SampleValue.NORMAL );
      toSet.setValue( result );
    }
  }
}
