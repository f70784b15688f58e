/*
 * Holds text colors for the normal, pressed and disabled states in light and dark variants, and
 * works out which one a TextView should use. The constructor defaults link each state to the one
 * before it, so an unset pressed or disabled color starts out as the normal one. Every resolve
 * method first asks PatchProxy; dark methods then check their dark fields and defer to the light
 * method for the same state. When no light color is set, the light methods read the TextView's
 * default text color, or Color.GRAY, and store it in normalTextColor, so later calls reuse that
 * value without reading the view again.
 */
package com.lorvodex.ui.roudview.style

import android.graphics.Color
import android.widget.TextView

import androidx.annotation.ColorInt

import com.lorvodex.robust.PatchProxy

// colorFallback marks a color as unset; unset colors fall back along the resolve chains.
data class TextStyle @JvmOverloads constructor(
    val colorFallback: Int = Int.MAX_VALUE,
    @ColorInt
    var normalTextColor: Int = colorFallback,
    @ColorInt
    var normalTextColorDark: Int = colorFallback,
    @ColorInt
    var pressedTextColor: Int = normalTextColor,
    @ColorInt
    var pressedTextColorDark: Int = normalTextColorDark,
    @ColorInt
    var disableTextColor: Int = pressedTextColor,
    @ColorInt
    var disableTextColorDark: Int = pressedTextColorDark,
) {

    /**
     * Takes the first set dark field in the order disabled, pressed, normal, without looking at
     * the view's state, then defers to resolveLightTextColor.
     */
    fun resolveDarkTextColor(textView: TextView): Int {
        val patchRet = PatchProxy.proxy1Para(
            textView,
            this,
            TextStyle::class.java,
            68088
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        // Defaults are copied once at construction. disableTextColorDark starts as
        // pressedTextColorDark, and pressedTextColorDark starts as normalTextColorDark. Both are
        // dark values, so these checks fall through to the light chain when no dark color is set.
        // Example: TextStyle(normalTextColor = RED) leaves the dark fields unset, so the dark
        // result comes from the light chain. A later change to normalTextColorDark does not
        // update the copied fields.
        if (disableTextColorDark != colorFallback) {
            return disableTextColorDark
        }
        if (pressedTextColorDark != colorFallback) {
            return pressedTextColorDark
        }
        if (normalTextColorDark != colorFallback) {
            return normalTextColorDark
        }
        return resolveLightTextColor(textView)
    }

    /**
     * Uses the same order on the light fields; only when all three are unset does it fall back to
     * the view.
     */
    fun resolveLightTextColor(textView: TextView): Int {
        val patchRet = PatchProxy.proxy1Para(
            textView,
            this,
            TextStyle::class.java,
            68087
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (disableTextColor != colorFallback) {
            return disableTextColor
        }
        if (pressedTextColor != colorFallback) {
            return pressedTextColor
        }
        if (normalTextColor != colorFallback) {
            return normalTextColor
        }
        // Caches the fallback in normalTextColor, so later light lookups stop at the normal step
        // and do not read the view again. A null textColors gives Color.GRAY.
        normalTextColor = textView.textColors?.defaultColor ?: Color.GRAY

        return normalTextColor
    }

    /**
     * isDark only picks the chain; the light chain may write normalTextColor as a side effect.
     */
    fun resolveTextColor(textView: TextView, isDark: Boolean): Int {
        val patchRet = PatchProxy.proxy2Para(
            textView,
            isDark,
            this,
            TextStyle::class.java,
            68086
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        return if (isDark) {
            resolveDarkTextColor(textView)
        } else {
            resolveLightTextColor(textView)
        }
    }

    /**
     * Checks only normalTextColorDark and ignores the pressed and disabled fields, then falls back
     * to resolveNormalLightTextColor.
     */
    fun resolveNormalDarkTextColor(textView: TextView): Int {
        val patchRet = PatchProxy.proxy1Para(
            textView,
            this,
            TextStyle::class.java,
            68080
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (normalTextColorDark != colorFallback) {
            return normalTextColorDark
        }
        return resolveNormalLightTextColor(textView)
    }

    fun resolveNormalLightTextColor(textView: TextView): Int {
        val patchRet = PatchProxy.proxy1Para(
            textView,
            this,
            TextStyle::class.java,
            68079
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (normalTextColor != colorFallback) {
            return normalTextColor
        }
        // Writes the same cached normalTextColor as the other light methods, so whichever light
        // method runs first fixes the fallback for all of them.
        normalTextColor = textView.textColors?.defaultColor ?: Color.GRAY
        return normalTextColor
    }

    fun resolveNormalTextColor(textView: TextView, isDark: Boolean): Int {
        val patchRet = PatchProxy.proxy2Para(
            textView,
            isDark,
            this,
            TextStyle::class.java,
            68078
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        return if (isDark) {
            resolveNormalDarkTextColor(textView)
        } else {
            resolveNormalLightTextColor(textView)
        }
    }


    /**
     * The pressed dark order is pressedTextColorDark, then normalTextColorDark, then the light
     * pressed chain; this method never reads the disabled fields.
     */
    fun resolvePressedDarkTextColor(textView: TextView): Int {
        val patchRet = PatchProxy.proxy1Para(
            textView,
            this,
            TextStyle::class.java,
            68085
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (pressedTextColorDark != colorFallback) {
            return pressedTextColorDark
        }
        if (normalTextColorDark != colorFallback) {
            return normalTextColorDark
        }
        return resolvePressedLightTextColor(textView)
    }

    fun resolvePressedLightTextColor(textView: TextView): Int {
        val patchRet = PatchProxy.proxy1Para(
            textView,
            this,
            TextStyle::class.java,
            68084
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        if (pressedTextColor != colorFallback) {
            return pressedTextColor
        }
        if (normalTextColor != colorFallback) {
            return normalTextColor
        }

        // Example: with no colors set and the view's default color BLUE, this stores and returns
        // BLUE, and a later resolveNormalLightTextColor returns BLUE without reading the view.
        normalTextColor = textView.textColors?.defaultColor ?: Color.GRAY
        return normalTextColor
    }

    /**
     * Either branch can end in a light method that writes normalTextColor.
     */
    fun resolvePressedTextColor(textView: TextView, isDark: Boolean): Int {
        val patchRet = PatchProxy.proxy2Para(
            textView,
            isDark,
            this,
            TextStyle::class.java,
            68082
        )
        if (patchRet.isSupported) {
            return patchRet.result as Int
        }
        return if (isDark) {
            resolvePressedDarkTextColor(textView)
        } else {
            resolvePressedLightTextColor(textView)
        }
    }


}
