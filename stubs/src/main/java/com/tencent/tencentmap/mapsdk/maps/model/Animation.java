// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.animation.Interpolator;

public abstract class Animation {
    private Interpolator interpolator;
    private AnimationListener animationListener;
    private long duration;

    public Interpolator getInterpolator() { return interpolator; }

    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }

    public AnimationListener getAnimationListener() { return animationListener; }

    public void setAnimationListener(AnimationListener listener) { this.animationListener = listener; }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }
}
