/*
 * Applies one unary numeric operation to the value of the first parameter expression, or produces
 * a random number that needs no operand. The operation is chosen by a name held in the instance
 * and matched ignoring case. hasSubFunction reports which names the group accepts, and
 * setSubFunction and setParameters supply the name and operand before evaluate runs. The operand
 * is evaluated straight into the result sample, and a result that is not normal is passed through
 * unchanged, so only normal values are transformed.
 */
package com.torvibex.tool.image.sample.function;

import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleFunctionGroup;
import com.torvibex.tool.image.sample.SampleValue;

/**
 * This class implements the basic arithmetic functions that work with one band
 * value. Currently, these are abs, neg, signum, recip, sqr, sqrt, cbrt, log,
 * exp, ceil, floor, round, and random.
 */
public final class ArithmeticFunctions implements SampleFunctionGroup
{
  /**
   * Selected operation name; it is compared ignoring case, so "ABS" and "abs" behave alike.
   */
  private String subFunction;
  private Object[] parameters;

  public ArithmeticFunctions()
  {
  }

  public ArithmeticFunctions( final String subFunction )
  {
    setSubFunction( subFunction );
  }

  /**
   * Test if the given subFunction is supported by this group.
   * 
   * @param subFunction
   *          The subfunction to test
   */
  @Override
  public final boolean hasSubFunction( final String subFunction )
  {
    // Each name listed here has its own branch in evaluate; the match ignores case, so "Sqrt" is
    // accepted.
    if( subFunction.equalsIgnoreCase( "abs" )
        || subFunction.equalsIgnoreCase( "neg" )
        || subFunction.equalsIgnoreCase( "signum" )
        || subFunction.equalsIgnoreCase( "recip" )
        || subFunction.equalsIgnoreCase( "sqr" )
        || subFunction.equalsIgnoreCase( "sqrt" )
        || subFunction.equalsIgnoreCase( "cbrt" )
        || subFunction.equalsIgnoreCase( "log" )
        || subFunction.equalsIgnoreCase( "exp" )
        || subFunction.equalsIgnoreCase( "ceil" )
        || subFunction.equalsIgnoreCase( "floor" )
        || subFunction.equalsIgnoreCase( "round" )
        || subFunction.equalsIgnoreCase( "random" ) )
    {
      return true;
    }
    return false;
  }

  @Override
  public final String getSubFunction()
  {
    return subFunction;
  }

  @Override
  public final void setSubFunction( final String toSet )
  {
    subFunction = toSet;
  }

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

    // random is handled first because it reads no parameter; Math.random gives a normal value in
    // [0, 1).
    if( subFunction.equalsIgnoreCase( "random" ) )
    {
      result.setNormalValue( Math.random() );
      return;
    }

    // The operand is evaluated directly into result, which the branches below then transform in
    // place.
    SampleValue.evaluate( parameters[ 0 ], context, result );
    // A non-normal operand keeps its type and value, so a missing input stays missing.
    if( !result.isNormal() )
    {
      return;
    }

    if( subFunction == null )
    {
      return;
    }
    else if( subFunction.equalsIgnoreCase( "abs" ) )
    {
      result.setValue( Math.abs( result.getValue() ) );
    }
    else if( subFunction.equalsIgnoreCase( "neg" ) )
    {
      result.setValue( -result.getValue() );
    }
    else if( subFunction.equalsIgnoreCase( "signum" ) )
    {
      result.setValue( Math.signum( result.getValue() ) );
    }
    else if( subFunction.equalsIgnoreCase( "recip" ) )
    {
      // For 0.0 the division gives Infinity under IEEE double arithmetic, stored as a normal
      // value; 4.0 gives 0.25.
      result.setValue( 1.0 / result.getValue() );
    }
    else if( subFunction.equalsIgnoreCase( "sqr" ) )
    {
      result.setValue( result.getValue() * result.getValue() );
    }
    else if( subFunction.equalsIgnoreCase( "sqrt" ) )
    {
      // Negative inputs give NaN from Math.sqrt, and the sample stays marked normal.
      result.setValue( Math.sqrt( result.getValue() ) );
    }
    else if( subFunction.equalsIgnoreCase( "cbrt" ) )
    {
      result.setValue( Math.cbrt( result.getValue() ) );
    }
    else if( subFunction.equalsIgnoreCase( "log" ) )
    {
      // Natural logarithm: 0 gives -Infinity and negative inputs give NaN.
      result.setValue( Math.log( result.getValue() ) );
    }
    else if( subFunction.equalsIgnoreCase( "exp" ) )
    {
      result.setValue( Math.exp( result.getValue() ) );
    }
    else if( subFunction.equalsIgnoreCase( "ceil" ) )
    {
      result.setValue( Math.ceil( result.getValue() ) );
    }
    else if( subFunction.equalsIgnoreCase( "floor" ) )
    {
      result.setValue( Math.floor( result.getValue() ) );
    }
    else if( subFunction.equalsIgnoreCase( "round" ) )
    {
      // Math.round returns a long that is widened back to double; halves round up, so 2.5 gives
      // 3.0 and -2.5 gives -2.0.
      result.setValue( Math.round( result.getValue() ) );
    }
    else
    {
      // Reached for a name with no branch here, such as one that only another group accepts.
      throw new RuntimeException( "ExpressionParser : Unknown subfunction '"
          + subFunction + "'" );
    }
  }
}
