/*
 * Holds a bubble's layout and appearance settings, with JSON keys mapped through Gson's
 * SerializedName and all sizes in dp. Callers read the public dimensions directly. Corner radii
 * are turned into pixels by passing a display scale to getCornerRadii. Color strings are parsed
 * into ARGB ints on demand, and the dark variant wins when it is set.
 */
package com.lorvodex.dots.component.bubble

import android.graphics.Color
import com.google.gson.annotations.SerializedName

/**
 * Each per-corner override is nullable and falls back to cornerRadiusDp. Each color pair falls
 * back from its dark entry to its light entry.
 */
data class DotsBubbleStyle(
    @SerializedName("alignment") val alignment: String = "start",
    @SerializedName("max_width_percent") val maxWidthPercent: Float = 1.0f,
    @SerializedName("width_mode") val widthMode: DotsBubbleWidthMode = DotsBubbleWidthMode.FILL,
    @SerializedName("margin_start") val marginStartDp: Float = 0f,
    @SerializedName("margin_end") val marginEndDp: Float = 0f,
    @SerializedName("background_color") private val backgroundColor: String? = null,
    @SerializedName("background_color_dark") private val backgroundColorDark: String? = null,
    @SerializedName("corner_radius") val cornerRadiusDp: Float = 16f,
    @SerializedName("corner_top_start") private val cornerTopStartDp: Float? = null,
    @SerializedName("corner_top_end") private val cornerTopEndDp: Float? = null,
    @SerializedName("corner_bottom_start") private val cornerBottomStartDp: Float? = null,
    @SerializedName("corner_bottom_end") private val cornerBottomEndDp: Float? = null,
    @SerializedName("single_line_corner_radius") private val singleLineCornerRadiusDp: Float? = null,
    @SerializedName("single_line_corner_top_start") private val singleLineCornerTopStartDp: Float? = null,
    @SerializedName("single_line_corner_top_end") private val singleLineCornerTopEndDp: Float? = null,
    @SerializedName("single_line_corner_bottom_start") private val singleLineCornerBottomStartDp: Float? = null,
    @SerializedName("single_line_corner_bottom_end") private val singleLineCornerBottomEndDp: Float? = null,
    @SerializedName("multi_line_corner_radius") private val multiLineCornerRadiusDp: Float? = null,
    @SerializedName("multi_line_corner_top_start") private val multiLineCornerTopStartDp: Float? = null,
    @SerializedName("multi_line_corner_top_end") private val multiLineCornerTopEndDp: Float? = null,
    @SerializedName("multi_line_corner_bottom_start") private val multiLineCornerBottomStartDp: Float? = null,
    @SerializedName("multi_line_corner_bottom_end") private val multiLineCornerBottomEndDp: Float? = null,
    @SerializedName("padding_start") val paddingStartDp: Float = 0f,
    @SerializedName("padding_end") val paddingEndDp: Float = 0f,
    @SerializedName("padding_top") val paddingTopDp: Float = 0f,
    @SerializedName("padding_bottom") val paddingBottomDp: Float = 0f,
    @SerializedName("elevation") val elevationDp: Float = 0f,
    @SerializedName("shadow_color") private val shadowColor: String? = null,
    @SerializedName("shadow_color_dark") private val shadowColorDark: String? = null,
    val topMargin: Float = 0f
) {
    fun resolveBackgroundColor(isDark: Boolean): Int? {
        // The light color is used when not in dark mode, or when no dark color was given.
        val color = if (isDark && backgroundColorDark != null) backgroundColorDark else backgroundColor
        // Color.parseColor throws on unrecognized strings, and that is caught here. A null result
        // therefore means either no color was set or it could not be parsed; for example,
        // "#FF0000" yields 0xFFFF0000.
        return try { color?.let { Color.parseColor(it) } } catch (e: Exception) { null }
    }

    // Returns eight values, an x and y radius per corner, clockwise from top-left as
    // GradientDrawable.setCornerRadii expects. Start is always placed on the left.
    fun getCornerRadii(scale: Float): FloatArray {
        // With cornerRadiusDp 16, cornerTopStartDp 4 and scale 2, the result is
        // [8,8,32,32,32,32,32,32].
        val tl = (cornerTopStartDp ?: cornerRadiusDp) * scale
        val tr = (cornerTopEndDp ?: cornerRadiusDp) * scale
        val br = (cornerBottomEndDp ?: cornerRadiusDp) * scale
        val bl = (cornerBottomStartDp ?: cornerRadiusDp) * scale
        // Radius pairs in order: top-start, top-end, bottom-end, bottom-start
        return floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
    }

    // Uses the same dark-over-light fallback and parse-or-null rule as resolveBackgroundColor.
    fun resolveShadowColor(isDark: Boolean): Int? {
        val color = if (isDark && shadowColorDark != null) shadowColorDark else shadowColor
        return try { color?.let { Color.parseColor(it) } } catch (e: Exception) { null }
    }
}
