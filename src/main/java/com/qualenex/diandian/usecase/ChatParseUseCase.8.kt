package com.qualenex.diandian.usecase

import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.qualenex.common.account.AccountManager
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.bean.CheckoutCardContent
import com.qualenex.diandian.bean.OrderCreateFailedData
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.qualenex.diandian.model.ChatAnswerLoadingMessage
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatMessage
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemSource
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.MessageUpdateMode
import com.qualenex.diandian.model.PushMessage
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.preference.HomeHistoryKVCache
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectHolder
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatParseUseCase(
    private val messageDataHandler: ChatMessageDataHandler,
    private val onRevertMessages: (List<RevertMessage>) -> Unit,
    private val onMessageIdsChanged: (List<String>) -> Unit,
    private val onChatIdChanged: ((String) -> Unit)?,
    private val onDRTask: ((String, DRTaskType) -> Unit)?,
    private val onFinished: (() -> Unit)?,
    private val onTextMessage: ((String) -> Unit)?,
    private val chatScene: String,
    private val messageIdQueue: LimitedSizeQueue<String>
) {
    companion object {
        private const val TAG = "dian-ChatParseUseCase"
    }

    private var lastRichText: ChatAnswerRichText? = null

    // Time of the latest accepted rich text update
    private var chatIdInView: String? = null

    var onMessageEvent: ((MessageEvent) -> Unit)? = null

    var onTextReceived: ((String) -> Unit)? = null

    var onTextUpdated: ((String) -> Unit)? = null

    var onSessionItem: ((SessionItem) -> Unit)? = null

    var onOrderCreateSuccess: ((OrderCreateSuccessData) -> Unit)? = null

    var onOrderCreateFailed: ((OrderCreateFailedData) -> Unit)? = null

    var onKeyValueReceived: ((String, String) -> Unit)? = null

    var onKeyValueUpdated: ((String, String) -> Unit)? = null

    /**
     * Nothing is cached when the history cache is disabled or the message has no history form.
     */
    private fun cacheHistoryMessage(message: ChatMessage) {
        if (HomeHistoryKVCache.isHistoryKVEnabled()) {
            val historyMessage = ChatUtils.instance.toHistoryMessage(message)
            if (historyMessage != null)
                HomeHistoryKVCache.cacheHomeHistorySingle(
                    AccountManager.getUserId(),
                    historyMessage,
                    message.chatId
                )
        }
    }

    /**
     * isUpdate picks UPDATE mode, otherwise NORMAL. The traceId is the key passed to addContent.
     */
    private suspend fun parsePushProcessMessage(pushMessage: PushMessage, isUpdate: Boolean) {
        val traceId = pushMessage.traceId
        val loadingMessage = GsonUtils.gson.fromJson(pushMessage.data, ChatAnswerLoadingMessage::class.java)
        val loadingData = parseLoadingData(loadingMessage!!)
        XHSLog.r(TAG, "parsePushProcessMessage: result: $loadingData")
        messageDataHandler.addContent(
            loadingData,
            if (isUpdate) MessageUpdateMode.UPDATE else MessageUpdateMode.NORMAL,
            traceId
        )
    }

    /**
     * Returns "" when the push is dropped, either for an empty array or because every id was
     * blank.
     */
    private suspend fun parsePushReplaceMessage(pushMessage: PushMessage): String {
        val listType = object : TypeToken<List<ChatMessage>>() {}.type
        val messages: List<ChatMessage> =
            GsonUtils.gson.fromJson<List<ChatMessage>>(pushMessage.data, listType) ?: emptyList()
        if (messages.isEmpty()) {
            XHSLog.z(TAG, "parsePushReplaceMessage: empty data array, drop")
            return ""
        }
        // Messages without an id cannot be replaced
        val validMessages = messages.filter {
            if (it.id.isBlank()) {
                XHSLog.z(TAG, "parsePushReplaceMessage: blank msgId, drop")
                false
            } else {
                true
            }
        }
        if (validMessages.isEmpty()) {
            XHSLog.z(TAG, "parsePushReplaceMessage: all messages filtered, drop")
            return ""
        }
        // The survivors are serialized back to a tree so the copied push carries only valid
        // messages into REPLACE handling.
        val jsonTree: JsonElement = GsonUtils.gson.toJsonTree(validMessages)
        return parsePushChatMessage(pushMessage.copy(data = jsonTree), MessageUpdateMode.REPLACE)
    }

    /**
     * Returns null when the content fails to parse, is null, or has an empty cardId. Only
     * JsonSyntaxException and IllegalStateException are caught; any other exception propagates to
     * the caller.
     */
    private fun createAnswerCheckoutCard(message: ChatMessage): ChatAnswerCheckoutCard? {
        return try {
            XHSLog.r(TAG, "createAnswerCheckoutCard: contentData=${message.contentData}")
            val checkoutContent = GsonUtils.gson.fromJson(message.contentData, CheckoutCardContent::class.java)
            if (checkoutContent != null && checkoutContent.cardId.isNotEmpty()) {
                val payWay = CashierSelectHolder.createPayWay(checkoutContent.cashierData, null)
                ChatAnswerCheckoutCard(
                    id = message.id,
                    generateId = message.generateId ?: "",
                    content = checkoutContent,
                    payWay = payWay,
                    seqId = message.seqId
                )
            } else {
                XHSLog.h(TAG, "createAnswerCheckoutCard: checkoutContent is null or cardId is empty")
                null
            }
        } catch (e: JsonSyntaxException) {
            XHSLog.j(TAG, "createAnswerCheckoutCard: json parse error", e)
            null
        } catch (e: IllegalStateException) {
            XHSLog.j(TAG, "createAnswerCheckoutCard: illegal state", e)
            null
        }
    }

    private suspend fun addRichSourceData(
        source: ChatRichItemSource,
        messageId: String?, // Allow null messageId
        seqId: Int?
    ) {
        XHSLog.r(TAG, "【富文本】addRichSourceData: sources:$source")
        messageDataHandler.addContent(source, MessageUpdateMode.UPDATE, messageId, seqId)
    }

    /**
     * Each fragment is added separately in list order, all in UPDATE mode under the same messageId
     * and seqId.
     */
    private suspend fun addRichTextDataFragment(
        richTexts: List<Any>,
        messageId: String?, // Allow null messageId
        seqId: Int?
    ) {
        XHSLog.r(TAG, "【富文本】addRichTextDataFragment: addContent: list:$richTexts")

        if (richTexts.isEmpty()) {
            return
        }

        for (richText in richTexts) {
            messageDataHandler.addContent(
                richText,
                MessageUpdateMode.UPDATE,
                messageId,
                seqId
            )
        }
    }

    /**
     * Only matching type pairs are merged. A mismatched pair is logged and ignored.
     */
    private suspend fun compareLastRichData(
        oldData: Any?,
        updateData: Any?,
        messageId: String?, // Allow null messageId
        seqId: Int?
    ) {
        if (oldData is ChatRichItemText && updateData is ChatRichItemText) {
            val oldText = oldData.originContent
            val updateText = updateData.originContent
            val newText = getNewText(oldText, updateText)
            // An empty difference means nothing new arrived, so no content is added.
            if (newText.isEmpty()) {
                return
            }
            XHSLog.r(
                TAG,
                "【富文本】compareLastRichData 文本：updateText：$newText  isComplete: ${updateData.isComplete}"
            )
            messageDataHandler.addContent(updateData.copy(originContent = newText), MessageUpdateMode.UPDATE, messageId, seqId)
        } else if (oldData is ChatRichItemMark && updateData is ChatRichItemMark) {
            val oldText = oldData.originContent
            val updateText = updateData.originContent
            val newText = getNewText(oldText, updateText)
            if (newText.isEmpty()) {
                return
            }
            XHSLog.r(
                TAG,
                "【富文本】compareLastRichData 高亮：updateText：$newText  isComplete: ${updateData.isComplete}"
            )
            messageDataHandler.addContent(updateData.copy(originContent = newText), MessageUpdateMode.UPDATE, messageId, seqId)
        } else if (oldData is ChatRichItemImage && updateData is ChatRichItemImage) {
            val oldImage = oldData.imageList
            val updateImage = updateData.imageList
            // Images are cumulative, so only the tail past the old count is sent. With 2 old and 5
            // new, the last 3 go out. A list that is not longer yields nothing.
            val newImageList = updateImage.drop(oldImage.size)
            if (newImageList.isEmpty()) {
                return
            }
            XHSLog.r(TAG, "【富文本】compareLastRichData 图片：updateImage:${newImageList}")
            messageDataHandler.addContent(updateData.copy(imageList = newImageList), MessageUpdateMode.UPDATE, messageId, seqId)
        } else if (oldData is ChatMarkdownTableData && updateData is ChatMarkdownTableData) {
            // Markdown 表格：直接替换为最新版本
            XHSLog.r(TAG, "【富文本】compareLastRichData Markdown表格：直接替换")
            // Tables are not diffed; the whole latest table goes out on every update.
            messageDataHandler.addContent(updateData, MessageUpdateMode.UPDATE, messageId, seqId)
        } else if (oldData is ChatRichItemProduct && updateData is ChatRichItemProduct) {
            val oldList = oldData.productList
            val updateList = updateData.productList
            // 取增量部分：新版 list 超过旧版 list 的部分
            val newProductList = updateList.drop(oldList.size)
            // An empty increment is still sent when isComplete is set, so the completion flag
            // reaches the handler even though no products are added.
            if (newProductList.isEmpty() && !updateData.isComplete) {
                return
            }
            XHSLog.r(TAG, "【富文本】compareLastRichData 商品列表：增量=${newProductList.size}, isComplete=${updateData.isComplete}")
            // 只传增量部分（或空列表+完成标记）
            messageDataHandler.addContent(
                updateData.copy(productList = newProductList.ifEmpty { emptyList() }),
                MessageUpdateMode.UPDATE, messageId, seqId
            )
        } else {
            XHSLog.z(
                TAG,
                "compareLastRichData: 不支持的更新类型 old: $oldData, update: $updateData"
            )
        }
    }

    private fun parseRevertData(pushMessage: PushMessage) {
        val listType = object : TypeToken<List<RevertMessage>>() {}.type
        val revertMessages: List<RevertMessage> = GsonUtils.gson.fromJson(pushMessage.data, listType)
        XHSLog.r(TAG, "parseRevertData: revertMessages: $revertMessages")

        val messageIds = arrayListOf<String>()
        for (revertMessage in revertMessages) {
            messageIds.add(revertMessage.msgId)
        }
        // The chat id comes from the first revert entry only, and is "" when the list is empty.
        val chatId = revertMessages.firstOrNull()?.chatId ?: ""

        if (messageIds.isEmpty()) {
            return
        }

        // Ids are recorded in the session cache right away, before the delayed removal runs.
        ChatCache.instance.sessionIds.addAll(messageIds)

        // Removal waits 1000 ms on a background dispatcher. Only the revert callback switches to
        // Main, and the ids are cached for the chat afterwards.
        CoroutineScope(Dispatchers.Default).launch {
            delay(1000)
            messageDataHandler.removeMessages(messageIds)

            withContext(Dispatchers.Main) {
                onRevertMessages(revertMessages)
            }

            ChatMessageCache.instance.cacheMessageIds(
                chatId,
                messageIds
            )
        }
    }

    /**
     * Both paths store msgTime as the newest accepted time. An update is accepted only when
     * msgTime is equal to or later than the stored time; a non-update always passes and resets the
     * baseline, even to an earlier time. Both values must parse as Long, or toLong throws.
     */
    private fun checkRichDataUpdateTime(msgTime: String, isUpdate: Boolean): Boolean {
        XHSLog.r(TAG, "checkRichDataUpdateTime: msgTime: $msgTime, isUpdate: $isUpdate")
        if (!isUpdate) {
            chatIdInView = msgTime
            return true
        }
        // isUpdate is always true here because of the early return. A missing stored time counts
        // as 0, so the first update after construction is accepted.
        val time = if (isUpdate) (chatIdInView?.toLong() ?: 0L) <= msgTime.toLong() else false
        if (time) {
            chatIdInView = msgTime
            return true
        } else {
            XHSLog.z(TAG, "checkRichDataUpdateTime: 富文本数据update更新-过期消息，不处理")
            return false
        }
    }
}
