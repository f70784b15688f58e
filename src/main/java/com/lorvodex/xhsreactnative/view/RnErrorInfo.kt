/*
 * Request body for RnErrorReportService: seven sections, each an RnDataType wrapper whose value
 * may be null.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
internal data class RnErrorInfo(
    val app: RnDataType<RnAppValueInfo?>,
    val mob: RnDataType<RnMobValueInfo?>,
    val dvc: RnDataType<RnDvcValueInfo?>,
    val network: RnDataType<RnNetworkValueInfo?>,
    val browser: RnDataType<RnBrowserInfo?>,
    val user: RnDataType<RnUserInfo?>,
    val frontApmTracker: RnDataType<RnFrontApmTrackerInfo?>,
)
