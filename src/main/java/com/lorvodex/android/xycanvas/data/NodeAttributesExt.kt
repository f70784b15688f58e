/*
 * Reads typed rendering settings for a node from NodeAttributes: colors, gradients, corners,
 * stroke, text, image, button and Lottie options. Most functions look up one key through the
 * node's mapOf, keyOf, stringOf, floatOf, intOf or booleanOf helpers and fall back to an empty
 * string, zero, an empty list, true or null. Button colors come from a nested map picked by a
 * state name, and gradient values come from the nested "gradient_color" map. String options are
 * mapped onto Android Gravity and TextUtils, Fresco ScalingUtils and Lottie constants, and
 * dimension values go through Dimension.convertValueToPtOrPx as text.
 */
package com.lorvodex.android.xycanvas.data

import android.content.res.Resources
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.facebook.drawee.drawable.ScalingUtils

/**
 * The state string names a nested map; a missing map, a missing key or a null entry all yield "",
 * while a non-string value makes the cast throw.
 */
fun NodeAttributes.getButtonBackgroundColor(state: String): String {
    return mapOf(state)?.let { it["background_color"] } as String? ?: ""
}

fun NodeAttributes.getButtonStrokeColor(state: String): String {
    return mapOf(state)?.let { it["border_color"] } as String? ?: ""
}

fun NodeAttributes.getButtonTextColor(state: String): String {
    return mapOf(state)?.let { it["text_color"] } as String? ?: ""
}

fun NodeAttributes.getButtonDarkBackgroundColor(state: String): String {
    return mapOf(state)?.let { it["background_color_dark"] } as String? ?: ""
}

fun NodeAttributes.getButtonDarkStrokeColor(state: String): String {
    return mapOf(state)?.let { it["border_color_dark"] } as String? ?: ""
}

fun NodeAttributes.getButtonDarkTextColor(state: String): String {
    return mapOf(state)?.let { it["text_color_dark"] } as String? ?: ""
}

@Suppress("UNCHECKED_CAST")
fun NodeAttributes.getGradientColor(): List<String> {
    // The cast is unchecked, so list elements are not verified as strings here, only when later
    // read as String.
    return mapOf("gradient_color")?.let { it["color"] } as List<String>? ?: emptyList<String>()
}

@Suppress("UNCHECKED_CAST")
fun NodeAttributes.getDarkGradientColor(): List<String> {
    return mapOf("gradient_color")?.let { it["color_dark"] } as List<String>? ?: emptyList<String>()
}

fun NodeAttributes.getGradientOrientation(): GradientOrientationType {
    // A missing map or direction passes "" to GradientOrientationType.from.
    return GradientOrientationType.from(mapOf("gradient_color")?.let { it["direction"] } as String? ?: "")
}

/**
 * Uses the four per-corner radii when given, otherwise the uniform radius on every corner.
 */
fun NodeAttributes.getAllCorners(): FloatArray {
    val corners = getCorners()
    val radius = getRadius()

    return when {
        // Exactly four corner values win; otherwise a positive radius fills all four corners, e.g.
        // three corner entries with radius 8 give [8, 8, 8, 8], and radius 0 gives an empty array.
        corners.size == 4 -> return corners.toFloatArray()
        radius > 0 -> floatArrayOf(
            radius.toFloat(), radius.toFloat(),
            radius.toFloat(), radius.toFloat()
        )
        else -> floatArrayOf()
    }
}

@Suppress("UNCHECKED_CAST")
private fun NodeAttributes.getCorners(): List<Float> {
    val corners = keyOf("corners")
    // Each element is turned into text first, so numbers and unit strings both go through the same
    // conversion.
    if (corners is List<*>) {
        return corners.map { Dimension.convertValueToPtOrPx("$it") }
    }
    return corners as List<Float>? ?: emptyList()
}

private fun NodeAttributes.getRadius(): Int {
    // The converted value is truncated to Int, so 4.9 becomes 4 before getAllCorners turns it back
    // into a float.
    return keyOf("radius")?.let { Dimension.convertValueToPtOrPx("$it").toInt() } ?: 0
}

fun NodeAttributes.getBackgroundColor(): String {
    return stringOf("background_color") ?: ""
}

fun NodeAttributes.getDarkBackgroundColor(): String {
    return stringOf("background_color_dark") ?: ""
}

fun NodeAttributes.getStrokeColor(): String {
    return stringOf("border_color") ?: ""
}

fun NodeAttributes.getStrokeWidth(): Float {
    // Any value type is stringified before conversion; an absent key gives 0.
    return keyOf("border_width")?.let { Dimension.convertValueToPtOrPx("$it") } ?: 0F
}

fun NodeAttributes.getDarkStrokeColor(): String {
    return stringOf("border_color_dark") ?: ""
}

fun NodeAttributes.getTextStyle(): TextStyle {
    val textWeight = stringOf("font_weight")
    // font_weight takes precedence; when it is missing or empty, text_style is used, and "normal"
    // when that is missing too.
    if (textWeight.isNullOrEmpty()) {
        return TextStyle.from(stringOf("text_style") ?: "normal")
    }
    return TextStyle.from(textWeight)
}

fun NodeAttributes.getTextContent(): String {
    return stringOf("text_content") ?: ""
}

fun NodeAttributes.getFontFamily(): FontFamily {
    return FontFamily.from(stringOf("font_family") ?: "")
}

fun NodeAttributes.getLineSpacing(): Float {
    return floatOf("line_spacing")?.let {
        // The value is treated as dp and scaled by the system display metrics, e.g. 4 at density 2
        // gives 8 px; text_size below is returned unscaled.
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            it,
            Resources.getSystem().displayMetrics
        )
    } ?: 0F
}

fun NodeAttributes.getTextSize(): Float {
    return floatOf("text_size") ?: 0F
}

fun NodeAttributes.getTextColor(): String {
    return stringOf("text_color") ?: ""
}

fun NodeAttributes.getDarkTextColor(): String {
    return stringOf("text_color_dark") ?: ""
}

fun NodeAttributes.getEllipSize(): TextUtils.TruncateAt? {
    // A missing or unrecognized value gives null, leaving truncation unset.
    return when (stringOf("ellip_size")) {
        "middle" -> TextUtils.TruncateAt.MIDDLE
        "start" -> TextUtils.TruncateAt.START
        "end" -> TextUtils.TruncateAt.END
        else -> null
    }
}

fun NodeAttributes.getMaxLine(): Int {
    return intOf("max_lines") ?: 0
}

fun NodeAttributes.getTextGravity(): Int {
    // Any other value, including a missing one, falls to the same result as "left".
    return when (stringOf("alignment")) {
        "left" -> Gravity.START or Gravity.CENTER_VERTICAL
        "center" -> Gravity.CENTER
        "right" -> Gravity.END or Gravity.CENTER_VERTICAL
        else -> Gravity.START or Gravity.CENTER_VERTICAL
    }
}

fun NodeAttributes.getImageUrl(): String {
    return stringOf("src") ?: ""
}

fun NodeAttributes.getImageDarkUrl(): String {
    return stringOf("src_dark") ?: ""
}

fun NodeAttributes.getScaleType(): ScalingUtils.ScaleType? {
    // Unknown or missing values give null, so no scale type is chosen here.
    return when (stringOf("scale_type")) {
        "crop" -> ScalingUtils.ScaleType.CENTER_CROP
        "inside" -> ScalingUtils.ScaleType.CENTER_INSIDE
        "fitXY" -> ScalingUtils.ScaleType.FIT_XY
        else -> null
    }
}

fun NodeAttributes.buttonEnabled(): Boolean {
    // An absent key means enabled; lottieAutoPlay below follows the same default.
    return booleanOf("enabled") ?: true
}

fun NodeAttributes.lottieAutoPlay(): Boolean {
    return booleanOf("auto_play") ?: true
}

fun NodeAttributes.lottiePath(): String {
    return stringOf("path") ?: ""
}

/**
 * Null is kept so callers can tell an absent key from false.
 */
fun NodeAttributes.lottieLoop(): Boolean? {
    return booleanOf("loop")
}

fun NodeAttributes.lottieSpeed(): Float? {
    return floatOf("speed")
}

fun NodeAttributes.lottieImageAssetsFolder(): String {
    return stringOf("image_assets_folder") ?: ""
}

fun NodeAttributes.lottieRepeatCount(): Int? {
    return intOf("repeat_count")
}

fun NodeAttributes.lottieRepeatMode(): Int? {
    // "infinite" maps to RESTART like "restart"; how many repeats happen is read separately from
    // repeat_count.
    return when (stringOf("repeat_mode") ?: "") {
        "reverse" -> LottieDrawable.REVERSE
        "restart" -> LottieDrawable.RESTART
        "infinite" -> LottieDrawable.RESTART
        else -> null
    }
}

fun NodeAttributes.lottieRenderMode(): RenderMode? {
    // The -1 default matches no branch, so a missing key gives null, as does any code outside 0 to
    // 2.
    return when (intOf("render_mode") ?: -1) {
        0 -> RenderMode.AUTOMATIC
        1 -> RenderMode.HARDWARE
        2 -> RenderMode.SOFTWARE
        else -> null
    }
}
