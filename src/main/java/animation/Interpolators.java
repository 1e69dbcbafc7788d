/*
 * Shared animation timing curves, each created once as a static instance, plus a helper for linear
 * interpolation between two values.
 */
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class Interpolators {
    public static final TimeInterpolator LINEAR = new LinearInterpolator();
    public static final TimeInterpolator FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
    public static final TimeInterpolator FAST_OUT_LINEAR_IN = new FastOutLinearInInterpolator();
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();

    /**
     * Returns x when f is 0 and y when f is 1. For example, lerp(10, 20, 0.25) gives 10 + 0.25 *
     * 10 = 12.5. Values of f outside 0..1 extrapolate past the ends.
     */
    public static float lerp(float x, float y, float f) {
        return x + (f * (y - x));
    }
}
