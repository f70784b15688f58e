/*
 * Fetches app update information through two endpoints, each wrapped in the base repository's
 * executeHttp so callers get an ApiResponse. The plain check uses the Rebeka client with no
 * arguments. The gray update check uses the Edith client, forwards the caller's parameter map,
 * passes enableDiskMirror to executeHttp and sends a user agent extended with the current network
 * type.
 */
package com.qualenex.diandian.repository

import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.BaseRepository
import com.qualenex.common.utils.AppUtils
import com.qualenex.diandian.bean.GrayUpgradeInfoResponse
import com.qualenex.diandian.bean.UpdateInfoResponse
import com.qualenex.diandian.service.UpdateInfoService
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.net.statusv2.enumeration.NetType

class UpgradeRepository : BaseRepository() {

    private fun buildUserAgent(): String {
        // A null network type is labelled the same as TYPE_UNKNOWN, so the suffix is always
        // Unknown, CellNetwork or WiFi, giving for example the base agent plus " NetType/WiFi".
        val netTypeForLog = when (NetStatusManager.getNetType()) {
            NetType.TYPE_UNKNOWN -> "Unknown"
            NetType.TYPE_MOBILE -> "CellNetwork"
            NetType.TYPE_WIFI -> "WiFi"
            null -> "Unknown"
        }
        return AppUtils.getUserAgent() + " " + "NetType/" + netTypeForLog
    }

    suspend fun getUpdateInfo(): ApiResponse<UpdateInfoResponse> =
        executeHttp {
            RebekaApi.getRebekaApi(UpdateInfoService::class.java).getUpdateInfo()
        }


    suspend fun checkGrayUpdate(
        paramMap: Map<String, String>,
        enableDiskMirror: Boolean,
    ): ApiResponse<GrayUpgradeInfoResponse> {
        return executeHttp(enableDiskMirror) {
            RebekaApi.getEdithApi(UpdateInfoService::class.java).checkGrayUpdate(
                paramMap,
                buildUserAgent()
            )
        }
    }
}
