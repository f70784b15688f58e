/*
 * Adapts a map SDK marker to the shared XYMarker type, and most getters and setters pass straight
 * through to the wrapped marker. startAnimation turns animations from the shared model into SDK
 * animations and attaches them to the marker. Each one gets a linear interpolator and the same
 * listener. That listener reports every animation end to whichever callback setRemoveListener last
 * stored.
 */
package com.lorvodex.xymap.qmap.model

import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import com.tencent.tencentmap.mapsdk.maps.model.AlphaAnimation
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.ScaleAnimation
import com.tencent.tencentmap.mapsdk.maps.model.TranslateAnimation
import com.lorvodex.xymap.core.model.XYAlphaAnimation
import com.lorvodex.xymap.core.model.XYAnimation
import com.lorvodex.xymap.core.model.XYAnimationSet
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYScaleAnimation
import com.lorvodex.xymap.core.model.XYTranslateAnimation
import com.lorvodex.xymap.qmap.toAnimationSet
import com.lorvodex.xymap.qmap.toLatLng
import com.lorvodex.xymap.qmap.toXYLatLng

class QMapXYMarker(val marker: Marker) : XYMarker() {

    /**
     * Holds a single callback, set by setRemoveListener. A later call replaces the earlier
     * callback, and while the slot is null, animation ends do nothing.
     */
    private var animationEndListener: (() -> Unit)? = null


    /**
     * One listener object is shared by all animations this wrapper builds, so the stored callback
     * fires after whichever of them ends.
     */
    private val animationListener = object : AnimationListener {
        override fun onAnimationStart() {}
        override fun onAnimationEnd() {
            animationEndListener?.invoke()
        }
    }

    override fun getTitle(): String = marker.id

    override fun getPosition4(): XYLatLng = marker.position.toXYLatLng()

    override fun isVisible(): Boolean = marker.isVisible

    /**
     * The SDK keeps z-index as an integer, so a value read back is always whole.
     */
    override fun getZIndex(): Float = marker.zIndex.toFloat()

    override fun refresh() {
        marker.showInfoWindow()
    }


    override fun setPosition(value: XYLatLng) {
        marker.position = value.toLatLng()
    }

    override fun setInfoWindowEnable(enabled: Boolean) {
        marker.setInfoWindowEnable(enabled)
    }

    override fun setZIndex(zIndex: Float) {
        // Truncates toward zero, so 2.7f becomes 2 and -1.5f becomes -1. Two markers set to 2.2f
        // and 2.8f therefore end up on the same level.
        marker.zIndex = zIndex.toInt()
    }

    override fun setIconView(view: View) {
        // The icon is built from the view at the moment of this call.
        marker.icon = BitmapDescriptorFactory.fromView(view)
    }

    override fun setVisible(visible: Boolean) {
        marker.isVisible = visible
    }


    override fun setAnchor(u: Float, v: Float) {
        marker.setAnchor(u, v)
    }

    override fun getAnchorU(): Float {
            return marker.anchorU
        }

    override fun getAnchorV(): Float {
            return marker.anchorV
        }

    override fun getIconResource(context: Context): Int {
        return marker.getHeight(context)
    }

    override fun getInfoWindowLayoutResource(context: Context): Int {
        return marker.getWidth(context)
    }

    override fun getInfoWindowAnchorU(): Float {
            return marker.rotation
        }

    override fun getAlpha(): Float {
            return marker.alpha
        }

    override fun setAlpha(alpha: Float) {
        marker.alpha = alpha
    }

    override fun hideInfoWindow() {
        marker.hideInfoWindow()
    }

    override fun showInfoWindow() {
        marker.refreshInfoWindow()
    }

    override fun getSnippet(): String? {
            return marker.snippet
        }

    override fun clearAnimation() {
        marker.releaseData()
        marker.remove()
    }

    override fun startAnimation(animation: XYAnimation?) {
        // A null animation, or a subtype with no branch below, leaves the marker unchanged.
        if (animation != null ) {
            when (animation) {
                is XYScaleAnimation -> {
                    animateScale(
                        animation
                    )
                }

                is XYAlphaAnimation -> {
                    animateAlpha(
                        animation
                    )
                }

                is XYTranslateAnimation -> {
                    animateTranslate(
                        animation
                    )
                }
                is XYAnimationSet -> {
                    animateSet (
                        animation
                    )
                }

            }
        } else return
    }






    /**
     * Passes the scale factors in the order fromX, toX, fromY, toY and copies the duration, then
     * attaches the result to the marker.
     */
    fun animateScale(animation: XYScaleAnimation) {
        val scaleAnimation = ScaleAnimation(
            animation.fromX, animation.toX, animation.fromY, animation.toY
        )
            scaleAnimation.interpolator = LinearInterpolator()
                scaleAnimation.animationListener = animationListener
                scaleAnimation.duration = animation.duration
        marker.setAnimation(scaleAnimation)

    }


    /**
     * Uses the same setup as animateScale, with the start and end alpha as the only values.
     */
    fun animateAlpha(animation: XYAlphaAnimation) {
        val alphaAnimation = AlphaAnimation(
            animation.fromAlpha, animation.toAlpha
        )
        alphaAnimation.interpolator = LinearInterpolator()
        alphaAnimation.animationListener = animationListener
        alphaAnimation.duration = animation.duration

        marker.setAnimation(alphaAnimation)
    }

    /**
     * Converts the target position to the SDK type; the duration and listener are set as for the
     * other animations.
     */
    fun animateTranslate(animation: XYTranslateAnimation) {
        val translateAnimation = TranslateAnimation(
            animation.latLng?.toLatLng()
        )
        translateAnimation.interpolator = LinearInterpolator()
        translateAnimation.animationListener = animationListener
        translateAnimation.duration = animation.duration

        marker.setAnimation(translateAnimation)
    }

    fun animateSet(animation: XYAnimationSet) {
        // The conversion comes from toAnimationSet, and only the shared listener is added here.
        val animationSet = animation.toAnimationSet
        animationSet.animationListener = animationListener
        marker.setAnimation(animationSet)
    }
    override fun remove() {
        marker.startAnimation()
    }

    /**
     * Stores the callback that animationListener invokes when an animation built by this wrapper
     * ends.
     */
    override fun setRemoveListener(listener: () -> Unit) {
        this.animationEndListener = listener
    }
}
