package com.qualenex.diandian.viewmodel

import com.qualenex.common.account.AccountManager
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV

private suspend fun MainViewModel.requestLongLinkConfig() {
    val dataResult = repository.getLongLinkConfig(AccountManager.getUserId())
    if (dataResult.isSuccess) {
        // Failed or config-less responses leave longlink_ip_list unchanged; the config is stored
        // as JSON.
        if (dataResult.data?.config != null) {
            XHSLog.info(logTag, "requestLongLinkConfig: data: ${dataResult.data}")
            XhsKV.getDefault().putString(
                "longlink_ip_list",
                gson.toJson(dataResult.data?.config)
            )
        }
    }
}
