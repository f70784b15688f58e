/*
 * Describes how a screen wants its system bars shown: root view, visibility and icon style per
 * bar, cutout use and whether each bar follows theme changes. Omitted icon styles are taken from
 * the skin theme current when the config is built. Equality compares all nine properties, first
 * deferring to PatchProxy when its redirect is supported.
 */
package com.lorvodex.systembar

import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex

data class SystemBarsConfig(
    val rootView: View? = null,
    val statusBarVisibility: BarVisibility = BarVisibility.VISIBLE,
    val navigationBarVisibility: BarVisibility = BarVisibility.VISIBLE,
    val statusBarIconStyle: BarIconStyle = getDefaultIconStyle(),
    val navigationBarIconStyle: BarIconStyle = getDefaultIconStyle(),
    val allowCutout: Boolean = true,
    val observeThemeChange: Boolean = true,
    val statusBarObserveThemeChange: Boolean = true,
    val navigationBarObserveThemeChange: Boolean = true
) {
    /**
     * The generated data class hashCode covers the same nine properties, so it stays consistent
     * with this equals; the root view is compared with its own equals.
     */
    override fun equals(other: Any?): Boolean {
        val patchRedirect = PatchProxy.proxy1Para(other, this, SystemBarsConfig::class.java, 85589)
        return if (patchRedirect.isSupported) {
            patchRedirect.result as Boolean
        } else {
            if (this === other) return true
            if (other !is SystemBarsConfig) return false
            if (rootView != other.rootView) return false
            if (statusBarVisibility != other.statusBarVisibility) return false
            if (navigationBarVisibility != other.navigationBarVisibility) return false
            if (statusBarIconStyle != other.statusBarIconStyle) return false
            if (navigationBarIconStyle != other.navigationBarIconStyle) return false
            if (allowCutout != other.allowCutout) return false
            if (observeThemeChange != other.observeThemeChange) return false
            if (statusBarObserveThemeChange != other.statusBarObserveThemeChange) return false
            if (navigationBarObserveThemeChange != other.navigationBarObserveThemeChange) return false
            return true
        }
    }

    companion object {
        // Light icons on the night theme, dark icons otherwise
        private fun getDefaultIconStyle(): BarIconStyle {
            val patchRedirect = PatchProxy.proxy0Para(this, Companion::class.java, 85629)
            return if (patchRedirect.isSupported) {
                patchRedirect.result as BarIconStyle
            } else {
                val skinGroup = SkinManager.getDefaultInstance()
                // With no default skin instance the safe call yields null, which is not the night
                // theme, so the style falls back to DARK.
                if (skinGroup?.getSkinTheme() == SkinThemeIndex.SKIN_THEME_NIGHT) {
                    BarIconStyle.LIGHT
                } else {
                    BarIconStyle.DARK
                }
            }
        }
    }
}
