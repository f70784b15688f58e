/*
 * Maps input 0 to 1 to a pulse: a sine rise from 0 to 1 over the first third, then a squared sine
 * fall back to 0.
 */
package com.lorvodex.widgets.floatlayer.anim;

import android.animation.TimeInterpolator;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class BreathInterpolator implements TimeInterpolator {
    @Override
    public float getInterpolation(float interpolatedTime) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(Float.valueOf(interpolatedTime), this, BreathInterpolator.class, 60902);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        float t = interpolatedTime * 6.0f;
        // Covers t from 0 to about 2: t=0 gives sin(-pi/2)=-1, so 0, and t=2 gives 1.
        if (t >= 0.0f && t < (1.0f - 0.6666666f) * 6.0f) {
            float period = 6.0f * 0.33333334f;
            return (float) ((0.5d * Math.sin(((3.1416f / period) * (t - (period / 2.0f))) - 0.0f)) + 0.5d);
        } else if (!(t >= (1.0f - 0.6666666f) * 6.0f) || !(t < 6.0f)) {
            return 0.0f;
        } else {
            float period2 = 0.6666666f * 6.0f;
            // With period 4 and centre 8, t=2 gives 1, and input 0.5 (t=3) gives 0.854 squared,
            // about 0.729.
            return (float) Math.pow((0.5d * Math.sin(((3.1416f / period2) * (t - (2.6666667f * 6.0f / 2.0f))) - 0.0f)) + 0.5d, 2.0d);
        }
    }
}
