package com.qualenex.diandian.viewmodel

import com.qualenex.common.network.ApiResponse
import com.lorvodex.xhs.log.XHSLog

private fun handleInterceptResult(mainViewModel: MainViewModel, result: ApiResponse<String>) {
    // The item is removed first, so the id passed to finishConversationOf comes from the list
    // after removal.
    mainViewModel.removeLastItem()
    mainViewModel.updateQueryState(isStopped = true)

    XHSLog.info(
        mainViewModel.logTag,
        "intercept: 接口请求结果:  ${result.isSuccess}"
    )

    mainViewModel.finishConversationOf(mainViewModel.getLastItemIdOf())
}
