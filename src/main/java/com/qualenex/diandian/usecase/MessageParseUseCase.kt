/*
 * Turns server traffic for a chat query into callbacks and queued display content. parseQueryAck
 * handles the acknowledgement of a sent query, and processMessage handles each downstream JSON
 * message. Both decode text into a MessageWrapper with Gson, save non-empty data content through
 * Constants.saveReference, and push fragments into the shared MessageDataHandler with addContent,
 * keyed by position within the message. processMessage compares the incoming queryMsgId with
 * currentQuery.messageId, the same field that parseQueryAck fills from the ack's msgId in the
 * query copy it hands to onQueryResult.
 */
package com.qualenex.diandian.usecase

import com.qualenex.common.longlink.LongLinkManager
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.constant.Constants
import com.qualenex.diandian.model.FragmentType
import com.qualenex.diandian.model.ItemQuery
import com.qualenex.diandian.model.MessageWrapper
import com.qualenex.diandian.model.MsgStatus
import com.qualenex.diandian.model.MsgType
import com.qualenex.diandian.model.PayloadModel
import com.qualenex.diandian.model.QueryState
import com.qualenex.diandian.utils.Utils
import com.qualenex.diandian.viewmodel.handler.ContentItem
import com.qualenex.diandian.viewmodel.handler.MessageDataHandler
import com.qualenex.diandian.viewmodel.handler.MessageTimeoutHandler
import com.lorvodex.thread_lib.utils.GsonUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xynetcore.client.task.CommonSendResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Keeps no mutable state of its own; all queued content lives in the MessageDataHandler, and the
 * timeout handler is only stopped here, never started.
 */
class MessageParseUseCase(
    private val mMessageDataHandler: MessageDataHandler,
    private val messageTimeoutHandler: MessageTimeoutHandler,
) {

    private val logTag = "dian-MessageParseUseCase"

    /**
     * Checks run in a fixed order: a non-zero errorCode fails at once, a null ack or null payload
     * returns silently, and a parsed wrapper with serverCode 0 counts as success. Anything else
     * toasts ack.msg and reports onQueryFailed.
     */
    suspend fun parseQueryAck(
        model: PayloadModel,
        currentQuery: ItemQuery?,
        errorCode: Int,
        ack: CommonSendResponse?,
        callBack: QueryAckParseCallBack,
    ) {
        XHSLog.l(
            logTag,
            "sendPushMessage:消息发送的ack:  errorCode:$errorCode  serverCode:${ack?.serverCode}  msg:${ack?.msg}  traceId:${ack?.traceId}  payload:${ack?.payload}"
        )
        val text = model.query
        // This check comes before the null check on ack, so a transport failure is reported even
        // when ack is null.
        if (errorCode != 0) {
            longLinkAbnormal()
            showToast(text, "发送异常", ack, errorCode)
            callBack.onQueryFailed()
            return
        }
        // With errorCode 0 and no ack, no callback fires and the timeout handler is not stopped
        // here.
        if (ack == null) {
            return
        }
        val payload = ack.payload

        // A null payload ends the method the same way, with no callback at all.
        if (payload != null) {
            XHSLog.l(logTag, "sendPushMessage: 消息发送的ack-payloadJson: ${Utils.bytesToString(payload)}")

            val content = Utils.bytesToString(payload)
            // Gson returns null for empty content, and that case takes the failure branch below.
            val messageWrapper: MessageWrapper? = GsonUtils.gson.fromJson(content, MessageWrapper::class.java)
            // Worked out before the success check, so a banned message still goes through
            // onQueryResult first, with isBanned set.
            val isBanned = messageWrapper?.data?.msgType == MsgType.Operation.value

            // Both conditions are needed; for example, a parsed wrapper with serverCode 1 goes to
            // the else branch, which shows ack.msg.
            if (messageWrapper != null && ack.serverCode == 0) {
                messageTimeoutHandler.stop() // 清除超时定时器
                // Without a current query no onQueryResult is sent, but the reference and ban handling
                // below still run.
                currentQuery?.let {
                    // 消息发送成功
                    val queryMessageId = messageWrapper.data?.queryMsgId
                    // Missing fields fall back to an empty messageId, index 0 and createTime 0.
                    val messageId = messageWrapper.data?.msgId ?: ""
                    val index = messageWrapper.data?.indexInConversation ?: 0
                    val createDate = messageWrapper.data?.createTime ?: 0L
                    val newQuery = it.copy(
                        messageId = messageId,
                        queryState = QueryState.Success,
                        isBanned = isBanned,
                        queryMessageId = queryMessageId,
                        createTime = createDate,
                        indexInConversation = index,
                    )
                    callBack.onQueryResult(newQuery)
                }
                // This content is the message text from data, not the decoded payload string
                // above, which it shadows.
                val content = messageWrapper.data?.content
                if (!content.isNullOrEmpty()) {
                    Constants.saveReference(content)
                }

                if (isBanned) {
                    // 消息被安全拦截, 等待1秒后回调
                    XHSLog.f(logTag, "sendPushMessage:  安全封禁")
                    // 将拦截的消息显示在页面上
                    messageWrapper.data?.dataFragments?.forEach {
                        // Only Text fragments of a banned message are queued; every other fragment
                        // type is skipped.
                        if (it.fragmentType == FragmentType.Text.value) {
                            val item = ContentItem(
                                messageId = "",
                                content = it.content,
                                fragmentType = it.fragmentType,
                                indexInConversation = messageWrapper.data.indexInConversation,
                                conversionId = messageWrapper.data.conversationId,
                                scene = it.scene,
                            )
                            // indexInMsg sets the item's place in the handler. The empty messageId
                            // leaves these items tied to no message.
                            mMessageDataHandler.addContent(it.indexInMsg, item)
                        }
                    }

                    // The one second delay gives the intercepted text time to show before
                    // onQueryEmpty; returning here skips nothing else, since the method ends
                    // afterwards.
                    delay(1000)
                    callBack.onQueryEmpty()
                    return
                }
            } else {
                // When ack.msg is null, showToast displays nothing, but onQueryFailed still fires.
                val message = ack.msg
                showToast(text, message, ack, errorCode)
                callBack.onQueryFailed()
                return
            }
        }
    }

    /**
     * Called only when the ack arrives with a non-zero errorCode.
     */
    fun longLinkAbnormal() {
        LongLinkManager.onAbnormal()
    }

    /**
     * Only desc is shown; a null desc shows no toast.
     */
    fun showToast(messageId: String?, desc: String?, ack: CommonSendResponse?, code: Int) {
        desc?.let { CommonToast.showToast(it) }
    }

    /**
     * Runs in the caller's coroutine context. Only the degrade handling, the signal callback and
     * onTextParsed switch to Main. Any exception, including a JSON parse failure, is caught at the
     * end, so a bad message produces no callback.
     */
    suspend fun processMessage(
        currentQuery: ItemQuery?,
        message: String,
        callBack: MessageParseCallBack,
    ) {
        try {

            val messageWrapper = GsonUtils.gson.fromJson(message, MessageWrapper::class.java)
            val receiveMessageId = messageWrapper.data.msgId
            val index = messageWrapper.data.indexInConversation

            /** 收到的消息的 queryMessageId 必须和当前提问的 messageId 相同,
             * signalType==2 的消息不做过滤
             */
            if ((messageWrapper.data.queryMsgId != currentQuery?.messageId || currentQuery == null || currentQuery.isHidden || currentQuery.isDeleted || !getAcceptedStatusCodes().contains(messageWrapper.data.status)) && messageWrapper.data.signalType != 2
            ) {
                // Reached when signalType is not 2 and at least one of these holds: the ids
                // differ, there is no current query, the query is hidden or deleted, or the status
                // is outside getAcceptedStatusCodes. For example, a matching Processing message
                // for a hidden query is dropped, while a signalType 2 message always passes.
                XHSLog.f(logTag, "下行消息-消息过滤 message-queryMessageId: ${messageWrapper.data.queryMsgId}  real-queryMessageId: $currentQuery")
                return
            }
            // Levels 4 and 6 stop the handler and call onParseFinished, then fall through, so the
            // same message's signal and fragments are still handled.
            if (messageWrapper.data.msgType == MsgType.Operation.value && (messageWrapper.data.level == 4 || messageWrapper.data.level == 6)) {
                XHSLog.f(logTag, "下行消息: 降级消息")
                // Stopping the handler and calling onParseFinished both run on Main, and together
                // they complete before any fragment below is queued.
                withContext(Dispatchers.Main) {
                    mMessageDataHandler.stop()
                    callBack.onParseFinished()
                }
            }
            if (!messageWrapper.data.content.isNullOrEmpty()) {
                Constants.saveReference(messageWrapper.data.content)
            }

            // A signal message is reported through onImageParsed and then still goes through the
            // fragment loop.
            if (messageWrapper.type == "signal") {
                XHSLog.f(logTag, "processMessage: signal_type: ${messageWrapper.data.signalType}")
                withContext(Dispatchers.Main) {
                    callBack.onImageParsed(
                        receiveMessageId,
                        messageWrapper.data.nextConversationId,
                        messageWrapper.data.signalType,
                    )
                }
            }
            // A null fragment list skips this loop, so only the earlier steps take effect.
            messageWrapper.data.dataFragments?.forEach { fragment ->
                val content = fragment.content
                val type = fragment.fragmentType
                val resIndex = fragment.indexInMsg
                XHSLog.l(logTag, "【type】: ${type}【index】:$resIndex 【content】: ${GsonUtils.gson.toJson(content)}")
                // Every fragment reaches onLinkParsed before its type is checked, on the caller's
                // dispatcher, including types that the when below ignores.
                callBack.onLinkParsed(receiveMessageId, content, type)
                when (type) {
                    FragmentType.Text.value -> {
                        withContext(Dispatchers.Main) {
                            // The index passed here is the conversation index of the whole
                            // message, not the fragment's own resIndex.
                            callBack.onTextParsed(receiveMessageId, fragment.scene, index)
                        }
                        // 消息内容保存到队列里
                        mMessageDataHandler.addContent(
                            resIndex, ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                fragmentType = type,
                                indexInConversation = messageWrapper.data.indexInConversation,
                                conversionId = messageWrapper.data.conversationId,
                                scene = fragment.scene,
                            )
                        )
                    }

                    // The Image, Video and Observation branches build the same ContentItem as
                    // Text, but they make no main-thread callback.
                    FragmentType.Image.value -> {
                        mMessageDataHandler.addContent(
                            resIndex, ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                fragmentType = type,
                                indexInConversation = messageWrapper.data.indexInConversation,
                                conversionId = messageWrapper.data.conversationId,
                                scene = fragment.scene,
                            )
                        )
                    }

                    FragmentType.Video.value -> {
                        mMessageDataHandler.addContent(
                            resIndex, ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                fragmentType = type,
                                indexInConversation = messageWrapper.data.indexInConversation,
                                conversionId = messageWrapper.data.conversationId,
                                scene = fragment.scene,
                            )
                        )
                    }

                    FragmentType.Observation.value -> {
                        mMessageDataHandler.addContent(
                            resIndex, ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                fragmentType = type,
                                indexInConversation = messageWrapper.data.indexInConversation,
                                conversionId = messageWrapper.data.conversationId,
                                scene = fragment.scene,
                            )
                        )
                    }

                    // One Inquire fragment becomes two items. An Operate item carrying queryMsgId
                    // as its content goes at resIndex, and the inquire content goes at resIndex +
                    // 1. For example, indexInMsg 3 fills positions 3 and 4.
                    FragmentType.Inquire.value -> {
                        mMessageDataHandler.addContent(
                            resIndex,
                            ContentItem(
                                messageId = receiveMessageId,
                                content = messageWrapper.data.queryMsgId,
                                fragmentType = FragmentType.Operate.value,
                                indexInConversation = messageWrapper.data.indexInConversation,
                                conversionId = messageWrapper.data.conversationId,
                                scene = fragment.scene,
                            )
                        )
                        mMessageDataHandler.addContent(
                            resIndex + 1, ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                fragmentType = type,
                                indexInConversation = messageWrapper.data.indexInConversation,
                                conversionId = messageWrapper.data.conversationId,
                                scene = fragment.scene,
                            )
                        )
                    }
                }

            }
        } catch (e: Exception) {
            // The exception is only printed; the caller gets no failure callback.
            e.printStackTrace()
        }
    }

    /**
     * Builds a new four-element list on each call. The filter in processMessage checks the message
     * status against it with contains.
     */
    fun getAcceptedStatusCodes(): List<Int> {
        val statusCodes = mutableListOf(
            MsgStatus.Processing.value, MsgStatus.Normal.value, MsgStatus.Intercept.value,
            MsgStatus.Banned.value
        )
        return statusCodes
    }
}
