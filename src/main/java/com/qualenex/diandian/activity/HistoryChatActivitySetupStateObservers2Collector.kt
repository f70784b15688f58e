/*
 * Reacts to each emitted message list by showing or hiding the activity's empty state view. emit
 * hands the list and continuation to onMessagesUpdated, which returns Unit, so the coroutine
 * resumes without suspending. For an empty list, the history load state read from the view model
 * decides whether the empty state appears.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.viewmodel.ChatViewModel
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog
import android.view.View
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

internal class HistoryChatActivitySetupStateObservers2Collector(private val activity: HistoryChatActivity) :
    FlowCollector<List<Any?>> {

    override suspend fun emit(value: List<Any?>) {
        // Hands the caller's continuation to the body so the patch hook receives it.
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation -> onMessagesUpdated(value, continuation) }
    }

    fun onMessagesUpdated(list: List<Any?>, continuation: Continuation<Unit>): Any? {
        val result: PatchProxyResult = PatchProxy.proxy2Para(
            list, continuation, this, HistoryChatActivitySetupStateObservers2Collector::class.java, 90706
        )
        if (result.isSupported) {
            return result.result
        }
        // Read before the branch because only the empty-list case needs it.
        val value = HistoryChatActivity.chatViewModelOf(activity).historyLoadStateLive
            .value as ChatViewModel.HistoryLoadState?
        if (list.isNotEmpty()) {
            // For example, a list of three messages hides the layout and logs a count of 3.
            HistoryChatActivity.getBinding(activity).emptyStateLayout.visibility = View.GONE
            XHSLog.r(HistoryChatActivity.getLogTag(activity), "setupStateObservers: 有数据，隐藏空状态页面，消息数量=" + list.size)
        } else if (value == ChatViewModel.HistoryLoadState.SUCCESS || value == ChatViewModel.HistoryLoadState.IDLE) {
            // Only SUCCESS or IDLE show it; any other state, including null, leaves visibility
            // unchanged.
            HistoryChatActivity.showEmptyStateOf(activity)
        }
        return Unit
    }
}
