/*
 * Fits polylines to the OverlayProxyFactory contract in the same shape as the polygon factory:
 * options are duplicated via copy(), wrapped in an XYPolylineProxy, and turned into an actual
 * XYPolyline by engine.addPolyline.
 */
package com.lorvodex.xymap.reuse

import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions
import com.lorvodex.xymap.reuse.proxy.XYPolylineProxy

/**
 * 折线代理工厂
 */
internal object PolylineProxyFactory : OverlayProxyFactory<
        XYPolylineOptions,
        XYPolylineProxy,
        XYPolyline
        > {

    override fun copyOptions(options: XYPolylineOptions): XYPolylineOptions = options.copy()

    override fun createProxy(options: XYPolylineOptions): XYPolylineProxy = XYPolylineProxy(
        options = options
    )

    override fun createOverlay(
        engine: IXYMapViewInternal,
        options: XYPolylineOptions
    ): XYPolyline? = engine.addPolyline(options)

    // The given callback is stored as the proxy's remove listener; nothing is invoked when it is
    // attached.
    override fun attachCallback(proxy: XYPolylineProxy, callback: (XYPolylineProxy) -> Unit) {
        proxy.setRemoveListener(callback)
    }
}
