// Stand-in for the Tencent map SDK class of this name (no Maven registry serves the SDK): holds the values
// the app sets, draws no map tiles.
package com.tencent.tencentmap.mapsdk.vector.utils.animation;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class MarkerTranslateAnimator {
    public interface MarkerTranslateStatusListener {
        enum AnimationStatus { AnimationStart, AnimationMoving, AnimationComplete }

        void onInterpolatePoint(LatLng latLng, int index, AnimationStatus status);

        void onInterpolateRotation(float rotation, AnimationStatus status);
    }
}
