/*
 * Raises the value of the first parameter expression to the power of the second one's value and
 * stores the result as a normal sample. If either operand reports itself abnormal, the
 * missing-value sample is copied into the result instead.
 */
package com.torvibex.tool.image.sample.function;

import com.torvibex.tool.image.sample.SampleFunction;
import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleValue;

/**
 * This class implements the pow function of two band values.
 */
public final class PowerFunction implements SampleFunction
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
      final SampleValue result ) throws Exception
  {
    // First parameter
    final SampleValue firstParameter = SampleValue.create( 0.0 );
    // Each operand is evaluated into its own sample, so both values are available when Math.pow
    // runs and result is written only afterwards.
    SampleValue.evaluate( parameters[ 0 ], context, firstParameter );

    // Second parameter
    final SampleValue SecondParameter = SampleValue.create( 0.0 );
    SampleValue.evaluate( parameters[ 1 ], context, SecondParameter );

    if( !firstParameter.isAbnormal() && !SecondParameter.isAbnormal() )
    {
      // Math.pow rules apply: 2 and 10 give 1024, while a negative base with a fractional exponent
      // gives NaN.
      final double powResult = Math.pow( firstParameter.getValue(),
          SecondParameter.getValue() );
      result.setType( SampleValue.NORMAL );
      result.setValue( powResult );
    }
    else
    {
      // An abnormal operand of either kind makes the result missing, whatever that operand's own
      // type was.
      SampleValue.SAMPLE_MISSINGVALUE.copyTo( result );
    }
  }
}
