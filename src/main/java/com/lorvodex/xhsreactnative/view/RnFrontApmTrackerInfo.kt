/*
 * Wraps an InfraJsError payload for the frontApmTracker section of RnErrorInfo.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
internal data class RnFrontApmTrackerInfo(
    val InfraJsError: RnDataType<InfraJsError?>
)
