/*
 * Holds ready-made Easing instances as static constants. There are three curve families
 * (exponential, quartic, quad), each with an in, out and in-out variant, for nine constants in
 * all.
 */
package com.torvibex.tool.animation;

import com.torvibex.tool.animation.easing.ExponentialEaseIn;
import com.torvibex.tool.animation.easing.ExponentialEaseInOut;
import com.torvibex.tool.animation.easing.ExponentialEaseOut;
import com.torvibex.tool.animation.easing.QuadEaseIn;
import com.torvibex.tool.animation.easing.QuadEaseInOut;
import com.torvibex.tool.animation.easing.QuadEaseOut;
import com.torvibex.tool.animation.easing.QuarticEaseIn;
import com.torvibex.tool.animation.easing.QuarticEaseInOut;
import com.torvibex.tool.animation.easing.QuarticEaseOut;

/**
 * Helper class to house the various easing types available from the easing
 * classes.
 */
public class StandardEasing
{
   /**
    * The private constructor stops the class from being instantiated, so only the constants are
    * used.
    */
   private StandardEasing(){}

    /**
     * Each constant is created once when the class loads and is shared by every caller. Any state
     * an easing object kept would therefore be shared by all tweens that use it.
     */
    public static final Easing exponentialIn = new ExponentialEaseIn();
    public static final Easing exponentialOut = new ExponentialEaseOut();
    public static final Easing exponentialInOut = new ExponentialEaseInOut();

    public static final Easing quarticIn = new QuarticEaseIn();
    public static final Easing quarticOut = new QuarticEaseOut();
    public static final Easing quarticInOut = new QuarticEaseInOut();

    public static final Easing quadIn = new QuadEaseIn();
    public static final Easing quadOut = new QuadEaseOut();
    public static final Easing quadInOut = new QuadEaseInOut();
}
