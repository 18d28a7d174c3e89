/*
 * Holds an optional background value and an optional missing value, each with a color, and
 * classifies raw sample values against them. Each value counts only while its flag is set. Every
 * test uses exact double equality and checks background before missing.
 */
package com.torvibex.tool.image.sample;

import java.awt.Color;

/**
 * Describes the background and missing-value samples and their colors.
 */
public final class SpecialSamples
{
private boolean backgroundSet = false;
private double backgroundSample = 0;
private Color backgroundColor = null;
private boolean missingSet = false;
private double missingSample = 0;
private Color missingColor = null;

/**
 * Colors are rebuilt from their ARGB value with alpha kept, so the copy shares no Color objects
 * with this one.
 */
public final SpecialSamples copy()
  {
  SpecialSamples special = new SpecialSamples();
  special.backgroundSet = backgroundSet;
  special.backgroundSample = backgroundSample;
  if (backgroundColor != null)
    special.backgroundColor = new Color(backgroundColor.getRGB(),true);
  special.missingSet = missingSet;
  special.missingSample = missingSample;
  if (missingColor != null)
    special.missingColor = new Color(missingColor.getRGB(),true);
  return special;
  }

/**
 * Only the flag is cleared; the stored sample and color remain and are still returned by the
 * getters.
 */
public final void clearBackground()
  { backgroundSet = false; }

public final void setBackground(double sample, Color color)
  {
  backgroundSet = true;
  backgroundSample = sample;
  backgroundColor = color;
  }

public final boolean hasBackgroundSample()
  { return backgroundSet; }

public final double getBackgroundSample()
  { return backgroundSample; }

public final Color getBackgroundColor()
  { return backgroundColor; }


public final void clearMissing()
  { missingSet = false; }

public final void setMissing(double sample, Color color)
  {
  missingSet = true;
  missingSample = sample;
  missingColor = color;
  }

public final boolean hasMissingSample()
  { return missingSet; }

public final double getMissingSample()
  { return missingSample; }

public final Color getMissingColor()
  { return missingColor; }


/**
 * Because == is used, a NaN background or missing sample never matches anything, NaN included.
 */
public final boolean isSpecial(double sample)
  {
  if (backgroundSet && sample == backgroundSample)
    return true;
  if (missingSet && sample == missingSample)
    return true;
  return false;
  }

public final boolean isNormal(double sample)
  {
  if (backgroundSet && sample == backgroundSample)
    return false;
  if (missingSet && sample == missingSample)
    return false;
  return true;
  }

public final boolean isBackground(double sample)
  {
  if (backgroundSet && sample == backgroundSample)
    return true;
  return false;
  }

public final boolean isMissing(double sample)
  {
  if (missingSet && sample == missingSample)
    return true;
  return false;
  }

public final Color getColor(double sample)
  {
  // When both special values are equal, background wins. A normal sample gets null, and so does a
  // special value that was set with a null color.
  if (backgroundSet && sample == backgroundSample)
    return backgroundColor;
  if (missingSet && sample == missingSample)
    return missingColor;
  return null;
  }
}
