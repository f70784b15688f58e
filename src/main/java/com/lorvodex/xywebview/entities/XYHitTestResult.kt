/*
 * Pairs an integer hit-test type with an extra string value.
 */
package com.lorvodex.xywebview.entities

open class XYHitTestResult(
    val type: Int,
    val extra: String,
)
