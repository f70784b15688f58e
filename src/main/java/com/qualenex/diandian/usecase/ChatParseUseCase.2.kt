package com.qualenex.diandian.usecase

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.qualenex.common.utils.LimitedSizeQueue
import com.qualenex.diandian.bean.OrderCreateSuccessData
import com.qualenex.diandian.bean.SessionItem
import com.qualenex.diandian.model.AckPayload
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.DRTaskType
import com.qualenex.diandian.model.MessageEvent
import com.qualenex.diandian.model.RevertMessage
import com.qualenex.diandian.viewmodel.handler.ChatMessageDataHandler
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * 消息解析用例
 *
 * 负责解析 ACK 应答和富文本数据。
 */
class ChatParseUseCase(
    private val messageDataHandler: ChatMessageDataHandler,
    private val onRevertMessages: (List<RevertMessage>) -> Unit,
    private val onCardIdCallback: ((cardId: String) -> Unit)?,
    private val taskTypeCallback: ((chatId: String, taskType: DRTaskType) -> Unit)?,
    private val onComplete: (() -> Unit)?,
    private val onErrorText: ((errorText: String) -> Unit)?,
    private val chatId: String,
    private val recentMessageIds: LimitedSizeQueue<String>
) {

    /** 消息事件回调 */
    var onMessageEvent: ((event: MessageEvent) -> Unit)? = null
    /** 文本回调 */
    var onTextEvent: ((text: String) -> Unit)? = null
    /** 文本更新回调 */
    var onTextUpdate: ((newText: String) -> Unit)? = null
    /** 会话列表更新回调 */
    var onSessionItem: ((sessionItem: SessionItem) -> Unit)? = null
    /** 订单创建成功回调 */
    var onOrderCreateSuccess: ((successData: OrderCreateSuccessData) -> Unit)? = null
    /** Key-Value 更新回调 */
    var onKeyValueUpdate: ((key: String, value: String) -> Unit)? = null

    /** 上一次的富文本数据 */
    private var richText: ChatAnswerRichText? = null

    /** 当前的视图会话ID */
    private var chatIdInView:String? = null


    /**
     * 获取新增内容
     *
     * @param oldText 旧文本
     * @param newText 新文本
     * @return 新增内容
     */
    private fun getNewText(oldText: String?, newText: String?): String {
        // Newline-free copies are used only by the fallback match below, for updates whose line
        // breaks moved.
        val newTextReal = newText?.replace("\n","") ?: ""
        val oldTextReal = oldText?.replace("\n","") ?: ""
        return when {
            // An empty newText yields no delta, whatever oldText holds.
            newText != null && newText.isEmpty() -> ""
            oldText != null && oldText.isEmpty() -> newText ?: ""
            // A null oldText matches here and yields the whole newText. Every occurrence of
            // oldText is removed, not only the prefix: old "ab", new "abcd" gives "cd".
            newText != null && newText.contains(oldText ?: "") -> newText.replace(oldText ?: "", "")
            // This compares with newlines ignored, so line breaks inside the delta are lost: old
            // "a\nb", new "ab\nc" gives "c".
            newTextReal.contains(oldTextReal) -> {
                val str = newTextReal.replace(oldTextReal, "")
                // A leading newline is restored only when newText minus the delta starts with one.
                newText?.replace(str, "").let { if (it?.startsWith("\n") == true) "\n$str" else str }.also {
                    XHSLog.r(
                        "dian-ChatParseUseCase",
                        "getNewText: oldText: ${GsonUtils.a.a().u(oldText?.take(100))}, newText: ${GsonUtils.a.a().u(newText?.take(100))}, result: ${GsonUtils.a.a().u(it)}"
                    )
                }
            }
            else -> "".also {
                XHSLog.z(
                    "dian-ChatParseUseCase",
                    "getNewText: 不支持的更新类型 oldText: ${GsonUtils.a.a().u(oldText?.take(100))}, newText: ${GsonUtils.a.a().u(newText?.take(100))}"
                )
            }
        }
    }

    /**
     * 处理 XhsBind ACK，解析 data 字段的 sku_list 并在主线程推送
     */
    private fun handleXhsBindAck(jsonObject: JsonObject) {
        val result = jsonObject.getAsJsonObject("result")
        // A missing result object or success field counts as failure.
        val success = result?.get("success")?.asBoolean ?: false
        if (!success) {
            XHSLog.h("dian-ChatParseUseCase", "handleXhsBindAck: result.success=false, 跳过")
            return
        }

        // Any element that is not a string makes the whole list empty, because the exception is
        // caught.
        val skuList: List<Any> = try {
            val dataElement = jsonObject["data"]
            if (dataElement != null && dataElement.isJsonArray) {
                dataElement.asJsonArray.map { element -> element.asString }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            XHSLog.j("dian-ChatParseUseCase", "handleXhsBindAck: 解析 sku_list 失败", e)
            emptyList()
        }

        XHSLog.r("dian-ChatParseUseCase", "handleXhsBindAck: skuList=$skuList")
        // notifySkuList切主线程
        Handler(Looper.getMainLooper()).post {
            notifySkuList(skuList)
        }
    }

    /**
     * 解析 ACK 应答
     */
    fun parseAckResponse(ackPayload: String?): AckParseResult {
        XHSLog.r("dian-ChatParseUseCase", "parseAckResponse: ackPayload: $ackPayload")
        if (ackPayload.isNullOrEmpty()) {
            return AckParseResult()
        }
        try {
            // 在解析 AckPayload 之前，先检查是否为 XhsBind 事件
            val rootJson = JsonParser.parseString(ackPayload).asJsonObject
            val eventField = rootJson["event"]?.asString
            // XhsBind acks skip AckPayload parsing. They report feedbackSubmitSuccess even when
            // result.success was false and nothing was pushed.
            if (eventField == MessageEvent.XhsBind().value) {
                handleXhsBindAck(rootJson)
                return AckParseResult(feedbackSubmitSuccess = true)
            }

            val ackPayLoad = GsonUtils.a.a().l(ackPayload, AckPayload::class.java) ?: run {
                XHSLog.h("dian-ChatParseUseCase", "parseAckResponse: gson parsed result is null")
                return AckParseResult()
            }

            XHSLog.r("dian-ChatParseUseCase", "parseAckResponse: ackPayLoad: ${ackPayLoad}, ackList size: ${ackPayLoad?.data?.size}")
            val ackList = ackPayLoad.data
            // The server chat id is taken from the first ack item only.
            updateSessionChatId(
                clientChatId = ackPayLoad.ext?.clientChatId,
                newChatId = ackList?.firstOrNull()?.chatId,
                timeStamp = ackPayLoad.timestamp
            )
            return AckParseResult(ackPayLoad, ackList)
        } catch (e: JsonSyntaxException) {
            XHSLog.j("dian-ChatParseUseCase", "parseAckResponse error: ${e.message}", e)
            return AckParseResult()
        }
    }


    /**
     * 增量更新富文本数据
     */
    private suspend fun incrementRichTextData(
        updateMessage: ChatAnswerRichText,
        cardId: String?,
        triggerType: Int?
    ) {

        XHSLog.r("dian-ChatParseUseCase",
            "incrementRichTextData:answerRichData:${richText} \n updateMessage: $updateMessage")
        // A new msgId drops the baseline, so the full content list is emitted as new.
        if (richText?.msgId != updateMessage.msgId) {
            richText = null
        }
        var shouldUpdate: Boolean = true
        richText.let {

            if (it == null) {
                emitRichContent(
                    newList = updateMessage.contentList,
                    cardId = cardId,
                    triggerType = triggerType
                )
            } else if (it.contentList.size == updateMessage.contentList.size) {
                // 列表大小一致，增量更新最后一项
                incrementContentItem(it.contentList.last(), updateMessage.contentList.last(), cardId, triggerType)
            } else if (it.contentList.size < updateMessage.contentList.size) {
                // The old last item sits at newIndex - 1 in the update and is completed first.
                // With 2 old items and 4 new, item 1 is incremented and items 2 and 3 are emitted.
                val newIndex = it.contentList.size
                val newList = updateMessage.contentList[newIndex - 1]
                val oldList = it.contentList.last()
                incrementContentItem(oldList, newList, cardId, triggerType)
                emitRichContent(
                    newList = updateMessage.contentList.drop(newIndex),// 从新增的下一项开始发送
                    cardId = cardId,
                    triggerType = triggerType
                )
            } else {
                // A shorter list keeps the previous baseline, so later updates are compared
                // against the longer one.
                shouldUpdate = false
                XHSLog.z("dian-ChatParseUseCase", "incrementRichTextData update 新的数据异常")
            }
        }

        if (shouldUpdate) {
            richText = updateMessage
        }
    }
}
