/*
 * Turns a StyleConfig and an optional SceneConfig into an Android color int. resolveColor decides
 * which color source wins. It then hands off either to pickThemeColor, which reads a ColorTheme,
 * or to parseColorOrNull, which parses a color string. Both choose between light, dark and active
 * variants using the mode flags taken from the scene.
 */
package com.qualenex.diandian.bluelink.richtext.config

import android.graphics.Color
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object StyleHelper {

    /**
     * Built-in themes keyed by name; a caller's themeMap is checked first and these serve only as
     * a fallback.
     */
    @JvmField
    val themes: Map<String, ColorTheme> = mapOf(
        "blue" to ColorTheme.blue,
        "natural" to ColorTheme.natural
    )

    fun resolveColor(
        style: StyleConfig,
        scene: SceneConfig?,
        themeMap: Map<String, ColorTheme>?,
        isActive: Boolean
    ): Int? {
        val result: PatchProxyResult = PatchProxy.proxy4Para(
            style, scene, themeMap, isActive, this, StyleHelper::class.java, 92713
        )
        if (result.isSupported) {
            return result.result as Int?
        }
        // An empty scene color counts as absent, so it cannot hide the style color.
        val sceneTheme = scene?.color?.takeIf { it.isNotEmpty() }
        val isLight = scene?.isLightMode() ?: false
        val isDark = scene?.isDarkMode() ?: false

        val sceneThemeMatch: ColorTheme? = sceneTheme?.let { themeMap?.get(it) ?: themes[it] }
        val styleThemeMatch: ColorTheme? = themeMap?.get(style.color) ?: themes[style.color]

        // Priority runs scene theme, scene color string, style theme, then style color string. For
        // example, scene color "blue" with no themeMap entry picks ColorTheme.blue, while scene
        // color "#FF0000" matches no theme and is parsed with scene.colorDark as its dark variant.
        return when {
            sceneThemeMatch != null -> {
                pickThemeColor(sceneThemeMatch, isLight, isDark, isActive)
            }
            sceneTheme != null -> {
                parseColorOrNull(sceneTheme, scene?.colorDark, isLight, isDark, isActive)
            }
            styleThemeMatch != null -> {
                pickThemeColor(styleThemeMatch, isLight, isDark, isActive)
            }
            else -> {
                parseColorOrNull(style.color, style.colorDark, isLight, isDark, isActive)
            }
        }
    }

    fun pickThemeColor(
        theme: ColorTheme,
        isLight: Boolean,
        isDark: Boolean,
        isActive: Boolean
    ): Int {
        val result: PatchProxyResult = PatchProxy.proxy4Para(
            theme, isLight, isDark, isActive, this, StyleHelper::class.java, 92715
        )
        if (result.isSupported) {
            return result.result as Int
        }
        // A forced light mode wins over a forced dark mode; with neither, the theme chooses by
        // isActive.
        return when {
            isLight -> theme.lightColor
            isDark -> theme.darkColor
            else -> theme.colorFor(isActive)
        }
    }

    fun parseColorOrNull(
        lightColor: String?,
        darkColor: String?,
        isLight: Boolean,
        isDark: Boolean,
        isActive: Boolean
    ): Int? {
        val result: PatchProxyResult = PatchProxy.proxy5Para(
            lightColor, darkColor, isLight, isDark, isActive, this, StyleHelper::class.java, 92716
        )
        if (result.isSupported) {
            return result.result as Int?
        }
        val target = when {
            // The chosen variant falls back to the other when it is null; an active state with no
            // forced mode prefers the dark string.
            isDark -> darkColor ?: lightColor
            isLight -> lightColor ?: darkColor
            isActive -> darkColor ?: lightColor
            else -> lightColor ?: darkColor
        }
        // Color.parseColor throws on strings it cannot parse, and any exception yields null
        // instead of propagating.
        return try {
            target?.let(Color::parseColor)
        } catch (e: Exception) {
            null
        }
    }
}
