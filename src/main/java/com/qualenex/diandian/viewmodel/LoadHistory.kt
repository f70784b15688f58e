/*
 * Waits for a preloaded history result and passes its list, success flag, server chat id, error
 * code and max seq id to ChatViewModel.updateList.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.manager.ChatHistoryPreloader
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Deferred
import java.util.concurrent.CancellationException

private suspend fun loadHistory(deferred: Deferred<ChatHistoryPreloader.Result>, viewModel: ChatViewModel) {
    // A cancelled preload clears the view model state and returns without applying anything.
    val result = try {
        deferred.await()
    } catch (e: CancellationException) {
        XHSLog.infoAppLog(viewModel.scene, "loadHistory: preloaded cancelled, fallback to direct request")
        viewModel.clearState()
        return
    }
    viewModel.updateList(
        result.list,
        result.isSuccess,
        result.serverChatId,
        result.errorCode,
        result.maxSeqId,
    )
}
