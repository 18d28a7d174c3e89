/*
 * A mutable sample that pairs a type flag (normal, background or missing value) with a double. It
 * also holds the evaluator that turns a parsed expression node, either a numeric string or a
 * SampleFunction, into such a value.
 */
package com.torvibex.tool.image.sample;

public final class SampleValue
{
public static final int NORMAL = 0;
public static final int BACKGROUND = 1;
public static final int MISSINGVALUE = 2;
/**
 * These are shared single instances; set copies their type and value into a caller's own sample.
 */
public static final SampleValue SAMPLE_BACKGROUND = new SampleValue(BACKGROUND,0);
public static final SampleValue SAMPLE_MISSINGVALUE = new SampleValue(MISSINGVALUE,0);
private int type;
private double value;

public SampleValue(int type, double value)
  {
  this.type = type;
  this.value = value;
  }

public static SampleValue create(double value)
  { return new SampleValue(NORMAL,value); }

public final boolean isNormal()
  { return (type==NORMAL); }

public final boolean isAbnormal()
  { return (type!=NORMAL); }

public final int getType()
  { return type; }

public final String getTypeDescription()
  {
  if (type == NORMAL)
    return "normal";
  if (type == BACKGROUND)
    return "background";
  if (type == MISSINGVALUE)
    return "missing value";
  return "type "+type;
  }

public final void setType(int type)
  { this.type = type; }

public final double getValue()
  { return value; }

public final void setValue(double value)
  { this.value = value; }

public final void addValue(double value)
  { this.value += value; }

public final void scaleValue(double scale)
  { this.value *= scale; }

/**
 * Unlike setValue, this also resets the type, so a background sample becomes normal.
 */
public final void setNormalValue(double value)
  {
  type = NORMAL;
  this.value = value;
  }

public final void set(SampleValue sv)
  {
  type = sv.type;
  value = sv.value;
  }

public final void copyTo(SampleValue sv)
  {
  sv.type = type;
  sv.value = value;
  }

/**
 * Truncates toward zero and then keeps the low 8 bits: 300.7 gives 44 and -1 gives 255.
 */
public final int getInt1Value()
  { return ((int)value)&0xFF; }

public final int getInt2Value()
  { return ((int)value)&0xFFFF; }

public final int getInt4Value()
  { return (int)value; }

public final float getFloat4Value()
  { return (float)value; }

public final double getFloat8Value()
  { return value; }

/**
 * Compares both fields with exact double equality, so a NaN value never counts as the same, even
 * against itself.
 */
public final boolean same(SampleValue sample)
  { return (sample.type == type && sample.value == value); }


public static void evaluate(Object fn, SampleFunctionContext context, SampleValue sample) throws Exception
  {
  // A literal string such as "-4.25" always yields a NORMAL sample; null or any other kind of
  // object falls through to the exception.
  if (fn instanceof String)
    sample.setNormalValue(Double.parseDouble((String)fn));
  else
  if (fn instanceof SampleFunction)
    ((SampleFunction)fn).evaluate(context,sample);
  else
    throw new RuntimeException("SampleValue : Invalid sample-function parameter '"+fn+"'");
  }
}
