/*
 * A marker style that shows only an icon string. It keeps IMarkerStyle's default alpha and
 * collision rect unless PatchProxy supplies a value.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.robust.PatchProxy

data class MiniIconStyle(
    val icon: String = ""
) : IMarkerStyle {
    override val alpha: Float
        get() {
            // When the proxy is supported, its result is cast to Float and replaces the interface
            // default.
            val proxyResult = PatchProxy.proxy0Para(this, MiniIconStyle::class.java, 11590)
            if (proxyResult.isSupported) {
                return proxyResult.result as Float
            }
            return super.alpha
        }
    override val collisionRect: CollisionRect?
        get() {
            val proxyResult = PatchProxy.proxy0Para(this, MiniIconStyle::class.java, 11591)
            if (proxyResult.isSupported) {
                return proxyResult.result as CollisionRect?
            }
            return super.collisionRect
        }
}
