/*
 * Resolves colors and tinted vector drawables for the goods detail views from app resources and
 * color strings. getThemeColor picks between two color resources by asking isNightMode.
 * isNightMode prefers the AppCompat default night mode and otherwise reads the application
 * configuration's uiMode. The three string parsers catch parse failures, log them under TAG, and
 * return null or a caller-supplied fallback instead of throwing. Resource lookups use the
 * application's Resources from XYUtilsCenter, so no Activity context is needed.
 */
package com.qualenex.diandian.settlement.utils

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.SkinConfig
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 商品详情使用的 SVG 绘制、主题色解析和日夜模式判断工具。
 */
object GoodsDetailSkinUtils {
    /**
     * Log tag shared by every failure log in this object.
     */
    private const val TAG = "GoodsDetailSkinUtils"

    /**
     * 安全读取一个带着色的 SVG 资源。
     * 在资源解码失败时返回 `null`。
     *
     * @param drawableResId 需要读取的 drawable 资源 id
     * @param colorInt 需要应用在前景的颜色值
     * @return 处理后的兼容 drawable，失败时返回 `null`
     */
    @TryCatchReviewed
    fun genSvgLight(drawableResId: Int, colorInt: Int): Drawable? {
        // Any exception thrown while creating the drawable is logged and turned into null. create
        // can also return null itself, in which case apply is skipped and null is returned.
        return runCatching {
            VectorDrawableCompat.create(
                XYUtilsCenter.getApp().resources,
                drawableResId,
                null
            )?.apply {
                // SRC_IN keeps only the vector's shape and paints all of it in colorInt, replacing
                // the original path colors.
                setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)
            }
        }.onFailure {
            XHSLog.errorAppLogWithThrowable(TAG, "genSvgLight failed for resId: $drawableResId", it)
        }.getOrNull()
    }

    /**
     * The result follows isNightMode at call time, so callers must call again after a mode change;
     * both ids must be valid color resources, or ResourcesCompat.getColor throws.
     */
    fun getThemeColor(lightResId: Int, darkResId: Int): Int {
        val resId = if (isNightMode()) darkResId else lightResId
        return ResourcesCompat.getColor(XYUtilsCenter.getApp().resources, resId, null)
    }

    /**
     * Whether the app's skin system is on, so a skin is painted behind the goods detail views.
     */
    fun isSkinApplied(): Boolean = SkinConfig.isSkinEnabled()

    /**
     * An explicit app-wide AppCompat default (no or yes) wins. Any other value, such as
     * follow-system or unspecified, defers to the night bit of the application's current
     * configuration.
     */
    fun isNightMode(): Boolean {
        val nightMode = AppCompatDelegate.getDefaultNightMode()
        if (nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false
        }
        if (nightMode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true
        }
        return (XYUtilsCenter.getApp().resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * 解析颜色字符串，并支持在为空或非法颜色时返回兜底颜色。
     *
     * @param color 颜色字符串
     * @param colorDark 深色主题颜色（当前未使用）
     * @param alpha 颜色透明度倍数
     * @param colorDarkAlpha 深色主题颜色透明度倍数（当前未使用）
     * @param defaultColor 兜底颜色
     * @return 解析后的颜色，失败时返回 `defaultColor`
     */
    @TryCatchReviewed
    fun parseColor(
        color: String?,
        colorDark: String = "",
        alpha: Float = 1f,
        colorDarkAlpha: Float = 1f,
        defaultColor: Int? = null,
    ): Int? {
        // A null string returns defaultColor at once; a blank string skips parsing and also ends
        // with defaultColor.
        if(color == null) return defaultColor
        var parseColor = defaultColor

        // Accepts values with or without a leading # and scales the parsed alpha by the
        // multiplier, rounded and clamped to 0..255. For example, "80FF0000" with alpha 0.5 gives
        // 128 * 0.5 = 64, so the result is 0x40FF0000.
        fun parse(colorStr:String,alpha:Float): Int? {
            try {
                val trimColor = if(colorStr.startsWith("#")) colorStr else "#$colorStr"
                val baseColor = Color.parseColor(trimColor)
                return ColorUtils.setAlphaComponent(baseColor, max(0, min(255, (alpha * Color.alpha(baseColor)).roundToInt())))
            } catch (e: Throwable) {
                // The failure is logged and null is returned, so the caller keeps defaultColor.
                XHSLog.errorAppLogWithThrowable(TAG, "parseColor failed for color: $color", e)
            }
            return null
        }

        if (color.isNotBlank()) {
            // Only a successful parse overwrites the fallback.
            parse(color,alpha)?.apply{ parseColor = this }
        }
        return parseColor
    }

    /**
     * 解析颜色字符串并应用透明度倍数。
     *
     * @param color 原始颜色字符串
     * @param alpha 颜色透明度倍数
     * @return 解析成功时返回带 alpha 的颜色值；为空或非法时返回 `null`
     */
    @TryCatchReviewed
    fun parseLightColor(color: String?, alpha: Float = 1f): Int? {
        // Uses the same hex and alpha-multiplier handling as parseColor but has no fallback: null,
        // blank or unparseable input all give null.
        if (color == null) return null
        if (color.isBlank()) return null

        fun parse(colorStr: String, alpha: Float): Int? {
            return try {
                val trimColor = if (colorStr.startsWith("#")) colorStr else "#$colorStr"
                val baseColor = Color.parseColor(trimColor)
                ColorUtils.setAlphaComponent(
                    baseColor,
                    max(0, min(255, (alpha * Color.alpha(baseColor)).roundToInt()))
                )
            } catch (e: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "parseLightColor failed for color: $color", e)
                null
            }
        }

        return parse(color, alpha)
    }

    /**
     * 解析 `rgba` / 十六进制颜色字符串。
     *
     * @param rgbaOrHex 颜色字符串，支持 `rgba(...)`、`#RGB`、`#RRGGBB`、`#AARRGGBB` 等形式
     * @return 解析后的颜色值，无法解析时返回 `null`
     */
    @TryCatchReviewed
    fun parseRgbaColor(rgbaOrHex: String?): Int? {
        if (rgbaOrHex == null) return null
        if (nonBlankOrNull(rgbaOrHex) == null) return null
        return runCatching {
            when {
                // Handles the rgba(r, g, b, a) form. The three channels are integers clamped to
                // 0..255, and the optional fourth part is a 0..1 fraction scaled to 0..255. For
                // example, "rgba(255, 0, 0, 0.5)" gets alpha (0.5 * 255).toInt() = 127, giving
                // 0x7FFF0000.
                rgbaOrHex.startsWith("rgba(") -> {
                    val components = rgbaOrHex.substringAfter("rgba(")
                        .substringBeforeLast(")")
                        .split(",")
                        .map { it.trim() }
                    // Because runCatching is inline, this return null exits parseRgbaColor itself.
                    // A missing or non-integer channel therefore gives null without reaching the
                    // onFailure log.
                    val r = components.getOrNull(0)?.toIntOrNull()?.coerceAtLeast(0)?.coerceAtMost(255)
                        ?: return null
                    val g = components.getOrNull(1)?.toIntOrNull()?.coerceAtLeast(0)?.coerceAtMost(255)
                        ?: return null
                    val b = components.getOrNull(2)?.toIntOrNull()?.coerceAtLeast(0)?.coerceAtMost(255)
                        ?: return null
                    // A missing or non-numeric alpha means fully opaque (255).
                    val alpha = components.getOrNull(3)?.toFloatOrNull() ?: 1f
                    Color.argb(
                        (alpha * 255).toInt().coerceAtLeast(0).coerceAtMost(255),
                        r,
                        g,
                        b
                    )
                }

                rgbaOrHex.startsWith("#") -> {
                    // Color.parseColor does not accept the three-digit shorthand, so "#f0a" is
                    // expanded digit by digit to "#ff00aa". Every other length passes through
                    // unchanged, and Color.parseColor throws on any it cannot read.
                    val hex = if (rgbaOrHex.length == 4) {
                        "#${rgbaOrHex.replace("#", "").map { "$it$it" }.joinToString("")}"
                    } else {
                        rgbaOrHex
                    }
                    Color.parseColor(hex)
                }

                else -> Color.parseColor("#${rgbaOrHex.replace("#", "")}")
            }
        }.onFailure {
            XHSLog.errorAppLogWithThrowable(TAG, "parseRgbaColor failed for rgba: $rgbaOrHex", it)
        }.getOrNull()
    }

    fun resolveColor(@ColorRes resId: Int): Int {
        return ResourcesCompat.getColor(XYUtilsCenter.getApp().resources, resId, null)
    }

    /**
     * Does the same lookup as resolveColor; both pass a null Theme, so only the resource's plain
     * value is used.
     */
    fun resolveResColor(@ColorRes colorResId: Int): Int {
        return ResourcesCompat.getColor(XYUtilsCenter.getApp().resources, colorResId, null)
    }

    /**
     * -1 is the marker for "no night color", and it is also the ARGB value of opaque white
     * (0xFFFFFFFF). Passing white as nightColor therefore reuses color for night.
     */
    fun getSvgDrawable(@DrawableRes resId: Int, color: Int, nightColor: Int = -1): Drawable {
        return SkinResourcesUtils.getSuffixTintedVectorDrawable(resId, color, if (nightColor == -1) color else nightColor)
    }

    fun loadSvgDrawable(@DrawableRes resId: Int, color: Int): Drawable {
        // Applies the same tint for both day and night.
        return SkinResourcesUtils.getSuffixTintedVectorDrawable(resId, color, color)
    }
}
