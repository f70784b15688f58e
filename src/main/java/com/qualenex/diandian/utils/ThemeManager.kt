/*
 * Keeps the app's light, dark or follow-system choice in Settings and pushes it to AppCompat's
 * default night mode, the application resources' configuration and the skin library. initTheme
 * applies the stored choice. applyThemeMode stores a new choice, syncs each of these, then
 * recreates the activity. isDarkMode turns the choice into a boolean and reads the given context's
 * configuration when following the system.
 */
package com.qualenex.diandian.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import com.qualenex.diandian.model.ThemeMode
import com.qualenex.diandian.preference.Settings
import com.qualenex.lib_dsl.init.DianDianDslInitializer
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarThemeSwitchStateHolder
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.skin.base.SkinThemeIndex

object ThemeManager {

    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField
    val instance = this

    /**
     * Sets only AppCompat's default night mode from the stored choice; unlike applyThemeMode, it
     * leaves resources, skin and activities alone.
     */
    fun initTheme() {
        val themeMode = Settings.getThemeMode()
        XHSLog.infoAppLog("dian-ThemeManager", "initTheme: 当前主题模式: $themeMode")
        when (themeMode) {
            ThemeMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            ThemeMode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            ThemeMode.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }


    /**
     * Settings is written first because syncApplicationUiMode and isDarkMode read the mode back
     * from it; recreate comes last, so the activity is rebuilt after every update.
     */
    fun applyThemeMode(activity: Activity, themeMode: ThemeMode) {
        Settings.setThemeMode(themeMode)
        when (themeMode) {
            ThemeMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            ThemeMode.DARK -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            ThemeMode.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
        syncApplicationUiMode(activity)
        applySkinTheme(activity)
        DianDianDslInitializer.applyTheme()
        InputBarThemeSwitchStateHolder.markAppThemeSwitching()
        activity.recreate()
    }

    fun isDarkMode(context: Context): Boolean {
        return when (Settings.getThemeMode()) {
            ThemeMode.DARK -> true
            ThemeMode.LIGHT -> false
            ThemeMode.SYSTEM -> {
                val dark = (context.resources.configuration.uiMode and
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                dark
            }
        }
    }

    fun supportsDarkTheme(): Boolean = true

    /**
     * Rewrites only the night bits of the application's resource configuration to match the stored
     * mode, so lookups through the application context agree with it. When the bits already match,
     * nothing changes and nothing is logged.
     */
    fun syncApplicationUiMode(context: Context) {
        val themeMode = Settings.getThemeMode()
        // SYSTEM takes the night bits from the system configuration.
        val appContext = context.applicationContext
        val appResources = appContext.resources
        val expectedNightModeMask = when (themeMode) {
            ThemeMode.DARK -> Configuration.UI_MODE_NIGHT_YES
            ThemeMode.LIGHT -> Configuration.UI_MODE_NIGHT_NO
            ThemeMode.SYSTEM -> Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        }
        val currentNightModeMask = appResources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (currentNightModeMask == expectedNightModeMask) return

        val updatedConfiguration = Configuration(appResources.configuration).apply {
            // Example: a uiMode of 0x11 (normal type, night no) switched to dark gives 0x11 and
            // not 0x30 = 0x01, then 0x01 or 0x20 = 0x21; all other bits are kept.
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or expectedNightModeMask
        }
        @Suppress("DEPRECATION")
        appResources.updateConfiguration(updatedConfiguration, appResources.displayMetrics)
        XHSLog.infoAppLog(
            "dian-ThemeManager",
            "syncApplicationUiMode: themeMode=$themeMode, night=${expectedNightModeMask == Configuration.UI_MODE_NIGHT_YES}"
        )
    }

    fun applySkinTheme(context: Context) {
        // In applyThemeMode this runs after syncApplicationUiMode and before recreate; dark maps
        // to the night skin, and anything else maps to the light skin.
        val skinThemeIndex = if (isDarkMode(context)) {
            SkinThemeIndex.SKIN_THEME_NIGHT
        } else {
            SkinThemeIndex.SKIN_THEME_LIGHT
        }
        SkinManager.getInstance(context).setSkinTheme(skinThemeIndex)
    }

}
