/*
 * Carries the target marker style together with flags that say which parts of a marker a refresh
 * should reset, animate or update (icon, title, location). Each flag is exposed through a
 * read-only getter with an "is" prefix.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.robust.PatchProxy

class MarkerRefreshParams(
    private val reset: Boolean,
    val markerStyle: PoiMarker.MarkerStyle,
    private val animate: Boolean,
    private val updateIcon: Boolean,
    private val updateTitle: Boolean,
    private val updateLocation: Boolean,
) {
    val isUpdateIcon: Boolean
        get() = updateIcon

    val isAnimate: Boolean
        get() = animate

    val isUpdateLocation: Boolean
        get() = updateLocation

    val isReset: Boolean
        get() = reset

    val isUpdateTitle: Boolean
        get() {
            // Only this getter consults PatchProxy, and it returns the proxy's value when that
            // value is supported.
            val proxyResult = PatchProxy.proxy0Para(this, MarkerRefreshParams::class.java, 11559)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            return updateTitle
        }
}
