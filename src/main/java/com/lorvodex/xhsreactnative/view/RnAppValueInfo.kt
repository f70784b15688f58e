/*
 * Holds app and artifact version strings plus a platform value, preserved from shrinking.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
data class RnAppValueInfo(
    val appVersion: String,
    val artifactName: String,
    val artifactVersion: String,
    val platform: RnDataType<String>
)
