/*
 * Immutable holder of three optional lists, each null when absent.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import androidx.annotation.Keep

@Keep
data class MultiPolyline(
    val lineColors: List<String>? = null,
    val lineImages: List<String>? = null,
    val drawIndexes: List<Int>? = null
)
