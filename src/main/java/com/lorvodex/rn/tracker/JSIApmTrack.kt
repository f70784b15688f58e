/*
 * Records one JSI bridge call's name, parameters, response, success flag and error message. On
 * track, it writes them to the app log and sends an rn_jsi_bridge_monitor event through
 * TrackerApm.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.xhs.log.XHSLog

class JSIApmTrack {
    var bridgeName: String? = ""
    var params: String? = ""
    var response: String? = ""
    var isSuccess: String? = ""
    var errorMsg: String? = ""
    fun track() {
        XHSLog.infoAppLog("rn_jsi_bridge_monitor", "bridgeName: $bridgeName, params: $params, response: $response, isSuccess: $isSuccess, errorMsg: $errorMsg")
        TrackerApm.getInstance().trackNativeEvent(
            TrackerEventDetail.Builder.newBuilder()
                .eventName("rn_jsi_bridge_monitor")
                .sampleRate(1.0)
                .putString("bridge_name", bridgeName)
                .putString("params", params)
                .putString("response", response)
                .putString("is_success", isSuccess)
                .putString("error_msg", errorMsg)
        )
    }
}
