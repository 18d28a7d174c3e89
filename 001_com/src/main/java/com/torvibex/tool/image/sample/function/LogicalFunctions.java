/*
 * Evaluates conditional, type-test, boolean and comparison operations over parameter expressions
 * and writes truth as the normal values 1.0 and 0.0. The operation is chosen by a name matched
 * ignoring case, and any normal value other than zero counts as true. Parameters are evaluated
 * into the shared result sample, which is then overwritten, so each value is read before the next
 * parameter is evaluated. Comparisons, If and not leave a non-normal operand as the result. The
 * type tests always yield a normal 0 or 1, and and, or and xor skip operands that are not normal.
 */
package com.torvibex.tool.image.sample.function;

import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleFunctionGroup;
import com.torvibex.tool.image.sample.SampleValue;

/**
 * This class implements logical functions: If, IsEqual, IsNotEqual, IsNormal,
 * IsAbnormal, IsBackground, IsMissingValue, and, or, xor, not, IsLess,
 * IsGreater, IsLessOrEqual and IsGreaterOrEqual.
 */
public final class LogicalFunctions implements SampleFunctionGroup
{
  /**
   * Selected operation name, matched ignoring case against the branches of evaluate.
   */
  private String subFunction;
  private Object[] parameters;

  public LogicalFunctions()
  {
  }

  public LogicalFunctions( final String subFunction )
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
    // Accepts fifteen names, ignoring case, and each of them has a branch in evaluate.
    if( subFunction.equalsIgnoreCase( "If" )
        || subFunction.equalsIgnoreCase( "IsEqual" )
        || subFunction.equalsIgnoreCase( "IsNotEqual" )
        || subFunction.equalsIgnoreCase( "IsNormal" )
        || subFunction.equalsIgnoreCase( "IsAbnormal" )
        || subFunction.equalsIgnoreCase( "IsBackground" )
        || subFunction.equalsIgnoreCase( "IsMissingValue" )
        || subFunction.equalsIgnoreCase( "and" )
        || subFunction.equalsIgnoreCase( "or" )
        || subFunction.equalsIgnoreCase( "xor" )
        || subFunction.equalsIgnoreCase( "not" )
        || subFunction.equalsIgnoreCase( "IsLess" )
        || subFunction.equalsIgnoreCase( "IsGreater" )
        || subFunction.equalsIgnoreCase( "IsLessOrEqual" )
        || subFunction.equalsIgnoreCase( "IsGreaterOrEqual" ) )
    {
      return true;
    }
    else
    {
      return false;
    }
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

  /**
   * Flips a 0/1 truth value in place: 0.0 becomes 1.0, and any other value, such as 1.0 or 0.5,
   * becomes 0.0; the sample's type is not changed.
   */
  private static void invertBoolean( final SampleValue result )
  {
    // Post processing
    result.setValue( ( result.getValue() == 0.0 ) ? 1.0 : 0.0 );
  }

  /**
   * Compares two operands for exact double equality; if either is not normal, that sample is left
   * in result and no truth value is written.
   */
  private void evaluateEquals( final SampleFunctionContext context,
      final SampleValue result ) throws Exception
  {
    // Evaluate first parameter
    SampleValue.evaluate( parameters[ 0 ], context, result );
    if( !result.isNormal() )
    {
      return;
    }
    // Read before the second evaluation, which reuses result and overwrites this value.
    final double firstParameter = result.getValue();

    // Evaluate second parameter
    SampleValue.evaluate( parameters[ 1 ], context, result );
    if( !result.isNormal() )
    {
      return;
    }
    final double secondParameter = result.getValue();

    // Post processing
    result.setNormalValue( ( firstParameter == secondParameter ) ? 1.0 : 0.0 );
  }

  /**
   * Unlike the comparisons, this always writes a normal 0 or 1, so a missing input gives 0.0
   * rather than staying missing.
   */
  private void evaluateIsNormal( final SampleFunctionContext context,
      final SampleValue result ) throws Exception
  {
    SampleValue.evaluate( parameters[ 0 ], context, result );
    result.setNormalValue( ( result.isNormal() ) ? 1.0 : 0.0 );
  }

  /**
   * Compares the evaluated sample's type with the given type code, such as BACKGROUND, and writes
   * a normal 1.0 on a match and 0.0 otherwise.
   */
  private void evaluateIsOfType( final SampleFunctionContext context,
      final SampleValue result, final int type ) throws Exception
  {
    SampleValue.evaluate( parameters[ 0 ], context, result );
    result.setNormalValue( ( result.getType() == type ) ? 1.0 : 0.0 );
  }

  @Override
  public final void evaluate( final SampleFunctionContext context,
      final SampleValue result ) throws Exception
  {

    // random needs no operand and returns a normal value in [0, 1).
    if( subFunction.equalsIgnoreCase( "random" ) )
    {
      result.setNormalValue( Math.random() );
      return;
    }

    if( subFunction == null )
    {
      return;
    }
    else if( subFunction.equalsIgnoreCase( "If" ) )
    {
      // The condition is evaluated first; if it is not normal, it becomes the result and neither
      // branch is evaluated.
      SampleValue.evaluate( parameters[ 0 ], context, result );
      if( !result.isNormal() )
      {
        return;
      }

      // Any nonzero normal value is true, so 0.5 or -1 picks the second parameter and only 0 picks
      // the third.
      final boolean condition = ( result.getValue() != 0 );

      // Only the chosen branch is evaluated, and its sample, of whatever type, becomes the result.
      if( condition )
      {
        // second parameter is the true expression
        SampleValue.evaluate( parameters[ 1 ], context, result );
      }
      else
      {
        // third parameter is the false expression
        SampleValue.evaluate( parameters[ 2 ], context, result );
      }
    }
    else if( subFunction.equalsIgnoreCase( "IsEqual" ) )
    {
      evaluateEquals( context, result );
    }
    else if( subFunction.equalsIgnoreCase( "IsNotEqual" ) )
    {
      evaluateEquals( context, result );
      invertBoolean( result );
    }
    else if( subFunction.equalsIgnoreCase( "IsNormal" ) )
    {
      evaluateIsNormal( context, result );
    }
    else if( subFunction.equalsIgnoreCase( "IsAbnormal" ) )
    {
      // IsNormal always yields a normal 0/1, so negating it gives 1.0 for any sample that is not
      // normal, such as background or missing.
      evaluateIsNormal( context, result );
      invertBoolean( result );
    }
    else if( subFunction.equalsIgnoreCase( "IsBackground" ) )
    {
      evaluateIsOfType( context, result, SampleValue.BACKGROUND );
    }
    else if( subFunction.equalsIgnoreCase( "IsMissingValue" ) )
    {
      evaluateIsOfType( context, result, SampleValue.MISSINGVALUE );
    }
    else if( subFunction.equalsIgnoreCase( "and" ) )
    {
      // Every operand is evaluated with no early exit, and non-normal ones are skipped rather than
      // counted as false; with none normal the result is 1.0, while operands 1 and 0 give 0.0.
      boolean allTrue = true;
      for( int i = 0; i < parameters.length; ++i )
      {
        SampleValue.evaluate( parameters[ i ], context, result );
        if( result.isNormal() )
        {
          allTrue &= ( result.getValue() != 0 );
        }
      }
      result.setNormalValue( ( allTrue ) ? 1.0 : 0.0 );
    }
    else if( subFunction.equalsIgnoreCase( "or" ) )
    {
      // Same skipping rule as and; with no normal operand the result is 0.0, while operands 0 and
      // 3 give 1.0.
      boolean someTrue = false;
      for( int i = 0; i < parameters.length; ++i )
      {
        SampleValue.evaluate( parameters[ i ], context, result );
        if( result.isNormal() )
        {
          someTrue |= ( result.getValue() != 0 );
        }
      }
      result.setNormalValue( ( someTrue ) ? 1.0 : 0.0 );
    }
    else if( subFunction.equalsIgnoreCase( "xor" ) )
    {
      // True when an odd number of normal operands are nonzero: 1, 1, 1 gives 1.0, while 1, 1
      // gives 0.0.
      boolean oneTrue = false;
      for( int i = 0; i < parameters.length; ++i )
      {
        SampleValue.evaluate( parameters[ i ], context, result );
        if( result.isNormal() )
        {
          oneTrue ^= ( result.getValue() != 0 );
        }
      }
      result.setNormalValue( ( oneTrue ) ? 1.0 : 0.0 );
    }
    else if( subFunction.equalsIgnoreCase( "not" ) )
    {
      // A non-normal operand is left as the result; otherwise 0 becomes 1.0 and any other value
      // becomes 0.0.
      SampleValue.evaluate( parameters[ 0 ], context, result );
      if( result.isNormal() )
      {
        result.setNormalValue( ( result.getValue() == 0 ) ? 1.0 : 0.0 );
      }
    }
    else if( subFunction.equalsIgnoreCase( "IsLess" ) )
    {
      // Each comparison evaluates the second operand only if the first is normal, and a non-normal
      // operand stays as the result; operands 2 and 3 give 1.0 here.
      SampleValue.evaluate( parameters[ 0 ], context, result );
      if( result.isNormal() )
      {
        // Saved before result is reused for the second operand.
        final double firstParameter = result.getValue();
        SampleValue.evaluate( parameters[ 1 ], context, result );
        if( result.isNormal() )
        {
          final double secondParameter = result.getValue();
          result.setNormalValue( ( firstParameter < secondParameter ) ? 1.0
              : 0.0 );
        }
      }
    }
    else if( subFunction.equalsIgnoreCase( "IsGreater" ) )
    {
      // Same pattern as IsLess with >, so operands 3 and 3 give 0.0.
      SampleValue.evaluate( parameters[ 0 ], context, result );
      if( result.isNormal() )
      {
        final double firstParameter = result.getValue();
        SampleValue.evaluate( parameters[ 1 ], context, result );
        if( result.isNormal() )
        {
          final double secondParameter = result.getValue();
          result.setNormalValue( ( firstParameter > secondParameter ) ? 1.0
              : 0.0 );
        }
      }
    }
    else if( subFunction.equalsIgnoreCase( "IsLessOrEqual" ) )
    {
      // With <=, operands 3 and 3 give 1.0.
      SampleValue.evaluate( parameters[ 0 ], context, result );
      if( result.isNormal() )
      {
        final double firstParameter = result.getValue();
        SampleValue.evaluate( parameters[ 1 ], context, result );
        if( result.isNormal() )
        {
          final double secondParameter = result.getValue();
          result.setNormalValue( ( firstParameter <= secondParameter ) ? 1.0
              : 0.0 );
        }
      }
    }
    else if( subFunction.equalsIgnoreCase( "IsGreaterOrEqual" ) )
    {
      // With >=, operands 2 and 3 give 0.0.
      SampleValue.evaluate( parameters[ 0 ], context, result );
      if( result.isNormal() )
      {
        final double firstParameter = result.getValue();
        SampleValue.evaluate( parameters[ 1 ], context, result );
        if( result.isNormal() )
        {
          final double secondParameter = result.getValue();
          result.setNormalValue( ( firstParameter >= secondParameter ) ? 1.0
              : 0.0 );
        }
      }
    }
    else
    {
      // Reached for names with no branch here, such as those that only another group accepts.
      throw new RuntimeException( "ExpressionParser : Unknown subfunction '"
          + subFunction + "'" );
    }
  }
}
