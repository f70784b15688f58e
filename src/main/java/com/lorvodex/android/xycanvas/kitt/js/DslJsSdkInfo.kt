/*
 * Immutable holder for a JS SDK's version, zipMd5 and jsMd5, each nullable.
 */
package com.lorvodex.android.xycanvas.kitt.js

data class DslJsSdkInfo(
    val version: String? = null,
    val zipMd5: String? = null,
    val jsMd5: String? = null
)
