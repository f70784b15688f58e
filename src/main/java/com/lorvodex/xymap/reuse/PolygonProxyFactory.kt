/*
 * Supplies the polygon parts of the OverlayProxyFactory contract: duplicating options with copy(),
 * wrapping options in an XYPolygonProxy and having the map engine add the actual XYPolygon. As a
 * singleton object it keeps no state between calls.
 */
package com.lorvodex.xymap.reuse

import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import com.lorvodex.xymap.reuse.proxy.XYPolygonProxy

/**
 * 多边形代理工厂
 */
internal object PolygonProxyFactory : OverlayProxyFactory<
        XYPolygonOptions,  // Options类型
        XYPolygonProxy,    // Proxy类型
        XYPolygon          // Core类型
        > {

    override fun copyOptions(options: XYPolygonOptions): XYPolygonOptions = options.copy()

    override fun createProxy(options: XYPolygonOptions): XYPolygonProxy {
        return XYPolygonProxy(options = options)
    }

    // The result is nullable because engine.addPolygon returns XYPolygon?, and that value is
    // passed back unchanged.
    override fun createOverlay(
        engine: IXYMapViewInternal,
        options: XYPolygonOptions
    ): XYPolygon? = engine.addPolygon(options)

    override fun attachCallback(proxy: XYPolygonProxy, callback: (XYPolygonProxy) -> Unit) {
        proxy.setRemoveListener(callback)
    }
}
