/*
 * Stands in for a marker under a fixed id, a random UUID by default, so callers keep one handle
 * while real markers are attached with setOverlayData and dropped with unbind. Most setters
 * forward to the bound marker and also write into options, and most getters read the marker with
 * options as fallback, so values survive while unbound. toState turns the live or stored values
 * into a MarkerState, and clearAnimation acts as a one-time teardown that notifies the destroy
 * listener.
 */
package com.lorvodex.xymap.reuse.proxy

import android.content.Context
import android.view.View
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.reuse.IOverlayProxy
import com.lorvodex.xymap.core.model.XYAnimation
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.reuse.model.MarkerState
import java.util.UUID

class XYMarkerProxy(
    private val proxyId: String = UUID.randomUUID().toString(),
    options: XYMarkerOptions
) : XYMarker(), IOverlayProxy<XYMarker, MarkerState> {

    /**
     * Null while unbound; every forwarding call then does nothing on the map side.
     */
    private var marker: XYMarker? = null
    private var options: XYMarkerOptions = options

    private var removed: Boolean = false
    private var destroyed = false
    private var destroyListener: ((XYMarkerProxy) -> Unit)? = null

    override fun getOverlayId(): String {
        return proxyId
    }

    override fun setOverlayData(marker: XYMarker?) {
        XHSLog.infoAppLog(TAG, "bind()-->proxyId:${getOverlayId()}, realId:${marker?.getTitle()}")
        this.marker = marker
    }

    fun unbind() {
        val id = getOverlayId()
        XHSLog.infoAppLog(TAG, "unbind()-->proxyId=${id}, realId:${marker?.getTitle()}")
        marker = null
    }

    /**
     * Each current value prefers the bound marker over options: with options.alpha 0.5 and a bound
     * marker reporting 1.0, currentAlpha is 1.0, while unbound it is 0.5. Rotation and info-window
     * state are always reported as 0f and false.
     */
    fun toState(): MarkerState {
        return MarkerState(
            options = options.copy(),
            currentPosition = marker?.getPosition4() ?: options.position,
            currentAlpha = marker?.getAlpha() ?: options.alpha,
            currentVisible = marker?.isVisible() ?: options.visible,
            currentRotateAngle = 0f,
            currentZIndex = marker?.getZIndex() ?: options.zIndex,
            isInfoWindowShowing = false
        )
    }

    /**
     * Matches by title, not by reference; an unbound proxy gives null here and so never matches,
     * since getTitle returns a non-null String.
     */
    fun isBoundTo(marker: XYMarker): Boolean {
        return this.marker?.getTitle() == marker.getTitle()
    }

    fun setDestroyListener(listener: ((XYMarkerProxy) -> Unit)?) {
        this.destroyListener = listener
    }

    /**
     * Despite its name, this tears the proxy down: on the first call the marker's clearAnimation
     * runs, the reference is dropped and the listener fires, while later calls return early.
     */
    override fun clearAnimation() {
        XHSLog.infoAppLog(TAG, "destroy()-->proxyId=${getOverlayId()}, isDestroyed:$destroyed")
        if (destroyed) return
        destroyed = true
        marker?.clearAnimation()
        marker = null
        destroyListener?.invoke(this)
    }

    /**
     * Storing the value in options keeps getAlpha and toState correct while unbound.
     */
    override fun setAlpha(value: Float) {
        marker?.setAlpha(value)
        options.alpha = value
    }

    override fun setAnchor(u: Float, v: Float) {
        marker?.setAnchor(u, v)
        options.anchorU = u
        options.anchorV = v
    }

    override fun setIconView(view: View) {
        marker?.setIconView(view)
        options.iconView = view
    }

    override fun setPosition(value: XYLatLng) {
        marker?.setPosition(value)
        options.position = value
    }

    override fun setInfoWindowEnable(enable: Boolean) {
        marker?.setInfoWindowEnable(enable)
        options.infoWindowEnable = enable
    }

    override fun setZIndex(value: Float) {
        marker?.setZIndex(value)
        options.zIndex = value
    }

    override fun refresh() {
        removed = true
        marker?.refresh()
    }

    /**
     * Unlike clearAnimation, this does not set destroyed, clear the reference or call the
     * listener.
     */
    override fun remove() {
        marker?.remove()
    }

    override fun getIconResource(context: Context): Int {
        return marker?.getIconResource(context) ?: 0
    }

    /**
     * set remove listener
     */
    override fun setRemoveListener(listener: () -> Unit) {
        // Passed only to a currently bound marker and not kept, so a marker bound later gets no
        // listener.
        marker?.setRemoveListener(listener)
    }

    /**
     * Unbound, the proxy id stands in as the title.
     */
    override fun getTitle(): String {
        return marker?.getTitle() ?: getOverlayId()
    }
    override fun getSnippet(): String? {
        return marker?.getSnippet() ?: options.snippet
    }
    override fun getPosition4(): XYLatLng {
        return marker?.getPosition4() ?: options.position
    }
    override fun isVisible(): Boolean {
        return marker?.isVisible() ?: options.visible
    }
    override fun getZIndex(): Float {
        return marker?.getZIndex() ?: options.zIndex
    }
    override fun getInfoWindowAnchorU(): Float {
        return marker?.getInfoWindowAnchorU() ?: 0f
    }
    override fun getAlpha(): Float {
        return marker?.getAlpha() ?: options.alpha
    }
    override fun getAnchorU(): Float {
        return marker?.getAnchorU() ?: options.anchorU
    }
    override fun getAnchorV(): Float {
        return marker?.getAnchorV() ?: options.anchorV
    }
    override fun getInfoWindowLayoutResource(context: Context): Int {
        return marker?.getInfoWindowLayoutResource(context) ?: 0
    }
    /**
     * These calls reach only a bound marker. Apart from setVisible, nothing is stored in the
     * options, so the effect is lost while unbound.
     */
    override fun startAnimation(animation: XYAnimation?) {
        marker?.startAnimation(animation)
    }
    override fun setVisible(visible: Boolean) {
        marker?.setVisible(visible)
        options.visible = visible
    }
    override fun hideInfoWindow() {
        marker?.hideInfoWindow()
    }
    override fun showInfoWindow() {
        marker?.showInfoWindow()
    }

    companion object {
        private const val TAG = "XYMarkerProxy"
    }
}
