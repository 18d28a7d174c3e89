package com.torvibex.tool.image.sample.function;

import com.torvibex.tool.image.sample.SampleFunction;
import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleValue;

/**
 * This class implements subtraction of band values.
 */
public final class SubtractFunction implements SampleFunction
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
    double result = 0.00;
    boolean firstNormalValueFound = false;

    SampleValue operand = SampleValue.create( 0.0 );
    // Operands subtract left to right, so 10, 3 and 2 give 5. Operands that are not normal are
    // skipped.
    for( int i = 0; i < parameters.length; ++i )
    {
      // Evaluate the operand
      SampleValue.evaluate( parameters[ i ], context, operand );

      if( operand.isNormal() )
      {
        if( i == 0 )
        {
          result = operand.getValue();
        }
        else
        {
          result -= operand.getValue();
        }

        firstNormalValueFound = true;
      }
    }

    // Set the final value
    if( !firstNormalValueFound )
    {
      // No normal operand, including an empty parameter list, gives the missing value.
      SampleValue.SAMPLE_MISSINGVALUE.copyTo( toSet );
    }
    else
    {
      toSet.setType( SampleValue.NORMAL );
      toSet.setValue( result );
    }
  }
}
