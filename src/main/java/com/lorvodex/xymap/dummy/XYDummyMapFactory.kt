/*
 * Supplies the no-op map backend: createXYMapView first offers the call to PatchProxy and uses its
 * answer when supported, otherwise it builds an XYDummyMapView bound to the given context.
 */
package com.lorvodex.xymap.dummy

import android.content.Context
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xymap.core.interfaces.IXYMapFactory
import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal

/**
 * Dummy implementation of IXYMapFactory
 *
 * Creates a IXYMapViewInternal implementation with empty function body
 */
class XYDummyMapFactory : IXYMapFactory {
    /**
     * useMapScene and isHostingPage are only forwarded to PatchProxy; the fallback ignores them,
     * so every scene gets an equal dummy view.
     */
    override fun createXYMapView(
        context: Context,
        useMapScene: String,
        isHostingPage: Boolean
    ): IXYMapViewInternal {
        val result: PatchProxyResult = PatchProxy.proxy3Para(context, useMapScene, isHostingPage, this, XYDummyMapFactory::class.java, 24400)
        if (result.isSupported) {
            return result.result as IXYMapViewInternal
        }
        return XYDummyMapView(context)
    }
}
