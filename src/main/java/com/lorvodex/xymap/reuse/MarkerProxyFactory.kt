/*
 * Supplies the marker steps that OverlayManager.addOverlay runs for each new marker: copy the
 * options, wrap the copy in an XYMarkerProxy, have the engine add the real marker, and wire the
 * proxy's destroy listener. Each method first consults PatchProxy and returns its result whenever
 * isSupported is true.
 */
package com.lorvodex.xymap.reuse

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.reuse.proxy.XYMarkerProxy

internal object MarkerProxyFactory : OverlayProxyFactory<XYMarkerOptions, XYMarkerProxy, XYMarker> {
    override fun createOverlay(engine: IXYMapViewInternal, options: XYMarkerOptions): XYMarker? {
        val patchProxyResult = PatchProxy.proxy2Para(
            engine,
            options,
            this,
            MarkerProxyFactory::class.java,
            24600
        )
        // Otherwise the engine adds the marker from the options it is given, and its result,
        // possibly null, is passed back unchanged.
        if (patchProxyResult.isSupported) return patchProxyResult.result as XYMarker?
        return engine.addMarker(options)
    }

    override fun createProxy(options: XYMarkerOptions): XYMarkerProxy {
        val patchProxyResult = PatchProxy.proxy1Para(
            options,
            this,
            MarkerProxyFactory::class.java,
            24599
        )
        return if (patchProxyResult.isSupported) patchProxyResult.result as XYMarkerProxy
        else XYMarkerProxy(options = options)
    }

    override fun copyOptions(options: XYMarkerOptions): XYMarkerOptions {
        val patchProxyResult = PatchProxy.proxy1Para(
            options,
            this,
            MarkerProxyFactory::class.java,
            24601
        )
        // OverlayManager passes the result of copy() to createProxy, while createOverlay receives
        // the caller's original options.
        return if (patchProxyResult.isSupported) patchProxyResult.result as XYMarkerOptions
        else options.copy()
    }

    override fun attachCallback(proxy: XYMarkerProxy, callback: (proxy: XYMarkerProxy) -> Unit) {
        if (PatchProxy.proxyVoid2Para(
                proxy,
                callback,
                this,
                MarkerProxyFactory::class.java,
                24602
            )
        ) return
        // The listener is the callback OverlayManager supplies, which removes this proxy from its
        // map by overlay id.
        proxy.setDestroyListener(callback)
    }
}
