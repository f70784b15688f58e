/*
 * Fills an AnimKeyFrame from AnimTransforms and reads loosely typed values with fallbacks.
 * copyFrom writes the start values into the keyframe. Each update function then compares a target
 * transform with those stored values and records the difference for its group, with a has…Delta
 * flag, leaving the stored values unchanged. clampProgress limits opacity to 0..1 on both paths.
 * The opt… extensions convert either a Gson JsonElement or a plain Kotlin value to the wanted
 * type, falling back to the given default.
 */
package com.lorvodex.android.xycanimation.utils

import com.google.gson.JsonElement
import com.lorvodex.android.xycanimation.data.AnimKeyFrame
import com.lorvodex.android.xycanimation.data.AnimTransform

/**
 * Unlike the other update functions, this one clears hasOpacityDelta when the value is unchanged, so the
 * flag always reflects the latest call.
 */
internal fun updateAlpha(animTransform: AnimTransform, info: AnimKeyFrame) {
    // Clamped the same way as copyFrom, so an out-of-range input matching the stored value gives
    // no delta. Example: opacity 1.4 becomes 1; stored 0.25 gives opacityDelta 0.75.
    val next = clampProgress(animTransform.opacity)
    if (info.opacity != next) {
        info.opacityDelta = next - info.opacity
        info.hasOpacityDelta = true
    } else {
        info.hasOpacityDelta = false
    }
}

/**
 * Deltas are taken against whatever info already holds, such as values written by copyFrom. If
 * nothing differs, the flag and the old deltas are left as they were, so an earlier true stays
 * set. Example: stored originX 10 and target 30 give originDeltaX 20.
 */
internal fun updateOrigin(animTransform: AnimTransform, info: AnimKeyFrame) {
    val originX = animTransform.originX
    val originY = animTransform.originY
    if (originX != info.originX || originY != info.originY) {
        info.hasOriginDelta = true
        info.originDeltaX = originX - info.originX
        info.originDeltaY = originY - info.originY
    }
}

/**
 * If only one axis differs, all three deltas are still written, so the unchanged axes get 0.
 * Example: only z goes from 0 to 90, giving deltas 0, 0 and 90.
 */
internal fun updateRotation(animTransform: AnimTransform, info: AnimKeyFrame) {
    val x = animTransform.rotateX
    val y = animTransform.rotateY
    val z = animTransform.rotateZ
    if (x != info.rotateX || y != info.rotateY || z != info.rotateZ) {
        info.hasRotateDelta = true
        info.rotateDeltaX = x - info.rotateX
        info.rotateDeltaY = y - info.rotateY
        info.rotateDeltaZ = z - info.rotateZ
    }
}

internal fun updateScale(animTransform: AnimTransform, info: AnimKeyFrame) {
    val x = animTransform.scaleX
    val y = animTransform.scaleY
    if (x != info.scaleX || y != info.scaleY) {
        info.hasScaleDelta = true
        info.scaleDeltaX = x - info.scaleX
        info.scaleDeltaY = y - info.scaleY
    }
}

internal fun updateSkew(animTransform: AnimTransform, info: AnimKeyFrame) {
    val x = animTransform.skewX
    val y = animTransform.skewY
    if (x != info.skewX || y != info.skewY) {
        info.hasSkewDelta = true
        info.skewDeltaX = x - info.skewX
        info.skewDeltaY = y - info.skewY
    }
}

internal fun updateTranslation(animTransform: AnimTransform, info: AnimKeyFrame) {
    val x = animTransform.translateX
    val y = animTransform.translateY
    val z = animTransform.translateZ
    if (x != info.translateX || y != info.translateY || z != info.translateZ) {
        info.hasTranslateDelta = true
        info.translateDeltaX = x - info.translateX
        info.translateDeltaY = y - info.translateY
        info.translateDeltaZ = z - info.translateZ
    }
}

/**
 * Copies every value field but sets no delta or flag; only opacity is clamped. Perspective is
 * copied here but has no update function in this file.
 */
internal fun copyFrom(from: AnimTransform, info: AnimKeyFrame) {
    info.translateX = from.translateX
    info.translateY = from.translateY
    info.translateZ = from.translateZ
    info.scaleX = from.scaleX
    info.scaleY = from.scaleY
    info.rotateX = from.rotateX
    info.rotateY = from.rotateY
    info.rotateZ = from.rotateZ
    info.skewX = from.skewX
    info.skewY = from.skewY
    info.originX = from.originX
    info.originY = from.originY
    info.opacity = clampProgress(from.opacity)
    info.perspective = from.perspective
}

/**
 * A NaN input fails both comparisons and is returned unchanged.
 */
internal fun clampProgress(value: Float): Float {
    return when {
        value < 0f -> 0f
        value > 1f -> 1f
        else -> value
    }
}

/**
 * JSON null and non-primitive elements give the default. A string primitive is parsed by Gson,
 * which throws if the text is not a number. Long and other boxed types also fall back to the
 * default.
 */
internal fun Any?.optFloat(defaultValue: Float): Float {
    return when (val value = this) {
        is JsonElement -> if (value.isJsonPrimitive && !value.isJsonNull) {
            value.asFloat
        } else {
            defaultValue
        }
        is Float -> value
        is Double -> value.toFloat()
        is Int -> value.toFloat()
        else -> defaultValue
    }
}

/**
 * Float and Double truncate toward zero, so 2.9 gives 2; NaN gives 0.
 */
internal fun Any?.optLong(defaultValue: Long): Long {
    return when (val value = this) {
        is JsonElement -> if (value.isJsonPrimitive && !value.isJsonNull) {
            value.asLong
        } else {
            defaultValue
        }
        is Float -> value.toLong()
        is Double -> value.toLong()
        is Int -> value.toLong()
        else -> defaultValue
    }
}

/**
 * A Kotlin Long is not matched and gives the default, even though a JSON number of the same value
 * converts.
 */
internal fun Any?.optInt(defaultValue: Int): Int {
    return when (val value = this) {
        is JsonElement -> if (value.isJsonPrimitive && !value.isJsonNull) {
            value.asInt
        } else {
            defaultValue
        }
        is Int -> value
        is Double -> value.toInt()
        is Float -> value.toInt()
        else -> defaultValue
    }
}

/**
 * A numeric or boolean JSON primitive returns its text, so 3 gives "3". A non-String Kotlin value
 * gives the default.
 */
internal fun Any?.optString(defaultValue: String): String {
    return when (val value = this) {
        is JsonElement -> if (value.isJsonPrimitive && !value.isJsonNull) {
            value.asString
        } else {
            defaultValue
        }
        is String -> value
        else -> defaultValue
    }
}
