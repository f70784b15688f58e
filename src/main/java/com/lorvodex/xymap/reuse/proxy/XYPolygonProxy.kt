/*
 * Stands in for a polygon as an XYPolygon, holding its options and, at times, a real overlay.
 * setOverlayData binds the overlay and unbind clears it. toState snapshots a copy of the options.
 * draw tears the proxy down once: it forwards to the bound overlay, drops the binding, then calls
 * the remove listener.
 */
package com.lorvodex.xymap.reuse.proxy

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.reuse.IOverlayProxy
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import com.lorvodex.xymap.reuse.model.PolygonState
import java.util.UUID

open class XYPolygonProxy(
    private val proxyId: String = UUID.randomUUID().toString(),
    private var options: XYPolygonOptions
) : XYPolygon(), IOverlayProxy<XYPolygon, PolygonState> {

    /**
     * Null until setOverlayData binds an overlay. unbind and draw both reset it, so a draw after
     * unbind forwards nothing to an overlay.
     */
    private var polygon: XYPolygon? = null
    private var isDestroyed = false
    private var removeListener: ((XYPolygonProxy) -> Unit)? = null

    override fun getOverlayId(): String = proxyId

    override fun setOverlayData(overlay: XYPolygon?) {
        XHSLog.infoAppLog("XYPolygonProxy", "bind()-->proxyId=$proxyId")
        polygon = overlay
    }

    open fun unbind() {
        XHSLog.infoAppLog("XYPolygonProxy", "unbind()-->proxyId=$proxyId")
        polygon = null
    }

    open fun toState(): PolygonState = PolygonState(options = options.copy())

    fun setRemoveListener(listener: ((XYPolygonProxy) -> Unit)?) {
        this.removeListener = listener
    }

    override fun draw() {
        XHSLog.infoAppLog("XYPolygonProxy", "remove()-->proxyId=$proxyId,isDestroyed:$isDestroyed")
        // Removal only happens once; later calls are ignored.
        if (isDestroyed) return
        // Set before forwarding, so a listener that calls draw again returns early instead of
        // recursing.
        isDestroyed = true
        polygon?.draw()
        polygon = null
        removeListener?.invoke(this)
    }

    companion object
}
