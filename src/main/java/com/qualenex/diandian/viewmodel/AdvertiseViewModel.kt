/*
 * Reports advertising conversion actions to a tracking service so that each known action is sent
 * once per status flag. reportAdvertiseAction checks the flag in AdvertiseReportStatus and
 * requires at least one device identifier. It MD5-hashes the identifiers and calls
 * requestAdvertiseTrack on the IO dispatcher. The flag is set only when the response reports
 * success.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiEmptyResponse
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.RequestAdvertiseTrack
import com.qualenex.diandian.service.AdvertiseService
import com.qualenex.diandian.utils.AdvertiseReportStatus
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdvertiseViewModel : ViewModel() {

    private val logTag = "dian-AdvertiseViewModel"


    /**
     * Register and Recall share the login flag, so once either succeeds both are skipped; any
     * unknown action name returns false and is sent every time.
     */
    private fun isActionReported(action: String): Boolean {
        return when (action) {
            AdvertiseAction.Activate.actionName -> AdvertiseReportStatus.isReportActivate()
            AdvertiseAction.Register.actionName -> AdvertiseReportStatus.isReportLogin()
            AdvertiseAction.Recall.actionName -> AdvertiseReportStatus.isReportLogin()
            AdvertiseAction.KeyBehavior.actionName -> AdvertiseReportStatus.isReportKeyBehavior()
            else -> false
        }
    }

    /**
     * Mirrors isActionReported; an unknown action sets no flag, which is why it is never skipped
     * later.
     */
    private fun markReported(action: String) {
        when (action) {
            AdvertiseAction.Activate.actionName -> AdvertiseReportStatus.setReportActivate(true)
            AdvertiseAction.Register.actionName -> AdvertiseReportStatus.setReportLogin(true)
            AdvertiseAction.Recall.actionName -> AdvertiseReportStatus.setReportLogin(true)
            AdvertiseAction.KeyBehavior.actionName -> AdvertiseReportStatus.setReportKeyBehavior(true)
        }
    }

    fun reportAdvertiseAction(
        action: String,
        imei: String,
        oaid: String
    ) {
        XHSLog.infoAppLog(logTag, "reportAdvertiseAction: action=$action, imei=$imei, oaid=$oaid")

        // 检查该 action 是否已上报
        if (isActionReported(action)) {
            XHSLog.infoAppLog(logTag, "reportAdvertiseAction: action=$action already reported, skip")
            return
        }

        // With only one identifier present, the missing one is sent as an empty string while the
        // other is hashed.
        if (imei.isEmpty() && oaid.isEmpty()) {
            XHSLog.warnAppLog(logTag, "reportAdvertiseAction: imei and oaid is empty, return")
            return
        }
        val imei_md5 = if (imei.isNotEmpty()) {
            MD5Util.getStringMd5(imei)
        } else {
            ""
        }

        val oaid_md5 = if (oaid.isNotEmpty()) {
            MD5Util.getStringMd5(oaid)
        } else {
            ""
        }
        // A failed or errored request leaves the flag unset, so the action is tried again on the
        // next call.
        viewModelScope.launch(Dispatchers.IO) {
            val res = requestAdvertiseTrack(action, imei_md5, oaid_md5)
            XHSLog.infoAppLog(logTag, "reportAdvertiseAction isSuccess:${res.isSuccess}  data: ${res.data}")
            
            if (res.isSuccess) {
                markReported(action)
            }
        }
    }

    private suspend fun requestAdvertiseTrack(action: String, imei: String, oaid: String): ApiResponse<Any> {
        val bean = RequestAdvertiseTrack(action = action, imei = imei, oaid = oaid)
        XHSLog.infoAppLog(logTag, "requestAdvertiseTrack: bean=$bean")
        // Exceptions from getting the service or from the call become ApiErrorResponse, and a null
        // result becomes ApiEmptyResponse, so the caller always receives a non-null response.
        val result = kotlin.runCatching {
            RebekaApi.getRebekaApi(AdvertiseService::class.java).advertiseTrack(bean)
        }
        return if (result.isSuccess) {
            result.getOrThrow() ?: ApiEmptyResponse()
        } else {
            result.exceptionOrNull()?.let { ApiErrorResponse<Any>(it) } ?: ApiEmptyResponse()
        }
    }

}
