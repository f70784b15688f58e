package com.lorvodex.dots.api

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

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

    fun isLightMode(): Boolean = !isDarkMode()

    /** Whether views follow the app skin. */
    val isSkinSupported: Boolean
        get() = SkinConfig.skinEnabled

    /**
     * Colour and drawable of the current skin; the context's own (light) resource when darkMode is
     * false or until the skin has an app context.
     */
    fun getColor(context: Context, resId: Int, darkMode: Boolean? = null): Int =
        if (darkMode == false || SkinConfig.getAppContext() == null) ContextCompat.getColor(context, resId) else SkinResourcesUtils.getSkinColor(resId)

    fun getDrawable(context: Context, resId: Int, darkMode: Boolean? = null): Drawable? =
        if (darkMode == false || SkinConfig.getAppContext() == null) ContextCompat.getDrawable(context, resId) else SkinResourcesUtils.getSkinDrawable(resId)

    /**
     * Calls the listener on each skin change until the returned handle is closed. The skin manager
     * holds its listeners weakly, so the handle keeps this one alive.
     */
    fun registerSkinChangeListener(context: Context, listener: DotsSkinChangeListener): AutoCloseable {
        val manager = SkinManager.getInstance(context)
        val skinListener = SkinManager.OnSkinChangeListener { _, _, _ -> listener.onSkinChanged(isDarkMode()) }
        manager.addSkinChangeListener(skinListener)
        return AutoCloseable { manager.removeSkinChangeListener(skinListener) }
    }

    /** Whether the host shows the Freedom Pro look. */
    fun enableXhsFreedomPro(): Boolean = false

    fun observeThemeChange(context: Context, onChange: () -> Unit): AutoCloseable =
        registerSkinChangeListener(context) { onChange() }
}
