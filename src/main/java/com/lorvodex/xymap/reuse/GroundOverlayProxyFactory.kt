/*
 * Fills in the ground-overlay steps of OverlayProxyFactory: adding the overlay through the engine,
 * duplicating its options, wrapping options in an XYGroundOverlayProxy, and installing a callback
 * as the proxy's destroy listener.
 */
package com.lorvodex.xymap.reuse

import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.model.XYGroundOverlay
import com.lorvodex.xymap.core.model.XYGroundOverlayOptions
import com.lorvodex.xymap.reuse.proxy.XYGroundOverlayProxy

/**
 * 图片工厂
 */
internal object GroundOverlayProxyFactory : OverlayProxyFactory<XYGroundOverlayOptions, XYGroundOverlayProxy, XYGroundOverlay> {

    /**
     * Returns whatever addGroundOverlay returns, including null; nothing is retried or wrapped
     * here.
     */
    override fun createOverlay(engine: IXYMapViewInternal, options: XYGroundOverlayOptions): XYGroundOverlay? {
        return engine.addGroundOverlay(options)
    }

    override fun copyOptions(options: XYGroundOverlayOptions): XYGroundOverlayOptions {
        return options.copy()
    }

    override fun createProxy(options: XYGroundOverlayOptions): XYGroundOverlayProxy {
        return XYGroundOverlayProxy(options = options)
    }

    override fun attachCallback(proxy: XYGroundOverlayProxy, callback: (XYGroundOverlayProxy) -> Unit) {
        return proxy.setDestroyListener(callback)
    }
}
