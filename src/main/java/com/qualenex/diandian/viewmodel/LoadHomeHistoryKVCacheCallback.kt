/*
 * Shows cached home history when it arrives. An empty list is only logged, while a non-empty one
 * is appended with flags and marks the first screen ready. viewModel must be set before invoke, or
 * the lateinit access throws.
 */
package com.qualenex.diandian.viewmodel

import com.lorvodex.xhs.log.XHSLog

private class LoadHomeHistoryKVCacheCallback : Function1<List<Any>, Unit> {
    lateinit var viewModel: ChatViewModel

    override fun invoke(historyKVList: List<Any>) {
        XHSLog.infoAppLog(
            viewModel.scene,
            "init: 获取历史记录成功，数量为 ${historyKVList.size}"
        )
        // 缓存命中时先展示缓存的历史记录
        if (historyKVList.isNotEmpty()) {
            viewModel.appendMessagesWithFlags(messages = historyKVList)
            viewModel.onFirstScreenReady("loadHomeHistoryKVCache hit, size=${historyKVList.size}")
        }
    }
}
