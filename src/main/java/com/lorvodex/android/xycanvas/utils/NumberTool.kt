/*
 * Converts loosely typed values, such as parsed JSON fields, into Int, Long, Float or Double,
 * returning a caller-supplied default instead of throwing. Values already of the target type pass
 * through unchanged. Other values are turned into strings, and a null or empty string yields the
 * default. String parses for Int, Float and Double are memoised in shared 200-entry LRU caches
 * keyed by the string, and any failure is logged and mapped to the default. Receiver-style
 * wrappers at the end forward to the same functions.
 */
package com.lorvodex.android.xycanvas.utils

import android.util.LruCache
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * Shared by safeToInt and safeToIntOrNull. Only exact integer parses are stored, not results of
 * the double fallback.
 */
val parseIntCache = LruCache<String, Int>(200)
val parseFloatCache = LruCache<String, Float>(200)
val parseDoubleCache = LruCache<String, Double>(200)

/**
 * 安全转换json到int，缓存
 */
@TryCatchReviewed
fun safeToInt(value: Any?, default: Int = 0): Int {
    return try {
        // A Long outside Int range wraps, since toInt keeps only the low 32 bits. Other Number
        // types, such as Double, go through their string form.
        when (value) {
            is Int -> value
            is Long -> value.toInt()
            else -> {
                val stringValue = value?.toString()
                if (stringValue.isNullOrEmpty()) {
                    default
                } else {
                    parseIntCache[stringValue] ?: try {
                        val tempInt = stringValue.toInt()
                        parseIntCache.put(stringValue, tempInt)
                        tempInt
                    } catch (e: Exception) {
                        // When the switch allows it, a decimal string is truncated toward zero, so
                        // "3.9" gives 3 and "-3.9" gives -3. Otherwise the error reaches the outer
                        // catch and the default is returned.
                        if (DslExpUtils.disableDoubleToInt()) {
                            throw e
                        }

                        val parseDouble: Int = stringValue.toDouble().toInt()
                        parseDouble
                    }
                }
            }
        }
    } catch (e: Exception) {
        Logger.logError("NumberTool", e) {
            "safeToInt解析异常｜返回default：${default}"
        }
        default
    }
}

@TryCatchReviewed
fun safeToLong(value: Any?, default: Long = 0L): Long {
    return try {
        when (value) {
            is Long -> value
            is Number -> value.toLong()
            else -> {
                val stringValue = value?.toString()
                if (stringValue.isNullOrEmpty()) {
                    default
                } else {
                    // There is no cache and no decimal fallback here, so "3.5" is logged and
                    // returns the default.
                    stringValue.toLong()
                }
            }
        }
    } catch (e: Exception) {
        Logger.logError("NumberTool", e) {
            "safeToLong解析异常|原值：$value｜返回default：$default"
        }

        default
    }
}

@TryCatchReviewed
fun safeToFloat(value: Any?, default: Float = 0F): Float {
    return try {
        // Int and other Number types are not matched here, so Int 5 becomes "5" and is parsed and
        // cached as 5.0.
        when (value) {
            is Float -> value
            is Double -> value.toFloat()
            is Long -> value.toFloat()
            else -> {
                val stringValue = value?.toString()
                if (stringValue.isNullOrEmpty()) {
                    default
                } else {
                    parseFloatCache[stringValue] ?: run {
                        val tempFloat = stringValue.toFloat()
                        parseFloatCache.put(stringValue, tempFloat)
                        tempFloat
                    }
                }
            }
        }
    } catch (e: Exception) {
        Logger.logError("NumberTool", e) {
            "safeToInt解析异常｜返回default：${default}"
        }
        default
    }
}

@TryCatchReviewed
fun safeToDouble(value: Any?, default: Double? = 0.0): Double? {
    return try {
        // A Float goes through its string form, so 0.1f yields 0.1 rather than the widened
        // 0.10000000149011612.
        when (value) {
            is Double -> value
            is Long -> value.toDouble()
            else -> {
                val stringValue = value?.toString()
                if (stringValue.isNullOrEmpty()) {
                    // The default may itself be null, so callers must handle a null result.
                    default
                } else {
                    parseDoubleCache[stringValue] ?: run {
                        val tempDouble = stringValue.toDouble()
                        parseDoubleCache.put(stringValue, tempDouble)
                        tempDouble
                    }
                }
            }
        }
    } catch (e: Exception) {
        Logger.logError("NumberTool", e) {
            "safeToDouble解析异常｜返回default：${default}"
        }
        default
    }
}

@TryCatchReviewed
fun safeToIntOrNull(value: Any?, default: Int? = null): Int? {
    return try {
        when (value) {
            is Int -> value
            is Long -> value.toInt()
            else -> {
                val stringValue = value?.toString()
                if (stringValue.isNullOrEmpty()) {
                    default
                } else {
                    // Follows the same path as safeToInt and shares its cache. Only the default
                    // differs, and it is null unless one is given.
                    parseIntCache[stringValue] ?: try {
                        val tempInt = stringValue.toInt()
                        parseIntCache.put(stringValue, tempInt)
                        tempInt
                    } catch (e: Exception) {
                        if (DslExpUtils.disableDoubleToInt()) {
                            throw e
                        }
                        val parseDouble: Int? = stringValue.toDouble().toInt()
                        parseDouble
                    }
                }
            }
        }
    } catch (e: Exception) {
        Logger.logError("NumberTool", e) {
            "safeToIntOrNull解析异常｜返回default：${default}"
        }
        default
    }
}

@TryCatchReviewed
fun String.toFloatOrZero(): Float {
    // No caching or logging is done here; text that fails to parse gives 0 instead of throwing.
    return if (this.isEmpty()) {
        0f
    } else {
        try {
            this.toFloat()
        } catch (e: Throwable) {
            0f
        }
    }
}

// Receiver forms of the converters above, as most callers write them.
@JvmName("safeToIntExt")
fun Any?.safeToInt(default: Int = 0): Int = safeToInt(this, default)

/**
 * Each receiver form needs its own JVM name, because otherwise it would compile to the same static
 * signature as the top-level function of the same name.
 */
@JvmName("safeToLongExt")
fun Any?.safeToLong(default: Long = 0L): Long = safeToLong(this, default)

@JvmName("safeToFloatExt")
fun Any?.safeToFloat(default: Float = 0F): Float = safeToFloat(this, default)

@JvmName("safeToDoubleExt")
fun Any?.safeToDouble(default: Double? = 0.0): Double? = safeToDouble(this, default)

@JvmName("safeToIntOrNullExt")
fun Any?.safeToIntOrNull(default: Int? = null): Int? = safeToIntOrNull(this, default)
