/*
 * Multiplies the normal values of any number of operand expressions into the target sample,
 * skipping those that are not normal, and yields the missing-value sample when none is normal.
 */
package com.torvibex.tool.image.sample.function;

import com.torvibex.tool.image.sample.SampleFunction;
import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleValue;

/**
 * This class implements the multiplication of band values.
 */
public final class MultiplyFunction implements SampleFunction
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
    // Starts at the multiplicative identity, so operands 2, missing, 4 give 8.
    double product = 1.0;
    boolean firstNormalValueFound = false;

    SampleValue operand = SampleValue.create( 0.0 );
    for( int i = 0; i < parameters.length; ++i )
    {
      // Evaluate the operand
      SampleValue.evaluate( parameters[ i ], context, operand );

      if( operand.isNormal() )
      {
        product *= operand.getValue();

        // Records that a factor was used, because a product of 1.0 alone cannot tell no operands
        // apart from a single 1.0.
        firstNormalValueFound = true;
      }
    }

    // Set the final value
    if( !firstNormalValueFound )
    {
      // With no normal factor the result is missing, not 1.0.
      SampleValue.SAMPLE_MISSINGVALUE.copyTo( toSet );
    }
    else
    {
      toSet.setType( SampleValue.NORMAL );
      toSet.setValue( product );
    }
  }
}
