/*
 * Fetches the messages around an anchor for a chat session and stores the outcome on the entrance
 * context as an AnchorResult. execute falls back to NoAnchor when either id is missing; otherwise
 * it suspends in getAnchorMessages, which wraps the repository's subscription in a cancellable
 * coroutine. A response with messages becomes HasAnchor, carrying the converted messages, the
 * scanned placeholders, hasMore and cursor. A response without messages becomes NoAnchor, and
 * errors reach the caller as exceptions.
 */
package com.lorvodex.dots.entry.task

import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.data.recovery.DotsPlaceholderScanner
import com.lorvodex.dots.entities.history.DotsAnchorRequestExtra
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.entry.AnchorResult
import com.lorvodex.dots.entry.DotsEntranceContext
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.util.dotsLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FetchAnchorTask : DotsEntranceTask {
    override val name: String = "FetchHistoryTask"

    override suspend fun execute(context: DotsEntranceContext): Boolean {
        val chatId = context.params.sessionId
        val anchorId = context.params.anchorId

        // An empty session or anchor id leaves nothing to fetch, so the task records NoAnchor and
        // still reports success.
        if (chatId.isEmpty() || anchorId.isEmpty()) {
            context.anchorResult = AnchorResult.NoAnchor
            return true
        }

        context.anchorResult = getAnchorMessages(
            anchorId = anchorId,
            chatId = chatId,
            extra = context.params.anchorExtra,
            anchorType = context.params.anchorType,
            biz = context.params.conversationBiz
        )

        // The task reports true whenever it returns; a failed fetch shows up as an exception from
        // getAnchorMessages.
        return true
    }

    /**
     * Resumes exactly once, with a result, with a conversion error or with a stream error.
     */
    suspend fun getAnchorMessages(
        anchorId: String,
        chatId: String,
        extra: DotsAnchorRequestExtra,
        anchorType: String,
        biz: String
    ): AnchorResult = suspendCancellableCoroutine { cont ->
        val disposable = DotsRepository.getAnchorHistory(
            anchorType = anchorType,
            anchorId = anchorId,
            source = chatId,
            extra = extra,
            biz = biz
        ).subscribe(
            { messagesModel: DotsHistoryResponse ->
                runCatching {
                    dotsLogger.e(
                        "FetchAnchorMessageTask",
                        "getAnchorMessages: $messagesModel"
                    )
                    // An empty messages list gives NoAnchor even if the response has hasMore or a
                    // cursor.
                    val result = if (messagesModel.messages.isNotEmpty()) {
                        val anchorMsgList = DotsDataProcessor.toMessageList(messagesModel.messages)
                        // The scanner reads the whole response, not only the messages list.
                        val placeholders = DotsPlaceholderScanner.scan(messagesModel)
                        AnchorResult.HasAnchor(
                            messages = anchorMsgList,
                            messagePlaceholder = placeholders,
                            hasMore = messagesModel.hasMore,
                            cursor = messagesModel.cursor
                        )
                    } else {
                        AnchorResult.NoAnchor
                    }
                    result
                }.onSuccess {
                    cont.resume(it)
                }.onFailure {
                    // Errors from conversion or scanning are rethrown to the caller instead of
                    // being turned into NoAnchor.
                    cont.resumeWithException(it)
                }
            },
            { e ->
                cont.resumeWithException(e)
                dotsLogger.e("FetchAnchorMessageTask", "getAnchorMessages error: ${e.message}")
            }
        )

        // Disposing the subscription stops the request once the waiting coroutine is cancelled.
        cont.invokeOnCancellation {
            disposable.dispose()
        }
    }
}
