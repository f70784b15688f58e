/*
 * Holds system bar inset measurements: status and navigation bar heights, whether a navigation bar
 * exists, and the bottom gesture inset. Equality compares all four, deferring first to PatchProxy
 * when supported.
 */
package com.lorvodex.systembar

import com.lorvodex.robust.PatchProxy

data class SystemBarsInsetState(
    var statusBarHeight: Int,
    var navigationBarHeight: Int,
    var hasNavigationBar: Boolean,
    var gestureInsetBottom: Int
) {
    override fun equals(other: Any?): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(other, this, SystemBarsInsetState::class.java, 85596)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Boolean
        } else {
            if (this === other) return true
            if (other !is SystemBarsInsetState) return false
            if (statusBarHeight != other.statusBarHeight) return false
            if (navigationBarHeight != other.navigationBarHeight) return false
            if (hasNavigationBar != other.hasNavigationBar) return false
            if (gestureInsetBottom != other.gestureInsetBottom) return false
            return true
        }
    }

    /**
     * E.g. heights 100 and 50, a navigation bar present and gesture inset 0: 100, then 3150, then
     * 3150 times 31 plus 1231 for true gives 98881, then 3065311.
     */
    override fun hashCode(): Int {
        var result = statusBarHeight
        result = 31 * result + navigationBarHeight
        result = 31 * result + hasNavigationBar.hashCode()
        result = 31 * result + gestureInsetBottom
        return result
    }
}
