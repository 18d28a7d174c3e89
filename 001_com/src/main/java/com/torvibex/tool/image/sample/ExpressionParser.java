package com.torvibex.tool.image.sample;

import com.torvibex.tool.Strings;
import com.torvibex.tool.image.sample.function.AddFunction;
import com.torvibex.tool.image.sample.function.ArithmeticFunctions;
import com.torvibex.tool.image.sample.function.DivideFunction;
import com.torvibex.tool.image.sample.function.GetSampleFunction;
import com.torvibex.tool.image.sample.function.InvertFunction;
import com.torvibex.tool.image.sample.function.LogicalFunctions;
import com.torvibex.tool.image.sample.function.MaxFunction;
import com.torvibex.tool.image.sample.function.MinFunction;
import com.torvibex.tool.image.sample.function.MultiplyFunction;
import com.torvibex.tool.image.sample.function.PowerFunction;
import com.torvibex.tool.image.sample.function.SubtractFunction;
import com.torvibex.tool.image.sample.function.TrigonometricFunctions;
import com.torvibex.tool.message.Message;
import java.util.Arrays;

//
// Parse a string expression into a sample-function expression tree.
//
//   Expressions can be:
//      - a direct numeric value, e.g., "-4.25".
//
//      - a GetSample sample-function, e.g., "[Image0:2]" or "[Image0]".
//           [ImageN:bandNum] - get the value of an image sample at a given band position.
//           [ImageN] - get the value of an image sample at band 0.
//
//      - a sample-function operation, e.g., "func(val1[,val2[,...]])".
//
//      - an arithmetic operation expression, e.g., "expr1+expr2".
//           The operations supported are: + - * / ^.
//
//      - a parenthesized sub-expression, e.g., "(expr)".
//
//   Sample-function names: Add, GetSample, Invert, Max, Min, Multiply, Power, Subtract,
//   and the sub-functions of the arithmetic, logical and trigonometric function groups.
//
public final class ExpressionParser
{
/**
 * Returns the text unchanged when it has no parentheses, is not an [Image...] reference and has no
 * operator after an optional leading sign; otherwise returns null. The number itself is not
 * checked here, so a bad literal fails only when SampleValue.evaluate parses it.
 */
private static String asLiteral(String sample)
  {
  // Remove any function and group definitions.
  if (sample.indexOf('(') >= 0)
    return null;
  if (sample.indexOf(')') >= 0)
    return null;
  // Remove any functions.
  if (sample.startsWith("[Image") && sample.endsWith("]"))
    return null;
  // Remove the sign.
  String value = sample;
  // The sign is stripped only for the operator test, so "-4.25" counts as a literal and is
  // returned with its sign.
  if (value.startsWith("-") || value.startsWith("+"))
    value = value.substring(1);
  // Remove any arithmetic operations.
  for (int i=0; i<5; i++)
    if (value.indexOf("+-*/^".charAt(i)) >= 0)
      return null;
  return sample;
  }

private static SampleFunction parseSampleFunction(String ref) throws Exception
  {
  // Check for sample function types that are simple to parse.
  SampleFunction fn = null;
  // Get Sample (via reference)
  if (ref.startsWith("[Image") && ref.endsWith("]"))
    {
    // Skips the six characters of "[Image" and the closing bracket: "[Image0:2]" gives "0:2", so
    // image 0 and band 2. A missing band means band 0, and a non-integer part throws
    // NumberFormatException.
    String src = ref.substring(6,ref.length()-1);
    int image = 0;
    int band = 0;
    int s = src.indexOf(":");
    if (s < 0)
      image = Integer.parseInt(src);
    else
      {
      image = Integer.parseInt(src.substring(0,s));
      band = Integer.parseInt(src.substring(s+1));
      }
    fn = new GetSampleFunction();
    // GetSample receives its image and band as strings, the same form used for numeric literals.
    fn.setParameters(new Object[] {image+"",band+""});
    }
  if (fn != null)
    return fn;
  // Find the sample-function name.
  int i = ref.indexOf('(');
  // No '(' or an empty name means this is not a function call. Null lets parseExpression report
  // the whole expression as invalid.
  if (i <= 0)
    return null;
  if (!ref.endsWith(")"))
    return null;
  String name = ref.substring(0,i);
  // Create the sample function.
  // Note: native functions are defined first, then sample-function groups.
  if (name.equals("Add"))
    fn = new AddFunction();
  else if (name.equals("GetSample"))
    fn = new GetSampleFunction();
  else if (name.equals("Invert"))
    fn = new InvertFunction();
  else if (name.equals("Max"))
    fn = new MaxFunction();
  else if (name.equals("Min"))
    fn = new MinFunction();
  else if (name.equals("Multiply"))
    fn = new MultiplyFunction();
  else if (name.equals("Power"))
    fn = new PowerFunction();
  else if (name.equals("Subtract"))
    fn = new SubtractFunction();
  else
    {
    // New group instances are made for every call because setSubFunction stores state in the
    // group. The first group that claims the name wins, so their order matters.
    SampleFunctionGroup[] groups = new SampleFunctionGroup[]
      {
      new ArithmeticFunctions(),
      new LogicalFunctions(),
      new TrigonometricFunctions(),
      };
    for (int g=0; g<groups.length; g++)
      if (groups[g].hasSubFunction(name))
        {
        groups[g].setSubFunction(name);
        fn = groups[g];
        break;
        }
    if (fn == null)
      throw new RuntimeException("ExpressionParser : Unknown sample function '"+name+"'");
    }
  // Get the parameters.
  String[] values = Strings.split(ref.substring(i+1,ref.length()-1),",","(",")","\"");
  // An empty argument list such as "Max()" gives no parameters. The split result for an empty
  // string is not used.
  if (ref.substring(i+1,ref.length()-1).length() == 0)
    values = new String[0];
  Object[] params = new Object[values.length];
  for (i=0; i<params.length; i++)
    params[i] = parseExpression(values[i]);
  // Set the function parameters.
  fn.setParameters(params);
  return fn;
  }

/**
 * Operators are tried in the order + - * / ^, and the first that splits the text becomes the root.
 * So + and - bind loosest and ^ tightest: "1+2*3" gives Add(1,Multiply(2,3)). Every part split on
 * one operator goes to a single function: "1-2-3" gives Subtract(1,2,3).
 */
private static SampleFunction parseOperation(String ref) throws Exception
  {
  for (int o=0; o<5; o++)
    {
    String operator = "+-*/^".substring(o,o+1);
    if (ref.indexOf(operator) >= 0)
      {
      String[] parts = Strings.split(ref,operator,"(",")","\"");
      // A '+' or '-' at the start or after another operator is a sign: a leading sign is taken
      // as an operation on 0, and any other sign is joined back to the part that follows it.
      if (o < 2)
        {
        int n = 0;
        for (int p=0; p<parts.length; p++)
          {
          String prev = (n > 0) ? parts[n-1].trim() : null;
          if (p == 0 && parts[p].trim().length() == 0)
            parts[n++] = "0";
          else if (prev != null && (prev.length() == 0 || "+-*/^".indexOf(prev.charAt(prev.length()-1)) >= 0))
            parts[n-1] = parts[n-1]+operator+parts[p];
          else
            parts[n++] = parts[p];
          }
        parts = Arrays.copyOf(parts,n);
        }
      // A single part means the split did not break on this operator, so the next operator is
      // tried.
      if (parts.length > 1)
        {
        // Determine the operation function.
        SampleFunction fn = null;
        if (operator.equals("+"))
          fn = new AddFunction();
        else
        if (operator.equals("-"))
          fn = new SubtractFunction();
        else
        if (operator.equals("*"))
          fn = new MultiplyFunction();
        else
        if (operator.equals("/"))
          fn = new DivideFunction();
        else
        if (operator.equals("^"))
          fn = new PowerFunction();
        else
          throw new RuntimeException("ExpressionParser : Unknown operator '"+operator+"'");
        // Get the parameters.
        Object[] params = new Object[parts.length];
        for (int i=0; i<params.length; i++)
          params[i] = parseExpression(parts[i]);
        // Set the function parameters.
        fn.setParameters(params);
        return fn;
        }
      }
    }
  return null;
  }

/**
 * True when the text starts with '(' and the ')' that closes it is the last character.
 */
private static boolean isEnclosed(String ref)
  {
  if (!ref.startsWith("(") || !ref.endsWith(")"))
    return false;
  int depth = 0;
  for (int i=0; i<ref.length()-1; i++)
    {
    if (ref.charAt(i) == '(')
      depth++;
    else if (ref.charAt(i) == ')')
      depth--;
    if (depth == 0)
      return false;
    }
  return true;
  }

/**
 * The checks run in this order: literal, then operator, then function call. An operator found at
 * the top level therefore takes precedence over a function name. The result is either a literal
 * String or a SampleFunction.
 */
private static Object parseExpression(String ref) throws Exception
  {
  // Ensure any parsed expressions have no enclosing parentheses.
  ref = ref.trim();
  // Enclosing parentheses are removed, so "((2))" becomes "2", but only a pair that encloses
  // the whole text: "(1)+(2)" stays. If nothing remains, the expression is rejected as empty.
  while (isEnclosed(ref))
    ref = ref.substring(1,ref.length()-1).trim();

  // Check for empty expressions.
  if (ref.length() == 0)
    throw new RuntimeException("ExpressionParser : Cannot parse an empty expression '"+ref+"'");
  // Check for numeric literals.
  String literal = asLiteral(ref);
  if (literal != null)
    return literal;
  // Check for combinations of operations.
  SampleFunction fn = parseOperation(ref);
  if (fn != null)
    return fn;
  // Check for sample-functions.
  fn = parseSampleFunction(ref);
  if (fn != null)
    return fn;
  // Invalid sample expression.
  throw new RuntimeException("ExpressionParser : Invalid expression '"+ref+"'");
  }

public static Object parse(String ref) throws Exception
  {
  // A null expression gives a null tree, not an exception.
  if (ref == null)
    return null;
  Message.print("ExpressionParser","Parsing expression '"+ref+"'");
  Object expr = parseExpression(ref);
  Message.print("ExpressionParser","Parsed expression is: '"+toString(expr)+"'");
  return expr;
  }

/**
 * Writes the tree in function-call form, so operators print as names: "1+2" prints as "Add(1,2)".
 * A value that is neither a String nor a SampleFunction throws ClassCastException.
 */
public static String toString(Object value)
  {
  if (value instanceof String)
    return (String)value;
  SampleFunction fn = (SampleFunction)value;
  Object[] params = fn.getParameters();
  StringBuilder buf = new StringBuilder();
  String name = null;
  if (fn instanceof SampleFunctionGroup)
    name = ((SampleFunctionGroup)fn).getSubFunction();
  else
    {
    // The name is the simple class name with a trailing "Function" removed, e.g. AddFunction
    // becomes "Add".
    name = fn.getClass().getName();
    int pos = name.lastIndexOf(".");
    if (pos > 0)
      name = name.substring(pos+1);
    if (name.endsWith("Function"))
      name = name.substring(0,name.length()-"Function".length());
    }
  buf.append(name);
  buf.append("(");
  for (int i=0; i<params.length; i++)
    {
    if (i > 0)
      buf.append(",");
    buf.append(toString(params[i]));
    }
  buf.append(")");
  return buf.toString();
  }
}
