/*
 * Adds fields to a TrackerEventDetail builder only when the value carries data, returning the same
 * builder so calls chain.
 */
@file:JvmName("XYSparkAPMManagerKt")

package com.lorvodex.xyspark.apm

import com.lorvodex.android.apm_core.TrackerEventDetail

/**
 * 将非空字符串放入 TrackerEventDetail

 */
fun TrackerEventDetail.Builder.putStringIfNotBlank(key: String, value: String?): TrackerEventDetail.Builder {
    // Null, empty and whitespace-only strings are skipped.
    if (!value.isNullOrBlank()) {
        putString(key, value)
    }
    return this
}

/**
 * 将大于0的数字放入 TrackerEventDetail

 */
fun TrackerEventDetail.Builder.putLongIfPositive(key: String, value: Long): TrackerEventDetail.Builder {
    if (value > 0L) {
        putLong(key, value)
    }
    return this
}
