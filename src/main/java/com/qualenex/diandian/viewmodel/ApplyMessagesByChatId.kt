/*
 * Rebuilds a chat's message list for display and hands it to ChatViewModel. Text gaps are applied
 * in place, ChatTime entries are removed and dividers are inserted again by ChatUtils, and
 * selected products are cleared. The result then goes to applyRenderedList with the anchor, to
 * messagesFlow and to appendList. A non-empty result sets history to SUCCESS and turns on
 * auto-scroll, while an empty one sets IDLE.
 */
package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.model.ChatTime
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun CoroutineScope.applyMessagesByChatId(
    list: MutableList<Any>,
    viewModel: ChatViewModel,
    chatId: String,
    anchorIndex: Int
) {
    ChatUtils.applyTextGap(list)
    // 过滤掉时间戳分割线
    val timeDividers = ArrayList<Any>()
    // Keeps every entry that is not a ChatTime, so old dividers are not carried into the rebuilt
    // list before insertTimeDividersWithAnswers adds new ones.
    for (element in list) {
        if (element !is ChatTime) {
            timeDividers.add(element)
        }
    }
    val newList = ChatUtils.insertTimeDividersWithAnswers(timeDividers)

    val renderedList = ChatUtils.clearSelectedProducts(newList)

    viewModel.applyRenderedList(
        chatId = chatId,
        originalList = renderedList,
        anchorIndex = anchorIndex
    )

    viewModel.messagesFlow.value = renderedList

    viewModel.updateDeepResearchGuideButtonVisibility()
    viewModel.appendList(renderedList)
    viewModel.visibleLiveData.postValue(true)
    if (renderedList.isNotEmpty()) {
        viewModel.historyLoadState.postValue(ChatViewModel.HistoryLoadState.SUCCESS)
        // 设置自动滚动并触发滚动事件
        viewModel.updateAutoScrollState(true)
        launch(Dispatchers.Main) {
            viewModel.updateFlags(false)
            XHSLog.infoAppLog(viewModel.scene, "loadMessageByChatId: 数据加载完成，触发滚动到底部")
        }
    } else {
        viewModel.historyLoadState.postValue(ChatViewModel.HistoryLoadState.IDLE)
    }
}
