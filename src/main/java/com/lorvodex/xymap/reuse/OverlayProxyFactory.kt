/*
 * Declares the per-kind steps OverlayManager.addOverlay calls: copyOptions, createProxy,
 * attachCallback, then createOverlay when binding immediately.
 */
package com.lorvodex.xymap.reuse

import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.interfaces.reuse.IOverlayProxy

internal interface OverlayProxyFactory<O, P : IOverlayProxy<R, *>, R> {
    fun createProxy(options: O): P

    fun copyOptions(options: O): O

    fun createOverlay(engine: IXYMapViewInternal, options: O): R?

    fun attachCallback(proxy: P, callback: (P) -> Unit)
}
