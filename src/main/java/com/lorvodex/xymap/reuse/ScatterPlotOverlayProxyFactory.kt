/*
 * Fills in the OverlayProxyFactory contract for scatter-plot overlays through its Options, Proxy
 * and Core type arguments. It duplicates options with copy(), wraps them in an
 * XYScatterPlotOverlayProxy, and has engine.addScatterPlotOverlay create the XYScatterPlotOverlay.
 * It also registers a supplied callback as the proxy's remove listener.
 */
package com.lorvodex.xymap.reuse

import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.model.XYScatterPlotOverlay
import com.lorvodex.xymap.core.model.XYScatterPlotOverlayOptions
import com.lorvodex.xymap.reuse.proxy.XYScatterPlotOverlayProxy

/**
 * [XYScatterPlotOverlay] 代理工厂
 */
internal object ScatterPlotOverlayProxyFactory : OverlayProxyFactory<
        XYScatterPlotOverlayOptions,  // Options类型
        XYScatterPlotOverlayProxy,    // Proxy类型
        XYScatterPlotOverlay          // Core类型
        > {

    override fun copyOptions(options: XYScatterPlotOverlayOptions): XYScatterPlotOverlayOptions =
        options.copy()

    override fun createProxy(options: XYScatterPlotOverlayOptions): XYScatterPlotOverlayProxy {
        return XYScatterPlotOverlayProxy(options = options)
    }

    // A null from engine.addScatterPlotOverlay is returned as it is, so callers must handle a null
    // overlay.
    override fun createOverlay(
        engine: IXYMapViewInternal,
        options: XYScatterPlotOverlayOptions
    ): XYScatterPlotOverlay? = engine.addScatterPlotOverlay(options)

    override fun attachCallback(proxy: XYScatterPlotOverlayProxy, callback: (XYScatterPlotOverlayProxy) -> Unit) {
        proxy.setRemoveListener(callback)
    }
}
