package com.qualenex.diandian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.DianDianCommentCardBean
import com.qualenex.diandian.bean.DianDianGoodsCardBean
import com.qualenex.diandian.bean.DianDianNoteCardBean
import com.qualenex.diandian.bean.DianDianPersonalCardBean
import com.qualenex.diandian.bean.DianDianPoiCardBean
import com.qualenex.diandian.bean.DianDianShareMessageType
import com.qualenex.diandian.bean.DianDianWordCardBean
import com.qualenex.diandian.bean.IDianDianCardBean
import com.qualenex.diandian.bean.RequestShoppingSugBean
import com.qualenex.diandian.model.ChatAnswerClarifyCard
import com.qualenex.diandian.model.ChatAnswerClarifyCardV2
import com.qualenex.diandian.model.ChatAnswerGodCameraLoading
import com.qualenex.diandian.model.ChatDivider
import com.qualenex.diandian.model.ChatOpenLocationHint
import com.qualenex.diandian.model.LocationHintType
import com.qualenex.diandian.model.XhsCardData
import com.qualenex.diandian.report.apm.ChatApmReporter
import com.qualenex.diandian.share.ShareSession
import com.qualenex.diandian.skill.SkillModeManager
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

open class ChatViewModel : ViewModel() {

    /**
     * Lazy, so the manager is built on first use, after this ViewModel has finished constructing.
     */
    private val skillModeManager: Lazy<SkillModeManager> = lazy { SkillModeManager(this) }

    val messagesFlow = MutableStateFlow<List<Any>>(emptyList())

    val paymentRequestLiveData = MutableLiveData<PaymentRequestInfo>()

    private val extraParams = emptyMap<String, String>()

    private var clarifyMsgId: String? = null

    private var pendingStreamRetry: (((Boolean) -> Unit) -> Unit)? = null

    private val logTag2 = "dian-ChatVM"

    private var streamJob: Job? = null

    private var firstMessageTime = 0L

    private var firstAnswerTime = 0L

    private var conversationId: String? = null

    fun updateDividerText() {
        val dividerText = XYUtilsCenter.d().getString(R.string.chat_history_divider_text)
        // 更新内存消息流
        messagesFlow.update { messages ->
            messages.map {
                // Only dividers get the new text. The cache is updated too, so history restored
                // from it shows the same text.
                if (it is ChatDivider) it.copy(text = dividerText) else it
            }
        }
        // 同步更新缓存
        ChatMessageCache.updateDivider(getCurrentChatId(), dividerText)
    }

    fun processShareData(data: ShareSession.ShareData, type: DianDianShareMessageType) {
        prepareForShare()
        requestSugInfo(data)
        val cardBean: IDianDianCardBean? = when (type) {
            DianDianShareMessageType.NOTE -> data.shareInfo?.let { info ->
                runCatching { GsonUtils.a.a().g(info.A("info"), DianDianNoteCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.PRODUCT -> data.shareInfo?.let { info ->
                runCatching { GsonUtils.a.a().g(info.A("info"), DianDianGoodsCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.POI -> data.shareInfo?.let { info ->
                runCatching { GsonUtils.a.a().g(info.A("info"), DianDianPoiCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.COMMENT -> data.shareInfo?.let { info ->
                runCatching { GsonUtils.a.a().g(info.A("info"), DianDianCommentCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.PROFILE -> data.shareInfo?.let { info ->
                runCatching { GsonUtils.a.a().g(info.A("info"), DianDianPersonalCardBean::class.java) }.getOrNull()
            }
            DianDianShareMessageType.WORD_NOTE -> data.shareInfo?.let { info ->
                runCatching { GsonUtils.a.a().g(info.A("info"), DianDianWordCardBean::class.java) }.getOrNull()
            }
        }
        XHSLog.r(logTag2, "processShareData shareData cardInfo:$cardBean")
        val shareText = data.shareText
        // The message is sent only when the text exists and the card parsed and passes check().
        // Anything else shows a toast and tracks error 10004.
        if (shareText != null && cardBean != null && cardBean.check()) {
            UBATrackerUtils.trackShareCustomEvent(
                data.shareType,
                data.shareId,
                data.shareSource,
                data.shareText ?: "",
                false,
                data.shareChannel,
                extraInfo = data.extraInfo
            )
            // The enum name is passed as the card's type string.
            sendShareMessage(shareText, XhsCardData(cardBean, type.name))
        } else {
            XHSToast.h(R.string.share_failed_tip)
            UBATrackerUtils.trackShareCustomEvent(
                data.shareType,
                data.shareId,
                data.shareSource,
                data.shareText ?: "",
                shareChannel = data.shareChannel,
                errorCode = "10004",
                errorMsg = "分享数据异常, 数据字段缺失",
                extraInfo = data.extraInfo
            )
        }
    }

    fun requestTaskChatNotice() {
        val chatId = getCurrentChatId()
        // With no chat id there is nothing to request, so no coroutine is started.
        if (chatId.isEmpty()) {
            XHSLog.r(logTag2, "requestTaskChatNotice: chatId is empty, skip")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            runTaskChatNotice(chatId, this@ChatViewModel)
        }
    }

    fun updateClarifyCard(msgId: String) {
        // The update lambda may run more than once, so updatedCard holds the copy from the final
        // run. The cache is written only when some card matched msgId; state is set to 1 on every
        // card with that id.
        var updatedCard: ChatAnswerClarifyCard? = null
        messagesFlow.update { messages ->
            messages.map { msg ->
                if (msg is ChatAnswerClarifyCard && msg.msgId == msgId) {
                    val copied = msg.copy(
                        clarifyContent = msg.clarifyContent.copy(
                            state = 1
                        )
                    )
                    updatedCard = copied
                    copied
                } else {
                    msg
                }
            }
        }
        // 同步更新缓存
        updatedCard?.let {
            ChatMessageCache.updateClarifyCard(
                getCurrentChatId(),
                msgId,
                it
            )
        }
    }

    fun lockLastActiveClarifyCard() {
        // Only the last card that is still operable gets locked. If none is operable, nothing
        // changes and supplement mode is left as it is.
        val targetMsg = messagesFlow.value
            .filterIsInstance<ChatAnswerClarifyCardV2>()
            .lastOrNull { it.cardContent.isOperable() } ?: return

        messagesFlow.update { messages ->
            messages.map { msg ->
                if (msg is ChatAnswerClarifyCardV2 && msg.msgId == targetMsg.msgId) {
                    // 标记为 HISTORY
                    msg.copy(cardContent = msg.cardContent.copy(status = msg.cardContent.status or 2))
                } else msg
            }
        }
        XHSLog.r(logTag2, "lockLastActiveClarifyCardV2: set HISTORY msgId=${targetMsg.msgId}")
        // Supplement mode is tied to a clarify card, so it is exited once the active card is
        // locked.
        if (clarifyMsgId != null) exitClarifySupplementMode()
    }

    fun updateGodCameraLoading(loadingMsg: ChatAnswerGodCameraLoading) {
        messagesFlow.update { messages ->
            val newList = messages.toMutableList()
            // Only the first element that isNewerVersion matches is replaced. With no match the
            // list is returned unchanged and loadingMsg is never appended.
            val index = newList.indexOfFirst {
                ChatUtils.isNewerVersion(it, loadingMsg)
            }
            if (index != -1) {
                XHSLog.r(
                    logTag2,
                    "updateGodCameraLoading: 更新 index=$index, msgId=${loadingMsg.msgId}"
                )
                newList[index] = loadingMsg
            }
            newList
        }
    }

    fun hasLocationServiceHint(): Boolean {
        return messagesFlow.value.any {
            it is ChatOpenLocationHint && it.type == LocationHintType.LOCATION_SERVICE
        }
    }

    fun reportModelAnswerTime(chatId: String, msg: Any?) {
        // Reports only for the conversation that recorded firstMessageTime. Both timestamps are
        // reset at the end, so each sent message yields at most one report.
        if (firstMessageTime == 0L || conversationId != chatId) {
            return
        }
        firstAnswerTime = System.currentTimeMillis()
        val duration = firstAnswerTime - firstMessageTime
        val msgType: String = resolveMessageType(msg)
        UBATrackerUtils.firstBubbleDuration(duration, msgType)
        // The boundary is inclusive: 15000 ms counts as success and 15001 ms as fail.
        val status = if (duration <= 15000L) "success" else "fail"
        UBATrackerUtils.modelAnswerTimeOut(chatId, status, duration)
        ChatApmReporter.reportModelAnswer(chatId, resolveMessageType(msg))
        // 重置
        firstAnswerTime = 0L
        firstMessageTime = 0L
    }

    fun requestShoppingSug(keyword: String, labels: List<String>) {
        // 取消上一次请求
        streamJob?.cancel()

        // 使用 viewModelScope 并针对 IO 操作指定调度器
        streamJob = viewModelScope.launch(Dispatchers.IO) {
            val response = chatRepository.getShoppingSug(RequestShoppingSugBean(keyword, labels))
            val responseData = response.data
            // Success needs code 0 and non-null data. Any other result clears both the tags and
            // the sug result, so stale suggestions never stay on screen.
            if (response.code == 0 && responseData != null) {
                val sugs = responseData.sugInfoList.map { it.sug }
                XHSLog.r("dian-Shopping", "getShoppingSug success: count=${sugs.size}")
                // postValue is needed because this runs on an IO thread.
                skillTagsLiveData.postValue(sugs)
                sugInfoViewModel.updateSugResult(responseData)
            } else {
                XHSLog.h("dian-Shopping", "getShoppingSug failed: code=${response.code}")
                skillTagsLiveData.postValue(emptyList())
                sugInfoViewModel.updateSugResult(null)
            }
        }
    }

    companion object
}
