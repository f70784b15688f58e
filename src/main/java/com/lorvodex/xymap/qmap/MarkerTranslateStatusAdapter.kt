/*
 * Adapts the SDK marker-translate animator's listener to the XY translate listener. Each
 * interpolated point is converted with toXYLatLng, with null passed on as null, and handed on. A
 * status of AnimationComplete adds one more call after that point. Each rotation step passes its
 * angle through unchanged.
 */
package com.lorvodex.xymap.qmap

import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.vector.utils.animation.MarkerTranslateAnimator
import com.lorvodex.xymap.core.interfaces.XYMarkerTranslateStatusListener

class MarkerTranslateStatusAdapter: MarkerTranslateAnimator.MarkerTranslateStatusListener{

            /**
             * lateinit, so it must be assigned before the animator delivers its first callback;
             * otherwise the first access throws UninitializedPropertyAccessException.
             */
            lateinit var translateListener: XYMarkerTranslateStatusListener

            override fun onInterpolatePoint(
                latLng: LatLng?,
                index: Int,
                status: MarkerTranslateAnimator.MarkerTranslateStatusListener.AnimationStatus?
            ) {
                translateListener.onTranslateEnd(latLng?.toXYLatLng())
                if(status==MarkerTranslateAnimator.MarkerTranslateStatusListener.AnimationStatus.AnimationComplete){
                    translateListener.onTranslateStart()
                }
            }

            override fun onInterpolateRotation(
                rotation: Float,
                status: MarkerTranslateAnimator.MarkerTranslateStatusListener.AnimationStatus?
            ) {
                translateListener.onTranslateProgress(rotation)
            }


}
