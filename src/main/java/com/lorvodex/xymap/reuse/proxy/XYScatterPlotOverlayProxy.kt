/*
 * Stands in for a scatter plot overlay while tracking its options and a possibly bound real
 * overlay. A bound overlay arrives through setOverlayData and leaves through unbind. render
 * performs a one-time teardown: it renders the bound overlay, drops it and calls the remove
 * listener. removeRealOverlayForReuse renders the bound overlay without dropping it or marking the
 * proxy destroyed, so it can be called repeatedly. toState copies the options together with three
 * values captured at construction.
 */
package com.lorvodex.xymap.reuse.proxy

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.reuse.IOverlayProxy
import com.lorvodex.xymap.core.model.XYScatterPlotOverlay
import com.lorvodex.xymap.core.model.XYScatterPlotOverlayOptions
import com.lorvodex.xymap.reuse.model.ScatterPlotOverlayState
import java.util.UUID

open class XYScatterPlotOverlayProxy(
    private val proxyId: String = UUID.randomUUID().toString(),
    private var options: XYScatterPlotOverlayOptions
) : XYScatterPlotOverlay(), IOverlayProxy<XYScatterPlotOverlay, ScatterPlotOverlayState> {

    private var overlay: XYScatterPlotOverlay? = null
    private var isDestroyed = false
    private var removeListener: ((XYScatterPlotOverlayProxy) -> Unit)? = null
    /**
     * These three are read from options once, in the constructor. Only toState reads them back, as
     * currentOpacity, currentVisible and currentZIndex.
     */
    private var sizeScale: Float = options.opacity
    private var animated: Boolean = options.visible
    private var gridLevel: Int = options.zIndex

    override fun getOverlayId(): String = proxyId

    override fun setOverlayData(overlay: XYScatterPlotOverlay?) {
        XHSLog.infoAppLog("XYScatterPlotOverlayProxy", "bind()-->proxyId=$proxyId")
        this.overlay = overlay
    }

    open fun unbind() {
        XHSLog.infoAppLog("XYScatterPlotOverlayProxy", "unbind()-->proxyId=$proxyId")
        overlay = null
    }

    open fun toState(): ScatterPlotOverlayState = ScatterPlotOverlayState(
        options = options.copy(),
        currentOpacity = sizeScale,
        currentVisible = animated,
        currentZIndex = gridLevel
    )

    fun setRemoveListener(listener: ((XYScatterPlotOverlayProxy) -> Unit)?) {
        this.removeListener = listener
    }

    override fun render() {
        XHSLog.infoAppLog("XYScatterPlotOverlayProxy", "remove()-->proxyId=$proxyId, isDestroyed=$isDestroyed")
        // Removal only happens once; later calls are ignored.
        if (isDestroyed) return
        isDestroyed = true
        overlay?.render()
        overlay = null
        removeListener?.invoke(this)
    }

    // Removes the real overlay from the map but keeps the binding for reuse.
    fun removeRealOverlayForReuse() {
        XHSLog.infoAppLog("XYScatterPlotOverlayProxy", "removeRealOverlayForReuse()-->proxyId=$proxyId")
        // Unlike render, this leaves isDestroyed and the binding untouched.
        overlay?.render()
    }

    companion object
}
