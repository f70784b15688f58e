/*
 * Fills in the circle steps of OverlayProxyFactory: adding a circle through the engine,
 * duplicating its options, wrapping options in an XYCircleProxy, and installing a callback as the
 * proxy's destroy listener.
 */
package com.lorvodex.xymap.reuse

import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.reuse.proxy.XYCircleProxy

/**
 * 圆形工厂
 */
internal object CircleProxyFactory : OverlayProxyFactory<XYCircleOptions, XYCircleProxy, XYCircle> {

    /**
     * A null from addCircle is passed straight back to the caller.
     */
    override fun createOverlay(engine: IXYMapViewInternal, options: XYCircleOptions): XYCircle? {
        return engine.addCircle(options)
    }

    override fun copyOptions(options: XYCircleOptions): XYCircleOptions {
        return options.copy()
    }

    override fun createProxy(options: XYCircleOptions): XYCircleProxy {
        return XYCircleProxy(options = options)
    }

    override fun attachCallback(proxy: XYCircleProxy, callback: (XYCircleProxy) -> Unit) {
        return proxy.setDestroyListener(callback)
    }
}
