/*
 * Resolves color resources for light or dark appearance. isDarkMode decides the mode: it trusts an
 * explicit AppCompat night mode, uses the system uiMode when following the system, and also
 * consults the skin and XYCanvas theme for any other mode. getColorForTheme picks the light or
 * dark resource from that result. It then reads the resource through getColorWithUiMode under a
 * configuration forced to the same mode.
 */
package com.lorvodex.dots.util

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDelegate
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex

/**
 * Dots 主题工具类
 * 通过临时切换 configuration.uiMode 按指定模式取颜色资源
 */
object DotsThemeUtils {

    /**
     * 主动告知当前应该使用 Dark 模式的样式
     *
     * @param context Context
     * @param colorRes 对应的颜色rid
     * @param isNight true - 按照 Dark 模式样式取值，否则默认值
     */
    @ColorInt
    fun getColorWithUiMode(
        context: Context,
        @ColorRes colorRes: Int,
        isNight: Boolean,
    ): Int {
        // A copy, so the caller's context configuration is not altered.
        val config = Configuration(context.resources.configuration)
        // Only the night bits are swapped; the remaining uiMode bits, such as the UI type, are
        // carried over from the copy.
        config.uiMode = if (isNight) {
            Configuration.UI_MODE_NIGHT_YES
        } else {
            Configuration.UI_MODE_NIGHT_NO
        } or (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv())
        val configurationContext = context.createConfigurationContext(config)
        return configurationContext.getColor(colorRes)
    }

    /**
     * 根据当前是否为 Dark 模式选择颜色资源并取值
     */
    @ColorInt
    fun getColorForTheme(
        context: Context,
        @ColorRes lightColorRes: Int,
        @ColorRes darkColorRes: Int = lightColorRes
    ): Int {
        val isDarkMode = isDarkMode(context)
        val targetColorRes = if (isDarkMode) darkColorRes else lightColorRes
        // Passing the same flag also resolves values-night qualifiers, so with the default
        // darkColorRes equal to lightColorRes one resource still yields its dark variant.
        return getColorWithUiMode(context, targetColorRes, isDarkMode)
    }

    fun isDarkMode(context: Context?): Boolean {
        return when (AppCompatDelegate.getDefaultNightMode()) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> isNightUiMode(context)
            AppCompatDelegate.MODE_NIGHT_NO -> false
            AppCompatDelegate.MODE_NIGHT_YES -> true
            // 其余模式：综合皮肤、XYCanvas 主题与系统 uiMode 判断
            else -> {
                val skinMgrIsDarkMode =
                    SkinManager.getDefaultInstance()?.skinTheme == SkinThemeIndex.SKIN_THEME_NIGHT
                // Any exception while reaching XYCanvas counts as not dark.
                val xcThemeMgrIsDarkMode = runCatching {
                    XYCanvas.get().getThemeManager().isDarkMode()
                }.getOrNull() ?: false
                skinMgrIsDarkMode || xcThemeMgrIsDarkMode || isNightUiMode(context)
            }
        }
    }

    private fun isNightUiMode(context: Context?): Boolean {
        return (context?.resources?.configuration?.uiMode
            ?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
    }

}
