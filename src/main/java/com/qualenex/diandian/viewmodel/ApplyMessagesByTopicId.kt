/*
 * Shows a topic's messages by appending cached entries for that topic to the caller's list,
 * applying text gaps and clearing selected products, then publishing the result to ChatViewModel.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.xhs.log.XHSLog

private fun applyMessagesByTopicId(
    topicId: Int?,
    list: MutableList<Any>,
    viewModel: ChatViewModel
) {
    // A null topicId skips the cache, so only entries already in list are shown.
    topicId?.let {
        val cacheList = ChatMessageCache.queryByTopic(viewModel.extraParams, it)
        XHSLog.infoAppLog(
            viewModel.scene, "loadMessageByTopicId: cacheList: ${cacheList.size}"
        )
        list.addAll(cacheList)
    }
    // 来自话题的消息
    ChatUtils.applyTextGap(list)
    val newList = ChatUtils.clearSelectedProducts(list)

    viewModel.messagesFlow.value = newList
    viewModel.updateDeepResearchGuideButtonVisibility()
    viewModel.appendList(newList)
    viewModel.visibleLiveData.postValue(true)
}
