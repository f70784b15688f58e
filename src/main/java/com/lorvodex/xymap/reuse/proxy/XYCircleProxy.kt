/*
 * Keeps a circle behind a fixed id, a random UUID by default, so a real circle can be attached
 * with setOverlayData and detached with unbind while the proxy keeps its options. toState builds a
 * CircleState from a copy of those options, and remove tears the circle down once and then tells
 * the destroy listener.
 */
package com.lorvodex.xymap.reuse.proxy

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.reuse.IOverlayProxy
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.reuse.model.CircleState
import java.util.UUID

class XYCircleProxy(
    private val proxyId: String = UUID.randomUUID().toString(),
    options: XYCircleOptions
) : XYCircle(), IOverlayProxy<XYCircle, CircleState> {

    private var circle: XYCircle? = null
    private var options: XYCircleOptions = options

    private var destroyed = false
    private var destroyListener: ((XYCircleProxy) -> Unit)? = null

    override fun getOverlayId(): String {
        return proxyId
    }

    override fun setOverlayData(circle: XYCircle?) {
        XHSLog.infoAppLog(TAG, "bind()-->proxyId=${getOverlayId()}")
        this.circle = circle
    }

    /**
     * Only drops the reference; the real circle stays on the map, and a later setOverlayData can
     * attach another.
     */
    fun unbind() {
        XHSLog.infoAppLog(TAG, "unbind()-->proxyId=${getOverlayId()}")
        circle = null
    }

    fun toState(): CircleState {
        return CircleState(
            options = options.copy()
        )
    }

    fun setDestroyListener(listener: ((XYCircleProxy) -> Unit)?) {
        this.destroyListener = listener
    }

    override fun remove() {
        XHSLog.infoAppLog(TAG, "destroy()-->proxyId=${getOverlayId()},isDestroyed:$destroyed")
        // Guards repeat calls, so the real removal and the listener run at most once.
        if (destroyed) return
        destroyed = true
        circle?.remove()
        circle = null
        destroyListener?.invoke(this)
    }

    companion object {
        private const val TAG = "XYCircleProxy"
    }
}
