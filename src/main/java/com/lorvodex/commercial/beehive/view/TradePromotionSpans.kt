/*
 * Coerces loosely typed values into booleans, numbers, strings, string-keyed maps, map lists and
 * color ints, and paints a tag background. These values come from maps that may arrive already
 * parsed or as JSON text. Map and list parsing uses Gson, and a parse error yields null or an
 * empty list rather than an exception. The drawing helper fills a path built from corner values,
 * optionally with a linear gradient, and then strokes it.
 */
package com.lorvodex.commercial.beehive.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlin.math.roundToInt

internal fun Any?.toBooleanOrDefault(defaultValue: Boolean): Boolean = when (this) {
    is Boolean -> this
    is Number -> toInt() != 0
    is String -> toBooleanStrictOrNull() ?: defaultValue
    else -> defaultValue
}

internal fun Any?.toFloatOrDefault(defaultValue: Float): Float = when (this) {
    is Number -> toFloat()
    is String -> toFloatOrNull() ?: defaultValue
    else -> defaultValue
}

internal fun Any?.toIntOrDefault(defaultValue: Int): Int = when (this) {
    is Number -> toInt()
    is String -> toIntOrNull() ?: defaultValue
    else -> defaultValue
}

internal fun Any?.toStringOrEmpty(): String = this?.toString().orEmpty()

// Strings are parsed as JSON objects; maps are accepted only when every key is a String.
internal fun Any?.toStringMap(): Map<String, Any?>? {
    if (this is String) {
        return try {
            // Gson decodes JSON numbers inside untyped maps as Double, which is why the numeric
            // helpers accept any Number. The parsed map is checked again by the map branch, so
            // non-string keys are rejected.
            Gson().fromJson(this, Map::class.java).toStringMap()
        } catch (e: JsonSyntaxException) {
            null
        }
    }
    val map = this as? Map<*, *> ?: return null
    return if (map.keys.all { it is String }) {
        @Suppress("UNCHECKED_CAST")
        map as Map<String, Any?>
    } else {
        null
    }
}

// With isDarkMode the preferred keys win over the fallback keys; otherwise only the fallback keys count.
internal fun resolveColor(
    map: Map<String, Any?>,
    isDarkMode: Boolean,
    defaultColor: String,
    preferredKeys: List<String>,
    fallbackKeys: List<String>
): Int {
    // Within each key list, empty strings are skipped and the first non-empty value wins.
    val fallbackColor = fallbackKeys.firstNotNullOfOrNull { key -> map[key]?.toString()?.takeIf { it.isNotEmpty() } }
    val preferredColor = preferredKeys.firstNotNullOfOrNull { key -> map[key]?.toString()?.takeIf { it.isNotEmpty() } }
    // With preferred "#000000" and fallback "#FFFFFF", dark mode gives black and light mode gives
    // white.
    val primaryColor = if (isDarkMode) preferredColor ?: fallbackColor else fallbackColor
    // An unparsable color, including a bad defaultColor, ends as transparent.
    return parseColor(primaryColor ?: defaultColor) ?: Color.TRANSPARENT
}

/**
 * Empty strings count as values here; only nulls are skipped.
 */
internal fun Map<String, Any?>.firstNonNullValue(vararg keys: String): Any? {
    for (key in keys) {
        val value = this[key]
        if (value != null) {
            return value
        }
    }
    return null
}

// A missing or unparsable color gives defaultColor.
internal fun asColor(value: String?, defaultColor: Int): Int = value?.let { parseColor(it) } ?: defaultColor

// A string is read as a JSON array; only the entries that are string-keyed maps are kept.
internal fun asMapList(value: Any?): List<Map<String, Any?>> {
    val list = if (value is String) {
        try {
            Gson().fromJson(value, List::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    } else {
        value as? List<*>
    }
    // A malformed JSON string or a value that is not a list gives an empty list.
    return list.orEmpty().mapNotNull { it.toStringMap() }
}

internal fun parseColor(value: String): Int? {
    return try {
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws
        // IllegalArgumentException for anything else.
        Color.parseColor(value)
    } catch (e: IllegalArgumentException) {
        null
    }
}

internal fun Int.withAlpha(alpha: Float): Int {
    // The alpha is scaled, not replaced: an alpha of 200 at 0.5 becomes 100.
    val safeAlpha = alpha.coerceIn(0f, 1f)
    return Color.argb(
        (Color.alpha(this) * safeAlpha).roundToInt(),
        Color.red(this),
        Color.green(this),
        Color.blue(this)
    )
}

internal fun drawGradientBackground(
    canvas: Canvas,
    rect: RectF,
    fillColor: Int,
    strokeColor: Int,
    strokeWidth: Float,
    corners: CornerValues,
    gradient: GradientValues?,
    minStrokeWidth: Float
) {
    val path = corners.toPath(rect)
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = fillColor
        style = Paint.Style.FILL
        // The gradient coordinates are fractions of the rect, so startX 0 and endX 1 span its full
        // width. Null positions spread the colors evenly, and the shader supplies the fill colors
        // in place of fillColor.
        shader = gradient?.let {
            LinearGradient(
                rect.left + rect.width() * it.startX,
                rect.top + rect.height() * it.startY,
                rect.left + rect.width() * it.endX,
                rect.top + rect.height() * it.endY,
                it.colors,
                null,
                Shader.TileMode.CLAMP
            )
        }
    }
    canvas.drawPath(path, fillPaint)

    // The stroke is drawn only when it is visible, and its width is raised to at least
    // minStrokeWidth.
    if (Color.alpha(strokeColor) > 0 && strokeWidth > 0f) {
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = strokeColor
            style = Paint.Style.STROKE
            this.strokeWidth = strokeWidth.coerceAtLeast(minStrokeWidth)
        }
        canvas.drawPath(path, strokePaint)
    }
}
