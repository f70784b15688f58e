package com.lorvodex.xyspark.foundation.component

import com.lorvodex.commercial.beehive.entities.PriceStyle

private fun Any?.toStringMap(): Map<String, Any>? {
    val map = this as? Map<*, *> ?: return null
    // Only the keys are checked; values are cast unchecked, and an empty map passes.
    if (!map.keys.all { key -> key is String }) return null
    @Suppress("UNCHECKED_CAST")
    return map as Map<String, Any>
}

private fun Any?.toStringList(): List<String> {
    val list = this as? List<*> ?: return emptyList()
    return list.mapNotNull { it?.toString() }
}

private fun Any?.toMapList(): List<Map<String, Any>> {
    val list = this as? List<*> ?: return emptyList()
    // Elements that are not String-keyed maps are dropped.
    return list.mapNotNull { it.toStringMap() }
}

private fun normalizePlainNumber(raw: String): String {
    // Example: "1E+3" becomes "1000"; non-numeric text is returned unchanged.
    return raw.toBigDecimalOrNull()?.toPlainString() ?: raw
}

private fun Any?.toFloat(): Float? {
    return when (this) {
        is Number -> toFloat()
        is String -> toFloatOrNull()
        else -> null
    }
}

private fun Any?.toFloatOrZero(): Float {
    return toFloat() ?: 0f
}

/**
 * Numbers are truncated by toInt(), so 0.5 is false; strings must be exactly "true" or "false".
 */
private fun Any?.toBooleanOrDefault(default: Boolean): Boolean {
    return when (this) {
        is Boolean -> this
        is Number -> toInt() != 0
        is String -> toBooleanStrictOrNull() ?: default
        else -> default
    }
}

// "red_number" 样式按字重区分红色数字价格，其余样式只按字重区分
private fun resolvePriceStyle(colorStyle: String?, fontWeight: String?): PriceStyle {
    return if (colorStyle == "red_number") {
        when (fontWeight) {
            "normal" -> PriceStyle.RED_NUMBER_REGULAR
            "bold" -> PriceStyle.RED_NUMBER_BOLD
            else -> PriceStyle.RED_NUMBER_MEDIUM
        }
    } else {
        when (fontWeight) {
            "medium" -> PriceStyle.MEDIUM
            "bold" -> PriceStyle.BOLD
            else -> PriceStyle.NORMAL
        }
    }
}
