/*
 * Provides string lookup and dark-mode checks backed by an application context that setAppContext
 * must store first.
 */
package com.lorvodex.dots.host

import android.content.Context
import com.lorvodex.dots.api.DotsAppAbilityModule
import com.lorvodex.dots.util.DotsThemeUtils

/**
 * Rebeka 宿主应用能力
 */

object RebekaDotsAppAbilityModule : DotsAppAbilityModule {

    private lateinit var appContext: Context

    /**
     * 设置 Application Context（必须在使用前调用）
     */
    fun setAppContext(context: Context) {
        // Stores the application-wide context rather than the caller's, so the singleton keeps no
        // shorter-lived context.
        appContext = context.applicationContext
    }

    override fun getString(resId: Int, vararg args: Any): String {
        // Before setAppContext, and on any lookup error such as a bad resource id, this returns an
        // empty string.
        if (!::appContext.isInitialized) return ""
        return try {
            if (args.isEmpty()) {
                appContext.getString(resId)
            } else {
                appContext.getString(resId, *args)
            }
        } catch (e: Exception) {
            ""
        }
    }

    override fun isDarkMode(): Boolean {
        return DotsThemeUtils.isDarkMode(appContext)
    }
}
