package com.qualenex.diandian.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.bean.DRTaskProgress
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.bean.ProductCardWrapper
import com.qualenex.diandian.bean.SkillPackageListResponse
import com.qualenex.diandian.event.ChatMessagePatchEvent
import com.qualenex.diandian.model.ChatAnswerGodCameraGridResult
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatAnswerMultiColumnCard
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatMultipleSelect
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatScrollEvent
import com.qualenex.diandian.model.ClarifyContent
import com.qualenex.diandian.model.ImageModel
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatMessagePatchUtils
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.longlink.LongLinkClient
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

open class ChatViewModel : ViewModel() {
    var firstMessageTime: Long = 0L
    var lastActivityTime: Long = 0L
    var lastMsgId: String? = null
    var longLinkClient: LongLinkClient? = null
    var mChatId: String? = null
    var mTraceId: String? = null
    var mSessionId: String? = null
    var isPlanMessageSent = false
    val enableStreaming: Boolean
    val enableCache: Boolean
    val isShareMode: Boolean
    val pageSource: String?
    val isDrMode: Boolean
    val sessionKey: String
    val pageSize: Int
    lateinit var selectedImages: List<ImageModel>
    lateinit var skillSessionId: String
    val inputTextFlow: MutableStateFlow<String>
    val inputText: StateFlow<String>
    val logTag: String
    val drLogTag: String
    val lazyDependency: Lazy<*>
    val repository: ChatRepository
    val lazySecondaryDependency: Lazy<*>
    val messageListFlow: MutableStateFlow<List<Any>>
    val scrollEvent: MutableLiveData<ChatScrollEvent>
    val loadingState: MutableLiveData<Boolean>
    val orderCreateSuccess: LiveData<OrderCreateSuccessData>
    val orderCreateFailed: MutableLiveData<OrderCreateFailedData>
    val drTaskProgress: StateFlow<DRTaskProgress>
    val skillPackageList: LiveData<SkillPackageListResponse>
    val extraParams: Map<String, String>

    fun patchCachedMessage(event: ChatMessagePatchEvent): Any? {
        val originalMessage = ChatMessageCache.getMessage(getMessageCacheKey(), event.msgId) ?: return null
        val patchedMessage = ChatMessagePatchUtils.patchMessage(originalMessage, event.patch)
        // Kotlin == calls equals, so a patch that yields an equal message counts as a no-op. Null
        // tells the caller there is nothing to apply, either because the message is not cached or
        // because the patch changed nothing.
        if (patchedMessage == originalMessage) {
            XHSLog.warnAppLog(
                logTag,
                "patchCachedMessage: patch no-op, msgId=${event.msgId}, messageType=${originalMessage::class.java.simpleName}, patch=${event.patch}"
            )
            return null
        }
        XHSLog.infoAppLog(
            logTag,
            "patchCachedMessage: update cache only, msgId=${event.msgId}, patch=${event.patch}"
        )
        return patchedMessage
    }

    // 重置卡片的点赞与商品选中状态
    fun clearCardLikes(list: MutableList<Any>) {
        list.forEachIndexed { index, item ->
            if (item is ChatAnswerMultiColumnCard && item.canLike) {
                // Likes are switched off on both the child items and the card itself, and only on
                // cards that still allow liking.
                val resetItems = item.items.map { it.copy(canLike = false) }
                list[index] = item.copy(items = resetItems, canLike = false)
            }
        }
        list.forEachIndexed { index, item ->
            if (item is ChatAnswerRichText) {
                // mapValues is eager, so this flag is final before the check below. Rich text with
                // no selectable product keeps its original instance.
                var hasChanged = false
                val resetMap = item.contentMap.mapValues { (_, cardList) ->
                    cardList.map { card ->
                        if (card is ChatRichItemProduct && (card.canSelect || card.selectedImageUrls.isNotEmpty())) {
                            hasChanged = true
                            card.copy(selectedImageUrls = linkedSetOf(), canSelect = false)
                        } else {
                            card
                        }
                    }
                }
                if (hasChanged) {
                    list[index] = item.copy(contentMap = resetMap.toMutableMap())
                }
            }
        }
    }

    fun insertCard(list: MutableList<Any>, card: Any, insertIndex: Int, tag: String, insertAtEnd: Boolean) {
        // With insertAtEnd, index == size is a valid append position. Without it the last valid
        // index is size - 1. A negative or too-large index falls back to appending, so this never
        // throws. Example: size 3, index 7 ends up at 3.
        val maxInsertIndex = if (insertAtEnd) list.size else list.size - 1
        if (insertIndex >= 0 && insertIndex <= maxInsertIndex) {
            list.add(insertIndex, card)
            XHSLog.infoAppLog(drLogTag, "$tag: 在位置 $insertIndex 插入卡片")
        } else {
            list.add(card)
            XHSLog.infoAppLog(drLogTag, "$tag: 添加到列表末尾，位置=${list.size - 1}")
        }
    }

    /**
     * 解析 AskProduct 消息内容为商品卡片列表
     *
     * 约定：AskProduct msg.content 可能为
     * 1) JSON 数组：List<ProductCard>
     * 2) ProductCardWrapper：{"productCards":[...]}
     */
    fun parseAskProductCards(content: String): List<ProductCard> {
        // Blank input returns before any parsing, so Gson never sees an empty string.
        if (content.isBlank()) return emptyList()
        val trimmed = content.trim()
        return try {
            when {
                // A leading "{" means the wrapper object form. Anything else is parsed as a bare
                // array.
                trimmed.startsWith("{") -> {
                    val wrapper = Gson().fromJson(trimmed, ProductCardWrapper::class.java)
                    // Gson returns null for the JSON literal null, and the field may be absent, so
                    // both cases fall back to an empty list.
                    wrapper?.productCards ?: emptyList()
                }

                else -> {
                    // The anonymous TypeToken subclass keeps the List<ProductCard> type argument,
                    // which erasure would otherwise drop before Gson sees it.
                    val json2 = object : TypeToken<List<ProductCard>>() {}.type
                    Gson().fromJson<List<ProductCard>>(trimmed, json2) ?: emptyList()
                }
            }
        } catch (e: JsonSyntaxException) {
            XHSLog.errorAppLogWithThrowable(logTag, "parseAskProductCards: json parse error", e)
            emptyList()
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(logTag, "parseAskProductCards: illegal state", e)
            emptyList()
        }
    }

    /**
     * DSL action需要滚动到列表底部
     */
    fun scrollToListBottomForDsl() {
        XHSLog.debugAppLog(logTag, "scrollToListBottomForDsl: triggered by DSL action")
        // postValue lets the DSL action trigger this from any thread.
        scrollEvent.postValue(ChatScrollEvent(null, false, true))
    }

    /**
     * 提交补充内容
     */
    fun submitClarifyCard(
        researchId: String,
        msgId: String,
        clarifyContent: ClarifyContent,
        callback: ((Boolean) -> Unit)?
    ) {
        // With no network, the caller gets false at once and nothing is sent.
        if (ChatUtils.isNetworkUnavailable()) {
            callback?.invoke(false)
            return
        }

        val message = buildSubmitClarifyMessage(researchId, msgId, clarifyContent)
        longLinkClient?.sendMessage(message, object : Callback {
            override fun onSuccess(result: Result) {
                XHSLog.infoAppLog(getDeviceId(), "submitClarifyCard#onSuccess: researchId=${researchId}")
                // The result is handled on Main through viewModelScope, so it is dropped once the
                // ViewModel is cleared.
                viewModelScope.launch(Dispatchers.Main) {
                    handleClarifySuccess(result, researchId, msgId, callback)
                }
            }

            override fun onFailed(code: Int, info: String) {
                XHSLog.errorAppLog(
                    getDeviceId(),
                    "submitClarifyCard#onFailed: code=${code}, info=${info}"
                )
                viewModelScope.launch(Dispatchers.Main) {
                    callback?.invoke(false)
                }
            }
        })
    }

    fun getSelectedImageSelection(): Pair<String, List<String>>? {
        val selectedMessages = messageListFlow.value
            .filterIsInstance<ChatMultipleSelect>()
            .filter { it.isSelected }

        // Exactly one selected card is required. Zero or several selected cards give null.
        if (selectedMessages.size != 1) return null

        val targetCard = selectedMessages.first()
        val imageData = when (targetCard) {
            is ChatAnswerGodCameraSingleResult -> targetCard.msgId to
                    targetCard.images.map { it.effectiveDownloadUrl }

            is ChatAnswerGodCameraGridResult -> targetCard.msgId to
                    targetCard.images.map { it.effectiveDownloadUrl }

            is ChatAnswerGodCameraScrollResult -> targetCard.msgId to
                    targetCard.images.map { it.effectiveDownloadUrl }

            else -> null
        } ?: return null

        val msgId = imageData.first
        // Empty download URLs are dropped. If none remain, or the msgId is empty, there is no
        // usable selection.
        val imageUrls = imageData.second.filter { it.isNotEmpty() }

        return if (msgId.isEmpty() || imageUrls.isEmpty()) null else msgId to imageUrls
    }

    // 页面跳转至最新一条逻辑
    fun scrollToNewestMessage() {
        // If the latest window is already shown, only auto-scroll resumes. Otherwise the latest
        // segments are loaded and replace the render list.
        if (isShowLatestMessage()) {
            // 已在最新消息窗口，恢复自动滚动
            resumeAutoScroll()
        } else {
            viewModelScope.launch {
                val fullList = loadLatestSegments()
                setRenderList(fullList)
            }
        }
    }
}
