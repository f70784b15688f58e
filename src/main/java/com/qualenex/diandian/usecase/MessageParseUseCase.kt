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

class MessageParseUseCase(
    private val mMessageDataHandler: MessageDataHandler,
    private val messageTimeoutHandler: MessageTimeoutHandler,
) {

    private val logTag = "dian-MessageParseUseCase"

    suspend fun parseQueryAck(
        model: PayloadModel,
        currentQuery: ItemQuery?,
        errorCode: Int,
        ack: CommonSendResponse?,
        callBack: QueryAckParseCallBack,
    ) {
        XHSLog.l(
            logTag,
            "sendPushMessage:消息发送的ack:  errorCode:$errorCode  serverCode:${ack?.c()}  msg:${ack?.a()}  traceId:${ack?.d()}  payload:${ack?.b()}"
        )
        val text = model.text
        val id = model.id
        // A transport error marks the long link abnormal and always reports failure, whatever the
        // ack holds.
        if (errorCode != 0) {
            longLinkAbnormal()
            showToast(text, "发送异常", ack, errorCode)
            callBack.onFailure()
            return
        }
        // With no transport error but no ack, or with an ack that has no payload, no callback runs
        // at all.
        if (ack == null) {
            return
        }
        val payload = ack.b()

        if (payload != null) {
            XHSLog.l(logTag, "sendPushMessage: 消息发送的ack-payloadJson: ${Utils.bytesToString(payload)}")

            val content = Utils.bytesToString(payload)
            val messageWrapper: MessageWrapper? = GsonUtils.a().k(content, MessageWrapper::class.java)
            // Worked out before the success check, so a banned message still goes through
            // onSuccess first, with isCorrupt set.
            val isBanned = messageWrapper?.data?.msgType == MsgType.Operation.value

            if (messageWrapper != null && ack.c() == 0) {
                // The timeout is cleared only when the payload parses and the server code is 0.
                messageTimeoutHandler.cancelTimeout() // 清除超时定时器
                // Without a current query no onSuccess is sent, but the reference and ban handling
                // below still run.
                currentQuery?.let {
                    // 消息发送成功
                    val queryMessageId = messageWrapper.data?.queryMessageId
                    // Missing fields fall back to an empty messageId, index 0, empty content and
                    // createDate 0.
                    val messageId = messageWrapper.data?.messageId ?: ""
                    val index = messageWrapper.data?.index ?: 0
                    val extra = messageWrapper.data?.content ?: ""
                    val createDate = messageWrapper.data?.timestamp ?: 0L
                    val newQuery = it.copy(
                        messageId = messageId,
                        queryState = QueryState.Success,
                        isCorrupt = isBanned,
                        queryMessageId = queryMessageId,
                        createDate = createDate,
                        content = extra,
                        index = index,
                    )
                    callBack.onSuccess(newQuery)
                }
                val content = messageWrapper.data?.content
                if (!content.isNullOrEmpty()) {
                    Constants.saveReference(content)
                }

                if (isBanned) {
                    // 消息被安全拦截, 等待1秒后回调
                    XHSLog.f(logTag, "sendPushMessage:  安全封禁")
                    // 将拦截的消息显示在页面上
                    messageWrapper.data?.fragments?.forEach {
                        if (it.type == FragmentType.Text.value) {
                            val item = ContentItem(
                                messageId = "",
                                content = it.content,
                                type = it.type,
                            )
                            // Intercepted text is stored with an empty messageId at the fragment's
                            // own index.
                            mMessageDataHandler.saveContent(position = it.index, item)
                        }
                    }

                    // The one second delay gives the intercepted text time to show before
                    // onBanned; returning here skips nothing else, since the method ends
                    // afterwards.
                    delay(1000)
                    callBack.onBanned()
                    return
                }
            } else {
                // Covers both an unparsable payload and a non-zero server code; the toast shows
                // the ack's message.
                val message = ack.a()
                showToast(text, message, ack, errorCode)
                callBack.onFailure()
                return
            }
        }
    }

    fun longLinkAbnormal() {
        LongLinkManager.onAbnormal()
    }

    fun showToast(messageId: String?, desc: String?, ack: CommonSendResponse?, code: Int) {
        CommonToast.show(desc)
    }

    suspend fun processMessage(
        currentQuery: ItemQuery?,
        message: String,
        callBack: MessageParseCallBack,
    ) {
        try {

            val messageWrapper = GsonUtils.a().k(message, MessageWrapper::class.java)
            val receiveMessageId = messageWrapper.data.messageId
            val index = messageWrapper.data.index

            /** 收到的消息的 queryMessageId 必须和当前提问的 messageId 相同,
             * signalType==2 的消息不做过滤
             */
            if ((messageWrapper.data.queryMessageId != currentQuery?.messageId || currentQuery == null || currentQuery.isHidden || currentQuery.isDeleted || !getAcceptedStatusCodes().contains(messageWrapper.data.statusCode)) && messageWrapper.data.signalType != 2
            ) {
                // Dropped when there is no current query, the query is hidden or deleted, the
                // queryMessageId differs, or the status code is not accepted; signalType 2 skips
                // every one of these checks, even with no current query.
                XHSLog.f(logTag, "下行消息-消息过滤 message-queryMessageId: ${messageWrapper.data.queryMessageId}  real-queryMessageId: $currentQuery")
                return
            }
            // Levels 4 and 6 flush the handler and call onDowngrade, then fall through, so the
            // same message's signal and fragments are still handled.
            if (messageWrapper.data.msgType == MsgType.Operation.value && (messageWrapper.data.level == 4 || messageWrapper.data.level == 6)) {
                XHSLog.f(logTag, "下行消息: 降级消息")
                withContext(Dispatchers.Main) {
                    mMessageDataHandler.flush()
                    callBack.onDowngrade()
                }
            }
            if (messageWrapper.data.content.isNotEmpty()) {
                Constants.saveReference(messageWrapper.data.content)
            }

            if (messageWrapper.type == "signal") {
                XHSLog.f(logTag, "processMessage: signal_type: ${messageWrapper.data.signalType}")
                withContext(Dispatchers.Main) {
                    callBack.onSignal(
                        messageId = receiveMessageId,
                        url = messageWrapper.data.imageUrl,
                        signalType = messageWrapper.data.signalType,
                    )
                }
            }
            messageWrapper.data.fragments?.forEach { fragment ->
                val content = fragment.content
                val type = fragment.type
                val resIndex = fragment.index
                XHSLog.l(logTag, "【type】: ${type}【index】:$resIndex 【content】: ${GsonUtils.a().t(content)}")
                // Called for every fragment before dispatch by type; fragment types not matched
                // below store nothing.
                callBack.onFragment(receiveMessageId, content, type)
                when (type) {
                    FragmentType.Text.value -> {
                        withContext(Dispatchers.Main) {
                            callBack.onTextFragment(
                                messageId = receiveMessageId,
                                content = fragment.replyId,
                                status = index
                            )
                        }
                        // 消息内容保存到队列里
                        mMessageDataHandler.saveContent(
                            position = resIndex, ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                type = type,
                                globalIndex = messageWrapper.data.index,
                                reference = messageWrapper.data.content,
                                replyId = fragment.replyId,
                            )
                        )
                    }

                    FragmentType.Image.value -> {
                        mMessageDataHandler.saveContent(
                            position = resIndex, item = ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                type = type
                            )
                        )
                    }

                    FragmentType.Video.value -> {
                        mMessageDataHandler.saveContent(
                            position = resIndex, item = ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                type = type
                            )
                        )
                    }

                    FragmentType.Observation.value -> {
                        mMessageDataHandler.saveContent(
                            position = resIndex, item = ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                type = type
                            )
                        )
                    }

                    // An Inquire fragment takes two slots: an Operate item holding queryMessageId
                    // at resIndex, then the inquire content at resIndex + 1. For example, index 3
                    // fills 3 and 4.
                    FragmentType.Inquire.value -> {
                        mMessageDataHandler.saveContent(
                            position = resIndex,
                            item = ContentItem(
                                messageId = receiveMessageId,
                                content = messageWrapper.data.queryMessageId,
                                type = FragmentType.Operate.value
                            )
                        )
                        mMessageDataHandler.saveContent(
                            position = resIndex + 1, item = ContentItem(
                                messageId = receiveMessageId,
                                content = content,
                                type = type
                            )
                        )
                    }
                }

            }
        } catch (e: Exception) {
            // Any exception, such as a payload that fails to parse or has no data, ends processing
            // here and no further callbacks run for this message.
            e.printStackTrace()
        }
    }

    fun getAcceptedStatusCodes(): List<Int> {
        // A new list is built on each call, and the filter above calls it once for each downlink
        // message.
        val statusCodes = mutableListOf(
            MsgStatus.Processing.code, MsgStatus.Normal.code, MsgStatus.Intercept.code,
            MsgStatus.Banned.code
        )
        return statusCodes
    }
}
