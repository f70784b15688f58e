/*
 * Fetches the long-link configuration for the current user. When the request succeeds and the dns
 * field is non-null, it logs the data and saves that field as JSON under "longlink_ip_list". A
 * failure or a missing dns field leaves the stored value unchanged.
 */
package com.qualenex.diandian.viewmodel

import com.google.gson.Gson
import com.qualenex.common.account.AccountManager
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV

private suspend fun MainViewModel.requestLongLinkConfig() {
    val dataResult = repository.getLongLinkConfig(AccountManager.getUserId())
    if (dataResult.isSuccess) {
        if (dataResult.data?.dns != null) {
            XHSLog.infoAppLog(logTag, "requestLongLinkConfig: data: ${dataResult.data}")
            XhsKV.getDefaultKV().putString(
                "longlink_ip_list",
                Gson().toJson(dataResult.data?.dns)
            )
        }
    }
}
