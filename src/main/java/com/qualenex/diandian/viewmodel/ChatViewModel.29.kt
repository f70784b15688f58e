package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

open class ChatViewModel : ViewModel() {

    /**
     * child chat 是否已经显示
     */
    fun isSubChatShown(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(
            this,
            ChatViewModel::class.java,
            93556
        )
        // When the patch proxy reports support, its result replaces this body.
        if (result.isSupported) return (result.result as Boolean)
        // A cache entry for draftText always reports the sub chat as hidden, whatever isSubChat
        // holds.
        if (ChatMessageCache.hasCache(draftText)) {
            return false
        }
        return isSubChat
    }

    fun loadPushPermission() {
        if (PatchProxy.proxyVoid0Para(this, ChatViewModel::class.java, 93883)) return
        viewModelScope.launch(Dispatchers.IO) {
            val result = chatRepository.getPermissionList()
            // On failure no setting is written, so the previously stored switches stay as they
            // were.
            if (result.success != true) {
                XHSLog.debugAppLog(scene, "loadPushPermission() fail, msg=${result.msg ?: "请求失败"}")
                return@launch
            }

            // A missing list turns both push switches off.
            val permissionList = result.data?.permissionList.orEmpty()
            val deepResearchPush = permissionList.contains("DEEP_RESEARCH_PUSH")
            val taskPush = permissionList.contains("TASK_PUSH")
            // 未返回权限列表时默认开启
            val personalizedSwitch = result.data?.permissionList?.contains("PERSONALIZED_SWITCH") ?: true

            Settings.setDeepResearchPushEnabled(deepResearchPush)
            Settings.setTaskPushEnabled(taskPush)
            Settings.setUserPersonalizedSwitch(personalizedSwitch)
            // Both personalization settings always receive the same value.
            Settings.setPersonalizedSwitch(personalizedSwitch)
        }
    }

    /**
     * 请求历史消息
     */
    fun requestHistoryDirect() {
        if (PatchProxy.proxyVoid0Para(
                this,
                ChatViewModel::class.java,
                93614
            )
        ) return
        historyViewModel.loadLatestPage(
            chatId = draftText,
            updateList = ::updateList
        )
    }

    /**
     * 获取锚点位置
     * @param messageId 目标消息ID
     * @param seqId 序列ID
     * @param chatId 聊天ID
     * @param callback 位置回调，返回目标消息在列表中的索引
     */
    fun getAnchorPosition(
        messageId: String,
        seqId: Int,
        chatId: String,
        callback: (Int) -> Unit
    ) {
        if (PatchProxy.proxyVoid4Para(
                messageId,
                seqId,
                chatId,
                callback,
                this,
                ChatViewModel::class.java,
                93887
            )
        ) return
        viewModelScope.launch {
            XHSLog.infoAppLog(
                deviceId,
                "getAnchorPosition() messageId=$messageId, seqId=$seqId, chatId=$chatId, " +
                        "isSubChat=$isSubChat"
            )

            // 参数校验
            if (messageId.isEmpty() || chatId.isEmpty()) {
                // Invalid ids end here without calling the callback.
                XHSLog.errorAppLog(
                    deviceId,
                    "getAnchorPosition() 参数无效: messageId=$messageId, chatId=$chatId, seqId=$seqId"
                )
                return@launch
            }

            // 优先等待首屏历史消息完成，确保当前列表已处于最新的已加载状态
            if (!readyCompletion.isCompleted) {
                XHSLog.infoAppLog(deviceId, "getAnchorPosition() 等待首屏数据就位...")
                // On timeout it goes on with whatever list is loaded at that moment.
                val ready = withTimeoutOrNull(5000L) { readyCompletion.await() }
                if (ready == null) {
                    XHSLog.warnAppLog(deviceId, "getAnchorPosition() 等待首屏数据超时(5s)，继续后续锚定")
                }
            }

            val currentList = renderListFlow.value
            // 1. 检查当前列表中是否包含目标消息
            val index = currentList.indexOfFirst { ChatUtils.getMessageId(it) == messageId }
            if (index >= 0) {
                // Auto scroll is switched off before the callback gets the index of the target.
                updateAutoScrollState(autoScroll = false)
                XHSLog.infoAppLog(deviceId, "getAnchorPosition() 在当前列表中找到目标消息，位置: $index")
                callback(index)
                return@launch
            }

            // 内存未命中时，若 seqId < 0，跳过历史请求，仅退化为打开会话首屏
            if (seqId < 0) {
                XHSLog.warnAppLog(
                    deviceId,
                    "getAnchorPosition() 内存未命中且 seqId<0，跳过历史请求，仅退化为打开会话首屏 messageId=$messageId, chatId=$chatId"
                )
                // The callback is never called on this path.
                return@launch
            }

            // 2. 列表中不存在，加载目标消息附近的历史消息
            val frontCount = 20

            // The request ends 20 past the target, e.g. seqId 100 asks up to 120. When this chat
            // is cached, the end is capped at the cached max seqId, e.g. a max of 110 gives 110.
            val seqIdEnd = if (!ChatMessageCache.hasCache(chatId)) {
                seqId + frontCount
            } else {
                Math.min(ChatMessageCache.getMaxSeqId(chatId), seqId + frontCount)
            }

            XHSLog.infoAppLog(
                deviceId,
                "getAnchorPosition() 当前列表中未找到目标消息，开始加载历史消息，目标seqId: $seqId, 请求seqId: $seqIdEnd"
            )

            val historyBean = RequestHistoryBean(
                seqId = seqIdEnd,
                chatId = chatId
            )

            val apiResponse = chatRepository.history(historyBean)
            if (apiResponse.isSuccess()) {
                // 解析历史消息
                val chatListItems = historyViewModel.parseHistory(
                    apiResponse.data
                )

                // 3. 在加载的历史消息中查找目标消息
                val targetIndex = chatListItems.indexOfFirst {
                    ChatUtils.getMessageId(it) == messageId
                }

                XHSLog.infoAppLog(
                    deviceId,
                    "getAnchorPosition() 在历史消息中查找结果，位置: $targetIndex, 列表大小: ${chatListItems.size}"
                )
                // A target outside the returned page leaves the list untouched and the callback
                // uncalled.
                if (targetIndex < 0) {
                    XHSLog.errorAppLog(
                        deviceId,
                        "getAnchorPosition() 在历史消息中未找到目标消息 messageId=$messageId, seqId=$seqId"
                    )
                    return@launch
                }

                // 4. 更新列表为包含历史消息的新列表
                updateAutoScrollState(autoScroll = false)
                // The list is replaced before the callback, so targetIndex points into the list
                // now rendered.
                renderListFlow.value = chatListItems

                // 5. 返回新列表中目标消息的位置
                callback(targetIndex)
            } else {
                // 加载失败
                XHSLog.errorAppLog(
                    deviceId,
                    "getAnchorPosition() 加载历史消息失败，messageId=$messageId, seqId=$seqId"
                )
            }
        }
    }

    /**
     * 定位锚点消息并插入 DeepResearch 卡片
     *
     * @param messageId 目标消息ID
     * @param seqId 序列ID
     * @param chatId 聊天ID
     * @param callback 回调
     */
    fun insertDRCardAtAnchor(
        messageId: String,
        seqId: Int,
        chatId: String,
        callback: (Int) -> Unit
    ) {
        if (PatchProxy.proxyVoid4Para(
                messageId,
                seqId,
                chatId,
                callback,
                this,
                ChatViewModel::class.java,
                93886
            )
        ) return
        viewModelScope.launch {
            loadAnchorPositionAndInsertDRCard(messageId, seqId, chatId, callback)
        }
    }

    /**
     * 设置聊天回调
     */
    fun setChatParseCallback(event: (String) -> Unit) {
        if (PatchProxy.proxyVoid1Para(
                event,
                this,
                ChatViewModel::class.java,
                93848
            )
        ) return
        chatParseUseCase.setChatParseCallback(event)
    }

}
