/*
 * Holds the osVersion string used as the mob section of RnErrorInfo.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
internal data class RnMobValueInfo(
    val osVersion: String
)
