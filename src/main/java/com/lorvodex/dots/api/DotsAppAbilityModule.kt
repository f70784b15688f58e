package com.lorvodex.dots.api

import com.lorvodex.xhstheme.SkinConfig

/**
 * Host-agnostic capability abstraction.
 */
interface DotsAppAbilityModule {

    /**
     * Get string resource
     */
    fun getString(resId: Int, vararg args: Any): String

    /**
     * Check if dark mode is active.
     * Default reads from SkinConfig (xhstheme).
     */
    fun isDarkMode(): Boolean = SkinConfig.isNightMode()
}
