/*
 * Holds one dvceId string, used as the dvc section of RnErrorInfo.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
internal data class RnDvcValueInfo(
    val dvceId: String
)
