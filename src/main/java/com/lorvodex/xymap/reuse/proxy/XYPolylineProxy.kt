/*
 * Proxies a polyline by keeping its options and an optionally bound real XYPolyline.
 * setOverlayData attaches that overlay and unbind detaches it. toState returns a copied options
 * snapshot. draw is a one-shot teardown that calls draw on the attached polyline, detaches it and
 * finally notifies the remove listener.
 */
package com.lorvodex.xymap.reuse.proxy

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.reuse.IOverlayProxy
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions
import com.lorvodex.xymap.reuse.model.PolylineState
import java.util.UUID

open class XYPolylineProxy(
    private val proxyId: String = UUID.randomUUID().toString(),
    private var options: XYPolylineOptions
) : XYPolyline(), IOverlayProxy<XYPolyline, PolylineState> {

    /**
     * Stays null until bound. Once draw has run it is never forwarded to again, even if
     * setOverlayData rebinds it.
     */
    private var polyline: XYPolyline? = null
    private var isDestroyed = false
    private var removeListener: ((XYPolylineProxy) -> Unit)? = null

    override fun getOverlayId(): String = proxyId

    override fun setOverlayData(overlay: XYPolyline?) {
        XHSLog.infoAppLog("XYPolylineProxy", "bind()-->proxyId=$proxyId")
        polyline = overlay
    }

    open fun unbind() {
        XHSLog.infoAppLog("XYPolylineProxy", "unbind()-->proxyId=$proxyId")
        polyline = null
    }

    open fun toState(): PolylineState = PolylineState(options = options.copy())

    fun setRemoveListener(listener: ((XYPolylineProxy) -> Unit)?) {
        this.removeListener = listener
    }

    override fun draw() {
        XHSLog.infoAppLog("XYPolylineProxy", "remove()-->proxyId=$proxyId,isDestroyed:$isDestroyed")
        // Removal only happens once; later calls are ignored.
        if (isDestroyed) return
        isDestroyed = true
        polyline?.draw()
        // Cleared before the listener runs, so the listener sees the proxy already detached from
        // its polyline.
        polyline = null
        removeListener?.invoke(this)
    }

    companion object
}
