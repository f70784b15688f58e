/*
 * Stores a stroke width and six stroke colors, one for each state (normal, pressed, disabled) in
 * light and dark variants, and works out which color applies. Every resolve method first calls
 * PatchProxy and returns its result when isSupported is true. Otherwise a dark method checks its
 * dark fields and then hands off to the light method for the same state. A light method ends at
 * Color.TRANSPARENT when its fields are all unset. The isDark methods only choose between the two
 * chains.
 */
package com.lorvodex.ui.roudview.style

import android.graphics.Color

import androidx.annotation.ColorInt

import com.lorvodex.robust.PatchProxy

// colorFallback marks a color as unset; unset colors fall back along the resolve chains.
data class StrokeStyle @JvmOverloads constructor(
    val colorFallback: Int = Int.MAX_VALUE,
    var strokeWidth: Float = 0f,
    @ColorInt
    var strokeColor: Int = colorFallback,
    @ColorInt
    var strokeColorDark: Int = colorFallback,
    @ColorInt
    var strokePressColor: Int = colorFallback,
    @ColorInt
    var strokePressColorDark: Int = colorFallback,
    @ColorInt
    var strokeDisableColor: Int = colorFallback,
    @ColorInt
    var strokeDisableColorDark: Int = colorFallback,
) {


    /**
     * The order is disabled dark, pressed dark, normal dark, then the full light disable chain.
     * Example: with only strokeColor = RED and strokePressColorDark = BLUE set, the result is
     * BLUE; with only strokeColor set, it is RED.
     */
    fun resolveDarkDisableColor(): Int {
        val patchRet = PatchProxy.proxy0Para(
            this,
            StrokeStyle::class.java,
            68036
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (strokeDisableColorDark != colorFallback) {
            return strokeDisableColorDark
        }
        if (strokePressColorDark != colorFallback) {
            return strokePressColorDark
        }
        if (strokeColorDark != colorFallback) {
            return strokeColorDark
        }
        return resolveLightDisableColor()
    }

    /**
     * Checks the disabled, then pressed, then normal light colors, so a disabled stroke with no
     * color of its own takes the pressed color when one is set.
     */
    fun resolveLightDisableColor(): Int {
        val patchRet = PatchProxy.proxy0Para(
            this,
            StrokeStyle::class.java,
            68035
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (strokeDisableColor != colorFallback) {
            return strokeDisableColor
        }
        if (strokePressColor != colorFallback) {
            return strokePressColor
        }
        if (strokeColor != colorFallback) {
            return strokeColor
        }
        // Reached only when all three light colors equal colorFallback, so a stroke with no colors
        // set resolves to transparent in every state.
        return Color.TRANSPARENT
    }

    /**
     * isDark only selects the chain; both chains end in the light disable order, so a style with
     * no dark colors gives the same result either way.
     */
    fun resolveDisableColor(isDark: Boolean): Int {
        val patchRet = PatchProxy.proxy1Para(
            isDark,
            this,
            StrokeStyle::class.java,
            68034
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        return if (isDark) {
            resolveDarkDisableColor()
        } else {
            resolveLightDisableColor()
        }
    }

    /**
     * Unlike the disable chain, the pressed chains skip the disabled fields: pressed dark, then
     * normal dark, then resolveLightPressColor.
     */
    fun resolveDarkPressColor(): Int {
        val patchRet = PatchProxy.proxy0Para(
            this,
            StrokeStyle::class.java,
            68033
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }

        if (strokePressColorDark != colorFallback) {
            return strokePressColorDark
        }
        if (strokeColorDark != colorFallback) {
            return strokeColorDark
        }

        return resolveLightPressColor()
    }

    fun resolveLightPressColor(): Int {
        val patchRet = PatchProxy.proxy0Para(
            this,
            StrokeStyle::class.java,
            68032
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (strokePressColor != colorFallback) {
            return strokePressColor
        }
        if (strokeColor != colorFallback) {
            return strokeColor
        }

        return Color.TRANSPARENT
    }

    fun resolvePressColor(isDark: Boolean): Int {
        val patchRet = PatchProxy.proxy1Para(
            isDark,
            this,
            StrokeStyle::class.java,
            68031
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        return if (isDark) {
            return resolveDarkPressColor()
        } else {
            return resolveLightPressColor()
        }
    }


    /**
     * The normal chains look only at strokeColorDark and strokeColor, so pressed or disabled
     * colors never reach the normal state.
     */
    fun resolveDarkNormalColor(): Int {
        val patchRet = PatchProxy.proxy0Para(
            this,
            StrokeStyle::class.java,
            68028
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (strokeColorDark != colorFallback) {
            return strokeColorDark
        }
        // With no strokeColorDark, the dark result reuses the light normal color; for example,
        // strokeColor = RED gives RED for both values of isDark.
        return resolveLightNormalColor()
    }

    fun resolveLightNormalColor(): Int {
        val patchRet = PatchProxy.proxy0Para(
            this,
            StrokeStyle::class.java,
            68029
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (strokeColor != colorFallback) {
            return strokeColor
        }
        return Color.TRANSPARENT
    }

    fun resolveNormalColor(isDark: Boolean): Int {
        val patchRet = PatchProxy.proxy1Para(
            isDark,
            this,
            StrokeStyle::class.java,
            68027
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        return if (isDark) {
            resolveDarkNormalColor()
        } else {
            resolveLightNormalColor()
        }
    }
}
