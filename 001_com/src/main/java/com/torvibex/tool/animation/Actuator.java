package com.torvibex.tool.animation;

/**
 * An actuator instance takes responsiblity for updating an object/property during
 * an animation. When the complete value is true the animation is finished, and the
 * Actuator should be discarded by the calling code.
 */

public interface Actuator
{
   /**
    * Called to update an object/property during an animation.
    * @param target The object to update.
    * @param properties A list of properties to update on the object.
    * @param value The values to update.
    * @param complete A complete flag - when true it represents the end of animation.
    */
   void update(Object target, String[] properties, double[] value, boolean complete);
}
