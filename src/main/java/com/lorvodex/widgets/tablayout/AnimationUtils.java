/*
 * Static animation helpers: an integer linear interpolation and one shared
 * FastOutSlowInInterpolator.
 */
package com.lorvodex.widgets.tablayout;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class AnimationUtils {

  /**
   * Linear interpolation between 2 values
   */
  public static int lerp(int startValue, int endValue, float fraction) {

    PatchProxyResult result = PatchProxy.proxy3Para(new Integer(startValue), new Integer(endValue),
            new Float(fraction), null, AnimationUtils.class, 66182);
    if (result.isSupported) {
      return (Integer) result.result;
    }
    // lerp(0, 10, 0.25f) is 0 + round(2.5) = 3; fractions 0 and 1 return the exact endpoints, and
    // values outside 0..1 extrapolate.
    return startValue + Math.round(fraction * (endValue - startValue));
  }

  /**
   * Created once and shared by every caller through this static field.
   */
  public static final Interpolator interpolator = new FastOutSlowInInterpolator();

}
