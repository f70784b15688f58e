/*
 * Keeps per-key progress in a concurrent map and averages it into one overall value.
 */
package com.lorvodex.uploader.api

import java.util.concurrent.ConcurrentHashMap

internal class ProgressHelper {
    val values = ConcurrentHashMap<String?, Double>()

    fun reset(list: List<String>) {
        values.clear()
        list.forEach {
            values[it] = 0.0
        }
    }

    fun totalProgress(): Double {
        var total = 0.0
        values.entries.forEach {
            total += it.value
        }
        // Every key weighs equally, e.g. 0.5 and 1.0 give 0.75; an empty map gives NaN.
        return total / values.size
    }

    fun put(key: String?, value: Double) {
        values[key] = value
    }
}
