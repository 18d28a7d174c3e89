/*
 * Drives numeric tweens. tween records start and stop values per target, and on each frame
 * callback from AnimationFrame, update interpolates every pending tween through its easing and
 * hands the values to that tween's actuator. All state lives in one map shared by tween, stop and
 * update. The instance registers as a frame listener when a tween is added and unregisters once
 * the map empties, so frames are consumed only while something animates.
 */
package com.torvibex.tool.ui.animate;

import com.torvibex.tool.animation.AnimationFrame;
import com.torvibex.tool.animation.AnimationFrameUpdater;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Animator implements AnimationFrameUpdater {
    
    private static Animator instance;
    
    public static Animator getInstance() {
        if (instance == null) {
            instance = new Animator();
        }
        return instance;
    }
    
    /**
     * Keyed by the target's equals and hashCode; one target may hold several tweens at once, each
     * advanced every frame.
     */
    private Map<Object, List<TweenDetails>> tweensByTarget = new HashMap<Object, List<TweenDetails>>();
    
    private class TweenDetails {
        public long startTime;
        public String[] properties;
        public Object[] startValues;
        public Object[] stopValues;
        public double duration;
        public Easing easing;
        public Actuator actuator;
    }
    
    private Animator() {
        AnimationFrame.getInstance().addListener(this);
        Message.print("Animator", "Created animation timer.");
    }
    
    public <T extends Actuator> T tween(Object target, String property, Object startValue, Object stopValue, double duration,
            Easing easing, T actuator) {
        return tween(target, new String[] { property }, new Object[] { startValue }, new Object[] { stopValue }, duration,
                easing, actuator);
    }
    
    public <T extends Actuator> T tween(Object target, String[] properties, Object[] startValues, Object[] stopValues,
            double duration, Easing easing, T actuator) {
        if (target == null) {
            throw new RuntimeException("Target cannot be null.");
        }
        
        if (properties == null) {
            throw new RuntimeException("Properties cannot be null.");
        }
        
        // A zero duration is allowed: the first update finds elapsed not below it and jumps
        // straight to the final values.
        if (duration < 0) {
            throw new RuntimeException("Duration cannot be 0.");
        }
        
        List<TweenDetails> tweens = tweensByTarget.get(target);
        if (tweens == null) {
            tweens = new LinkedList<Animator.TweenDetails>();
            tweensByTarget.put(target, tweens);
        }
        
        TweenDetails details = new TweenDetails();
        // Start time is in milliseconds, so duration is compared against elapsed milliseconds in
        // update.
        details.startTime = System.currentTimeMillis();
        details.properties = properties;
        details.startValues = startValues;
        details.stopValues = stopValues;
        details.duration = duration;
        details.easing = easing;
        details.actuator = actuator;
        tweens.add(details);
        
        // Re-registers in case an earlier update unregistered after the map emptied.
        AnimationFrame.getInstance().addListener(this);
        
        return actuator;
    }
    
    public void stop(Object target) {
        // Drops pending tweens with no final actuator call, so the target keeps whatever value the
        // last frame wrote.
        tweensByTarget.remove(target);
    }
    
    @Override
    public void update(double dt) throws Exception {
        long now = System.currentTimeMillis();
        // Walks a snapshot of the keys so actuators may call tween or stop during the walk; a
        // target stopped meanwhile yields null below.
        for (Iterator<Object> targets = new ArrayList<Object>(tweensByTarget.keySet()).iterator(); targets.hasNext();) {
            Object target = targets.next();
            List<TweenDetails> tweens = tweensByTarget.get(target);
            if (tweens == null) {
                continue;
            }
            // Walks backwards so removing index i never skips an entry; the oldest tween updates
            // last, so its value wins when two tweens drive the same property.
            for (int i = tweens.size() - 1; i >= 0; i--) {
                TweenDetails details = tweens.get(i);
                
                long elapsed = now - details.startTime;
                if (elapsed < details.duration) {
                    // Easing maps elapsed time onto 0..1 (begin 0, change 1), which then scales
                    // each property's span; e.g. start 10, stop 20 and delta 0.5 give 15.
                    double delta = details.easing.ease(elapsed, 0, 1, details.duration);
                    Object[] newValues = new Object[details.properties.length];
                    for (int j = 0; j < details.properties.length; j++) {
                        // Start and stop values must be Doubles; any other type fails the cast.
                        newValues[j] = (Double) details.startValues[j] + delta
                                * ((Double) details.stopValues[j] - (Double) details.startValues[j]);
                    }
                    details.actuator.update(target, details.properties, newValues, false);
                } else {
                    // Hands over the exact stop values with the final flag rather than an
                    // interpolated value, so the target ends precisely on them.
                    details.actuator.update(target, details.properties, details.stopValues, true);
                    tweens.remove(i);
                }
            }
            
            if (tweens.size() == 0 && tweensByTarget.get(target) == tweens) {
                // The walk runs over a copy of the keys, so the map may change meanwhile.
                tweensByTarget.remove(target);
            }
        }
        
        // If there are no more animations, disable the timer so that no CPU is
        // taken.
        if (tweensByTarget.size() == 0) {
            AnimationFrame.getInstance().removeListener(this);
        }
    }
}
