/*
 * Generic wrapper pairing a type label with a nullable value.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
class RnDataType<T>(
    val type: String,
    val value: T?,
)
