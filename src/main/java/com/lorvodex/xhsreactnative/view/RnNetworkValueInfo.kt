/*
 * Network section of RnErrorInfo; networkType is itself a string inside RnDataType.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
internal data class RnNetworkValueInfo(
    val networkType: RnDataType<String>
)
