/*
 * Applies the circle proxy's binding pattern to a ground overlay: a fixed id, a random UUID by
 * default, a nullable reference set by setOverlayData and cleared by unbind, and a copy of the
 * options that toState turns into a GroundOverlayState.
 */
package com.lorvodex.xymap.reuse.proxy

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.reuse.IOverlayProxy
import com.lorvodex.xymap.core.model.XYGroundOverlay
import com.lorvodex.xymap.core.model.XYGroundOverlayOptions
import com.lorvodex.xymap.reuse.model.GroundOverlayState
import java.util.UUID

class XYGroundOverlayProxy(
    private val proxyId: String = UUID.randomUUID().toString(),
    options: XYGroundOverlayOptions
) : XYGroundOverlay(), IOverlayProxy<XYGroundOverlay, GroundOverlayState> {

    private var overlay: XYGroundOverlay? = null
    private var options: XYGroundOverlayOptions = options

    private var destroyListener: ((XYGroundOverlayProxy) -> Unit)? = null

    override fun getOverlayId(): String {
        return proxyId
    }

    override fun setOverlayData(overlay: XYGroundOverlay?) {
        XHSLog.infoAppLog(TAG, "bind()-->proxyId=${getOverlayId()}")
        this.overlay = overlay
    }

    /**
     * Clears the reference without removing the real overlay.
     */
    fun unbind() {
        XHSLog.infoAppLog(TAG, "unbind()-->proxyId=${getOverlayId()}")
        overlay = null
    }

    /**
     * Built from options alone, so the result is the same whether or not an overlay is bound.
     */
    fun toState(): GroundOverlayState {
        return GroundOverlayState(
            options = options.copy()
        )
    }

    fun setDestroyListener(listener: ((XYGroundOverlayProxy) -> Unit)?) {
        this.destroyListener = listener
    }

    companion object {
        private const val TAG = "XYGroundOverlayProxy"
    }
}
