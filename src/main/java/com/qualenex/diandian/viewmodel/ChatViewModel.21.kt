package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.RequestHistoryBean
import com.qualenex.diandian.model.AckPayload
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.SendMessage
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.DRHintSessionManager
import com.qualenex.diandian.utils.Utils
import com.qualenex.loading.LoadingData
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import com.lorvodex.longlink.message.UpMessage
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class ChatViewModel : ViewModel() {

    /**
     * 加载会话的最新片段
     * @param chatId 会话 ID
     * @return 本次加载的结果
     */
    suspend fun fetchLatestSegment(chatId: String): LatestSegmentResult {
        val requestData = RequestHistoryBean(chatId = chatId)
        val response = chatRepository.history(requestData)
        if (!response.isSuccess) {
            XHSLog.h(logTag,
                "fetchLatestSegment: failed, chatId=$chatId code=${response.code}"
            )
            // On failure the chatId is still returned so the caller can match the empty result to
            // its chat.
            return LatestSegmentResult(emptyList(), false, chatId)
        }
        val result = getHistoryViewModel().parseHistory(
            response.data,
            isOldest = false
        )
        // Only the chat currently shown may move the tracked sequence, so a late reply for a chat
        // the user has left leaves it alone.
        if (chatId == currentChatId) {
            //遍历HistoryMessage，获取最大的seqId
            val maxSeqId = response.data?.messages?.mapNotNull { it.seqId }?.lastOrNull() ?: 0
            // The tracked value only moves forward and is never lowered by an older segment.
            if (maxSeqId > connectState) {
                connectState = maxSeqId
            }
            XHSLog.r(logTag, "fetchLatestSegment: ok, chatId=$chatId size=${result.size} serverMaxSeqId=$maxSeqId tracked=$connectState")
        }
        return LatestSegmentResult(result, true, chatId)
    }

    /**
     * 处理分享数据
     * 从 ShareSession 获取分享数据并发送到会话
     * 如果非分享进入，跳过
     */
    fun processShareData() {
        val isShareSessionReady = ShareSession.isSessionReady()
        // Read before any early return, so it is fetched even when the method then bails out.
        val shareData = ShareSession.takeShareData()

        // 非分享进入，不处理分享数据
        if (!isShareSessionReady) {
            XHSLog.r(logTag, "processShareData: 非分享进入，跳过处理分享数据")
            return
        }

        // When busy the share data is dropped without a toast.
        if (ChatUtils.isBusy()) return

        XHSLog.r(logTag, "processShareData: 处理分享数据")

        if (shareData == null) {
            XHSToast.h(R.string.share_failed_tip)
            XHSLog.h(logTag, "processShareData shareData is null")
            return
        }

        viewModelScope.launch {
            if (getReadyCompletion(this@ChatViewModel).isCompleted) {
                handleShareData(this@ChatViewModel, shareData)
                return@launch
            }

            XHSLog.r(logTag, "processShareData: 等待首屏就绪")
            // Waits at most 5 seconds; on timeout this yields null instead of throwing, and the
            // share data is still handled with the first screen not ready.
            withTimeoutOrNull(5000L) {
                getReadyCompletion(this@ChatViewModel).await()
            }
            XHSLog.r(logTag, "processShareData: 首屏等待结束, ready=${getReadyCompletion(this@ChatViewModel).isCompleted}")

            handleShareData(this@ChatViewModel, shareData)
        }
    }







    /**
     * 发送深度研究规划消息
     *
     * @param message 消息模型
     */
    fun sendDRPlaningMessage(message: SendMessage, onSuccess: () -> Unit, onFailed:() -> Unit) {
        // The busy check calls onFailed directly on the caller's thread, not through the main
        // dispatcher.
        if (ChatUtils.isBusy()) {
            onFailed()
            return
        }
        XHSLog.r(logTag,"sendDRPlaningMessage: SendMessage：$message")
        val upMessage = UpMessage().apply {
            serviceId = "diandian2nd"
            timeout = 10000
            retryCount = 3
            bizId = "diandian_app"
            body = Utils.toJsonBytes(message)
        }
        longLinkClient?.i(upMessage, object : Callback {
            override fun onSuccess(result: Result) {
                try {
                    val resultBody = result.body
                    if (resultBody == null) {
                        return
                    }
                    val payloadStr = Utils.bytesToString(resultBody)
                    XHSLog.r(logTag,"sendDRPlaningMessage: payloadStr=$payloadStr")
                    val payload = Gson().fromJson(payloadStr, AckPayload::class.java)
                    // Only an explicit true counts as success; a null payload or result is a
                    // failure.
                    val isSuccess = payload?.result?.success == true
                    if (isSuccess) {
                        // Both callbacks are posted to the main dispatcher so UI work inside them
                        // runs on the main thread.
                        viewModelScope.launch(Dispatchers.Main) {
                            onSuccess()
                        }
                    } else {
                        viewModelScope.launch(Dispatchers.Main) {
                            onFailed()
                        }
                    }
                } catch (e: Exception) {
                    XHSLog.j(logTag,"sendDRPlaningMessage: parse error",e)
                    viewModelScope.launch(Dispatchers.Main) {
                        onFailed()
                    }
                }
            }

            override fun onFailed(code: Int, info: String) {
                XHSLog.h(logTag,"sendDRPlaningMessage #onFailed: code=$code, info=$info")
                viewModelScope.launch(Dispatchers.Main) {
                    onFailed()
                }
            }

        })
    }

    /**
     * Loading 曝光埋点
     */
    fun trackLoadingImpression(loadingData: LoadingData) {
        // A value of 0 or less means no start time is recorded, so nothing is tracked.
        if (lastActiveTime <= 0) {
            return
        }
        val duration = (System.currentTimeMillis() - lastActiveTime).toInt()
        // "Long" when the detail has a non-empty summary, otherwise "short".
        val loadingType = if (loadingData.detail?.summary?.isNotEmpty() == true) "长" else "短"
        val content = loadingData.content
        val title = loadingData.detail?.allSteps?.firstOrNull()?.reportTitle ?: ""

        XHSLog.r(
            logTag,
            "trackLoadingImpression: duration=$duration, loadingType=$loadingType, content=$content, title=$title"
        )

        UBATrackerUtils.trackLoadingImpression(
            duration = duration,
            loadingType = loadingType,
            content = content,
            title = title,
            pageSource = pageSource
        )
     }

    /**
     * 添加消息到列表
     * loading 展示时长不足时延迟添加
     */
    fun addChatMessage(message: Any, forceToBottom: Boolean) {
        XHSLog.r(logTag, "addChatMessage: 收到消息 ${message::class.java.simpleName}")

        val currentTime = System.currentTimeMillis()
        val loadingDisplayTime = currentTime - loadingStartTime
        // Delay only once loading has started. E.g. start 1000, now 1300, lastLoadTime 500: shown
        // 300 ms < 500, so delayed.
        val needDelay = loadingStartTime > 0 && loadingDisplayTime < lastLoadTime
        if (message is ChatAnswerClarifyCard) {
            retryPendingClarifyCards()
            // An empty researchId leaves the current research and old hint buttons untouched.
            if (message.researchId.isNotEmpty()) {
                DRHintSessionManager.setCurrentResearchId(message.researchId)
                hideOldDrHintButtons(message.researchId)
            }
        }
        XHSLog.r(
            logTag,
            "addChatMessage: loadingStartTime=$loadingStartTime, loadingDisplayTime=${loadingDisplayTime}ms, needDelay=$needDelay"
        )

        viewModelScope.launch {
            addChatMessageInternal(
                needDelay = needDelay,
                loadingDisplayTime = loadingDisplayTime,
                message = message,
                forceToBottom = forceToBottom,
                viewModel = this@ChatViewModel
            )
        }
    }

    /**
     * 开始时间戳更新
     */
    fun recordStartTime(): Boolean {
        lastMessageTime = System.currentTimeMillis()
        // Always returns false.
        return false
    }

    /**
     * 根据当前状态刷新列表或加载更多历史
     */
    fun restartLoading() {
        if (isLastDivider()) {
            updateRenderList()
        } else {
            loadMoreHistory(true)
        }
        onVisibilityChanged(false)
    }

    /**
     * 发送定位允许/拒绝消息
     */
    fun sendDeepResearchLocationMessage(isAllow: Boolean) {
        // Falls back to the active research ID, then to an empty string.
        val taskId = currentTaskId ?: getActiveResearchId() ?: ""
        val operation = if (isAllow) "locate_allow" else "locate_deny"

        XHSLog.r(logTag, "sendDeepResearchLocationMessage: isAllow=$isAllow, operation=$operation, researchId=$taskId")

        // The research ID is cleared whether the send succeeds or fails.
        sendDRPlaningMessage(
            message = buildDeepResearchMessage(taskId, operation, null),
            onSuccess = {
                XHSLog.r(logTag, "sendDeepResearchLocationMessage: 发送成功")
                updateResearchId(null)
            },
            onFailed = {
                XHSLog.h(logTag, "sendDeepResearchLocationMessage: 发送失败")
                updateResearchId(null)
            }
        )
    }

}
