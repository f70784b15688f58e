/*
 * Builds, positions and animates a map marker styled by a StandardInfoStyle resolved from the
 * marker info. createMarkerView picks one of three view kinds from the refresh params: a selected
 * view when isAnimate is set, a mini view in title-update mode, or a full standard view that also
 * takes the params' corner style. refreshSelectAlpha compares the current params with the last
 * ones. A change in isAnimate replays the select or unselect sequence, which replaces the old
 * marker with a new one, while a view kind that no longer fits the params is rebuilt through
 * refreshMiniMarker. updateMarkerLayout anchors the marker by mode and corner, and every method
 * first defers to PatchProxy when it reports the call as supported.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup
import com.lorvodex.redmap.basepoimap.marker.views.MapStandardMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.MapStandardSelectedMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapSimpleMiniMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapStandardMiniMarkerView
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYAlphaAnimation
import com.lorvodex.xymap.core.model.XYAnimation
import com.lorvodex.xymap.core.model.XYAnimationSet
import com.lorvodex.xymap.core.model.XYScaleAnimation
import kotlin.collections.ArrayDeque

/**
 * The constructor passes a null context, map and info to the base component, and only subclasses
 * can call it.
 */
open class MapStandardMarkerComponent protected constructor() :
    BaseMarkerComponent<StandardInfoStyle>(null, null, null) {

    /**
     * These pixel sizes are computed once, when the companion is first used, from the system
     * display metrics. At density 2.0 they come to 128 px for the marker, a 64 px horizontal
     * offset and a 20 px vertical offset.
     */
    companion object {
        private val markerSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, Resources.getSystem().displayMetrics).toInt()
        private val tag = MapStandardMarkerComponent::class.simpleName
        private val horizontalOffset =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics).toInt()
        private val verticalOffset =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
    }

    override fun refreshSelectAlpha() {
        if (PatchProxy.proxyVoid0Para(this, MapStandardMarkerComponent::class.java, 6155)) {
            return
        }
        super.refreshSelectAlpha()
        // The select state is checked first: a change in isAnimate only replays the animation, and
        // the view-kind check runs only when isAnimate is unchanged. Both mini classes count here
        // because createMarkerView uses the simple mini view for iconStyle 1.
        if (refreshParams.isAnimate != initOrLastParams.isAnimate) {
            updateSelectionAnimation()
        } else if ((refreshParams.isUpdateTitle && markerView is MapStandardMarkerView) ||
            (!refreshParams.isUpdateTitle && (markerView is MapStandardMiniMarkerView ||
                    markerView is MapSimpleMiniMarkerView))
        ) {
            refreshMiniMarker()
        }
    }

    /**
     * When isAnimate is true the select sequence plays, and when it is false the unselect sequence
     * plays; each of them destroys the old marker and shows a new one.
     */
    fun updateSelectionAnimation() {
        if (PatchProxy.proxyVoid0Para(this, MapStandardMarkerComponent::class.java, 6158)) {
            return
        }
        if (refreshParams.isAnimate) {
            playMarkerSelectAnimation()
        } else {
            playMarkerUnselectAnimation()
        }
    }

    override fun getIconUrl(): String? {
        val result = PatchProxy.proxy0Para(this, MapStandardMarkerComponent::class.java, 6150)
        return if (result.isSupported) {
            result.result as String?
        } else {
            getMarkerStyle()?.icon
        }
    }

    override fun getIconSize(): Pair<Int, Int> {
        val result = PatchProxy.proxy0Para(this, MapStandardMarkerComponent::class.java, 6152)
        if (result.isSupported) {
            return result.result as Pair<Int, Int>
        }
        return Pair(markerSize, markerSize)
    }


    override fun getAnchorX(): Float {
        val result = PatchProxy.proxy0Para(this, MapStandardMarkerComponent::class.java, 6154)
        if (result.isSupported) {
            return result.result as Float
        }
        // For iconStyle 1 the x anchor is half the marker size in pixels, which is 64 px at
        // density 2.0; every other case, including a null style, falls back to the base value.
        return if (getMarkerStyle()?.iconStyle == 1) {
            markerSize.toFloat() / 2
        } else {
            super.getAnchorX()
        }
    }

    override fun getMarkerStyle(): StandardInfoStyle? {
        val result = PatchProxy.proxy0Para(this, MapStandardMarkerComponent::class.java, 6159)
        return if (result.isSupported) {
            result.result as StandardInfoStyle?
        } else {
            markerInfo.mapMarkerStyle.resolveStyle() as? StandardInfoStyle
        }
    }

    override fun createMarkerView(iconDrawable: Drawable?): ViewGroup? {
        val result = PatchProxy.proxy1Para(iconDrawable, this, MapStandardMarkerComponent::class.java, 6160)
        if (result.isSupported) {
            return result.result as ViewGroup?
        }
        // Branch order matters: isAnimate wins over isUpdateTitle, so a selected marker gets the
        // selected view even in title-update mode.
        val view = when {
            refreshParams.isAnimate -> MapStandardSelectedMarkerView(
                context,
                markerInfo,
                iconDrawable
            )
            refreshParams.isUpdateTitle -> {
                when (getMarkerStyle()?.iconStyle == 1) {
                    true -> MapSimpleMiniMarkerView(context, iconDrawable)
                    else -> MapStandardMiniMarkerView(context, markerInfo, iconDrawable)
                }
            }
            else -> MapStandardMarkerView(
                context,
                refreshParams.markerStyle,
                getMarkerStyle(),
                iconDrawable
            )
        }
        setMarkerView(view)
        return markerView
    }

    override fun updateMarkerLayout(params: MarkerRefreshParams, markerWidth: Int, markerHeight: Int) {
        if (PatchProxy.proxyVoid3Para(params, markerWidth, markerHeight, this, MapStandardMarkerComponent::class.java, 6165)) {
            return
        }
        // A style anchorY, when present, replaces the computed vertical anchor, and the BOTTOM
        // corners use 1 - anchorY because their anchor lies near the top edge instead of the
        // bottom.
        val anchorY = getMarkerStyle()?.anchorPoint?.anchorY?.toFloat()
        val inverseAnchorY = anchorY?.let { 1 - it }

        // A selected marker is centered horizontally and anchored 10 dp above its bottom edge,
        // unless the style supplies anchorY.
        if (params.isAnimate) {
            marker?.setAnchor(0.5f, anchorY
                    ?: (1 - verticalOffset.toFloat() / markerHeight.toFloat())
            )
        } else {
            if (params.isUpdateTitle) {
                marker?.setAnchor(0.5f, 0.5f)
            } else {
                // RIGHT corners put the anchor 32 dp in from the left edge and LEFT corners 32 dp
                // in from the right edge; TOP corners anchor 10 dp above the bottom and BOTTOM
                // corners 10 dp below the top. At density 2.0 with a 300 x 150 marker, TOP_RIGHT
                // gives (0.213, 0.867) and BOTTOM_LEFT gives (0.787, 0.133). Any other style
                // leaves the anchor unchanged.
                when (params.markerStyle) {
                    PoiMarker.MarkerStyle.TOP_RIGHT -> marker?.setAnchor(
                        horizontalOffset.toFloat() / markerWidth.toFloat(),
                        anchorY
                                ?: (1 - verticalOffset.toFloat() / markerHeight.toFloat())
                    )

                    PoiMarker.MarkerStyle.TOP_LEFT -> marker?.setAnchor(
                        1 - horizontalOffset.toFloat() / markerWidth.toFloat(),
                        anchorY
                                ?: (1 - verticalOffset.toFloat() / markerHeight.toFloat())
                    )

                    PoiMarker.MarkerStyle.BOTTOM_RIGHT -> marker?.setAnchor(
                        horizontalOffset.toFloat() / markerWidth.toFloat(),
                        inverseAnchorY
                                ?: (verticalOffset.toFloat() / markerHeight.toFloat())
                    )

                    PoiMarker.MarkerStyle.BOTTOM_LEFT -> marker?.setAnchor(
                        1 - horizontalOffset.toFloat() / markerWidth.toFloat(),
                        inverseAnchorY ?: (verticalOffset.toFloat() / markerHeight.toFloat())
                    )

                    else -> {}
                }
            }
        }
    }

    fun playMarkerUnselectAnimation() {
        if (PatchProxy.proxyVoid0Para(this, MapStandardMarkerComponent::class.java, 6182)) {
            return
        }
        // The log labels isReset as withAnim because isReset decides whether the fade runs.
        XHSLog.debugAppLog(tag, "playMarkerUnselectAnimation() ${getMarkerStyle()?.title} withAnim: ${refreshParams.isReset}")
        // The old marker is dropped first, so only the new one built from the current iconDrawable
        // remains. If showMarker returns null, none of the setup runs and null is stored through
        // setMarker.
        destroyOldMarker()
        val marker = showMarker(iconDrawable)?.also { marker ->
            marker.setInfoWindowEnable(true)
            marker.setZIndex(zIndex)
            // With isReset the marker is flagged as animating and fades from 0 to targetAlpha over
            // 150 ms; remove() is called right after the fade starts, and the remove listener
            // clears the flag and sets the stored marker to targetAlpha. Without isReset the alpha
            // is set directly.
            if (refreshParams.isReset) {
                setAnimating(true)
                marker.startAnimation(XYAlphaAnimation(0f, targetAlpha).setDuration(150))
                marker.setRemoveListener {
                    setAnimating(false)
                    this.marker?.setAlpha(targetAlpha)
                }
                marker.remove()
            } else {
                marker.setAlpha(targetAlpha)
            }
        }
        setMarker(marker)
    }

    fun playMarkerSelectAnimation() {
        if (PatchProxy.proxyVoid0Para(this, MapStandardMarkerComponent::class.java, 6179)) {
            return
        }
        XHSLog.debugAppLog(tag, "playmMarkerSelectAnimation ${getMarkerStyle()?.title} withAnim: ${refreshParams.isReset}")

        destroyOldMarker()
        val marker = showMarker(iconDrawable)?.also { marker ->
            marker.setInfoWindowEnable(true)
            marker.setZIndex(zIndex)
            if (refreshParams.isReset) {
                // The sequence is three 150 ms steps, 450 ms in all: fade in while growing to
                // 1.26x, shrink to 0.94x, then settle back at 1x.
                val animDuration = 150L
                val animQueue: ArrayDeque<XYAnimation> = ArrayDeque()
                val alphaAnim = XYAlphaAnimation(0f, 1f).setDuration(animDuration)
                val scaleStartAnim = XYScaleAnimation(1f, 1.26f, 1f, 1.26f).setDuration(animDuration)
                val animSet = XYAnimationSet(animDuration).apply {
                    addAnimation(alphaAnim)
                    addAnimation(scaleStartAnim)
                }
                animQueue.add(animSet)
                val scaleBigAnim = XYScaleAnimation(1.26f, 0.94f, 1.26f, 0.94f).setDuration(animDuration)
                animQueue.add(scaleBigAnim)
                val scaleSmallAnim = XYScaleAnimation(0.94f, 1f, 0.94f, 1f).setDuration(animDuration)
                animQueue.add(scaleSmallAnim)

                // Plays the queued animations one after another
                marker.setRemoveListener {
                    // Each call takes the next step from the front of the queue, starts it and
                    // calls remove() again, so the listener runs once per step. When the queue is
                    // empty, the listener clears the animating flag and sets full opacity.
                    if (animQueue.isNotEmpty()) {
                        this.marker?.startAnimation(animQueue.removeFirst())
                        this.marker?.remove()
                    } else {
                        setAnimating(false)
                        this.marker?.setAlpha(1f)
                    }
                }

                // Keep the marker transparent before the queued animations run
                marker.startAnimation(XYAlphaAnimation(0f, 0f).setDuration(1))
                // The animating flag is set before remove() starts the chain, and only the
                // listener clears it once the queue is empty.
                setAnimating(true)
                marker.remove()
            } else {
                // Without isReset no animation runs and the new marker is shown at full opacity
                // straight away.
                marker.setAlpha(1f)
            }
        }
        setMarker(marker)
    }


}
