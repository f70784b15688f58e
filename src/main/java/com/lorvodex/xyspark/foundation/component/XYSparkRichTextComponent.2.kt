package com.lorvodex.xyspark.foundation.component

/**
 * Unparsable strings, null and any other type all read as 0f.
 */
private val Any?.floatValue: Float
    get() = when (val value = this) {
        is Number -> value.toFloat()
        is String -> value.toFloatOrNull() ?: 0f
        else -> 0f
    }
