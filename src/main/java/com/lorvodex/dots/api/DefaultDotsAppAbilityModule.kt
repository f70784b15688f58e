package com.lorvodex.dots.api

import android.content.Context

/**
 * Default DotsAppAbilityModule implementation
 */
object DefaultDotsAppAbilityModule : DotsAppAbilityModule {

    /** Application context; strings resolve to "" until it is set */
    internal lateinit var appContext: Context

    override fun getString(resId: Int, vararg args: Any): String {
        // Before appContext is set, or when lookup or formatting throws, callers get an empty
        // string, not an exception.
        if (!::appContext.isInitialized) return ""
        return try {
            if (args.isEmpty()) appContext.getString(resId) else appContext.getString(resId, *args)
        } catch (e: Exception) {
            ""
        }
    }

    override fun isDarkMode(): Boolean = super.isDarkMode()
}
