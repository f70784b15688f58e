/*
 * Builds the first screen of chat history for an entry and stores it on the shared
 * DotsEntranceContext, which later tasks read after execute returns. When both session id and
 * anchor id are set, it fetches the pages older and newer than the anchor in parallel and merges
 * them. Otherwise it derives a cursor from the entry params, may ask whether a message was
 * deleted, and fetches one page, plus an optional cache page from the BOOK cursor. Every page goes
 * through one suspending wrapper around an Rx request that converts messages, scans placeholders
 * and normalizes the next cursor.
 */
package com.lorvodex.dots.entry.task

import com.lorvodex.dots.data.convertor.DotsDataProcessor
import com.lorvodex.dots.data.recovery.DotsPlaceholderRound
import com.lorvodex.dots.data.recovery.DotsPlaceholderScanner
import com.lorvodex.dots.entry.DotsEntranceContext
import com.lorvodex.dots.entry.util.DotsMessageStatusPrefetcher
import com.lorvodex.dots.manager.DotsHistoryPagingState
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.entities.diandian.DotsEntranceSource
import com.lorvodex.entities.diandian.findExt
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 电点入口：拉取首屏历史消息。
 *
 * 入口带锚点时围绕锚点双向拉取；否则按 unreadCursor / entryCursor 拉一页，
 * 无主锚点时再按 BOOK cursor 补拉一页写入 cache。
 */
class FetchHistoryMessageTask : DotsEntranceTask {

    override val name: String = "FetchMessageHistoryTask"

    override suspend fun execute(context: DotsEntranceContext): Boolean {
        val chatId = context.params.sessionId
        val anchorId = context.params.anchorId
        // The anchor path wins over all cursor logic, and anchorId serves as both the target
        // message id and the fetch cursor.
        if (chatId.isNotEmpty() && anchorId.isNotEmpty()) {
            fetchHistoryAnchor(context, anchorId, anchorId)
            return true
        }
        // A positive historyAnchorCursor yields only entryCursor, so checkMsgId is null and no
        // deletion check runs.
        val cursorInfo = buildCursorInfo(context)

        // 删除兜底
        val checkMsgId = cursorInfo.checkMsgId
        // An empty or null id gives null rather than false, so skipUnreadAnchor keeps three
        // states: not checked, not deleted and deleted.
        val isMsgDeleted = if (checkMsgId.isNullOrEmpty()) {
            null
        } else {
            DotsMessageStatusPrefetcher.isDeleted(
                checkMsgId, context.params.sessionId, context.params.conversationBiz
            )
        }
        context.skipUnreadAnchor = isMsgDeleted

        val isSkipUnread = isMsgDeleted == true
        // 跳过未读时仍可回落到 entryCursor
        val anchor = (if (isSkipUnread) null else cursorInfo.unreadCursor) ?: cursorInfo.entryCursor
        val bookCursor = if (isSkipUnread) null else cursorInfo.bookCursor

        val useAnchor = anchor != null
        // With an anchor the page reads newer messages from it; without one, a null cursor with
        // isNewerRequest false reads the newest page going older.
        val fetched = fetchHasHistory(
            cursor = anchor,
            isNewerRequest = useAnchor,
            biz = context.params.conversationBiz,
            sessionId = context.params.sessionId,
        )
        context.historyMessages = fetched.messages
        context.messagePlaceholder = fetched.placeholder
        context.historyPagingState = if (useAnchor) {
            // anchor is non-null here because useAnchor tested it. The anchor itself becomes the
            // older cursor, and older history is assumed to exist.
            DotsHistoryPagingState(anchor!!, fetched.cursor, hasMoreOlder = true, hasMoreNewer = fetched.hasMore)
        } else {
            // 直接从最新消息往 older 翻：older=cursor，newer/hasNewer 取默认
            DotsHistoryPagingState(fetched.cursor, hasMoreOlder = fetched.hasMore)
        }
        // 无主锚点时按 BOOK cursor 补拉一页，写入 cache
        if (!isSkipUnread && anchor == null && bookCursor != null) {
            // Runs after the main page finishes, not in parallel, and its failure propagates out
            // of execute after the main results are already set.
            val bookFetched = fetchHasHistory(
                cursor = bookCursor,
                isNewerRequest = true,
                biz = context.params.conversationBiz,
                sessionId = context.params.sessionId,
            )
            context.cacheMessages = bookFetched.messages
            context.cacheMessagePlaceholder = bookFetched.placeholder
            context.cachePagingState = DotsHistoryPagingState(
                olderCursor = bookCursor,
                newerCursor = bookFetched.cursor,
                hasMoreOlder = true,
                hasMoreNewer = bookFetched.hasMore,
            )
        }
        return true
    }

    /**
     * 拉一页历史消息，并扫描出占位信息供下游使用。
     */
    private suspend fun fetchHasHistory(
        cursor: String?,
        isNewerRequest: Boolean,
        biz: String,
        sessionId: String,
        limit: Int = 10,
    ): FetchedHistoryPage = suspendCancellableCoroutine { cont ->
        val disposable = DotsRepository
            .getHistoryMessages(sessionId, limit, isNewerRequest, cursor, biz)
            .subscribe(
                { response ->
                    try {
                        val messages = DotsDataProcessor.toMessageList(response.messages)
                        val placeholder = DotsPlaceholderScanner.scan(response)
                        // An empty cursor from the server becomes null, which means there is no
                        // further page.
                        val nextCursor = response.cursor.takeIf { it.isNotEmpty() }
                        // The server's hasMore is ignored without a cursor to continue from:
                        // hasMore true with cursor "" gives false.
                        val hasMore = response.hasMore && response.cursor.isNotEmpty()
                        cont.resume(
                            FetchedHistoryPage(
                                messages = messages,
                                placeholder = placeholder,
                                cursor = nextCursor,
                                hasMore = hasMore,
                            )
                        )
                    } catch (t: Throwable) {
                        // Conversion or scan failures surface as exceptions at the suspension
                        // point, not as an empty page.
                        cont.resumeWithException(t)
                    }
                },
                { error -> cont.resumeWithException(error) }
            )
        // Disposing the subscription when the coroutine is cancelled stops the pending request
        // from resuming a dead continuation.
        cont.invokeOnCancellation { disposable.dispose() }
    }

    data class FetchedHistoryPage(
        val messages: List<DotsMessage>,
        val placeholder: DotsPlaceholderRound?,
        val cursor: String?,
        val hasMore: Boolean,
    )

    private suspend fun fetchHistoryAnchor(context: DotsEntranceContext, targetMsgId: String, anchorCursor: String) =
        coroutineScope {
            /**
             * Both pages load concurrently inside coroutineScope, so if one fails the other is
             * cancelled and the error is rethrown.
             */
            val oldPageDeferred = async {
                fetchHasHistory(
                    cursor = anchorCursor,
                    isNewerRequest = false,
                    biz = context.params.conversationBiz,
                    sessionId = context.params.sessionId,
                    limit = 10,
                )
            }
            val newPageDeferred = async {
                fetchHasHistory(
                    cursor = anchorCursor,
                    isNewerRequest = true,
                    biz = context.params.conversationBiz,
                    sessionId = context.params.sessionId,
                    limit = 10,
                )
            }
            val oldPage = oldPageDeferred.await()
            val newPage = newPageDeferred.await()
            // 合并两页并按 id 去重，空白 id 的消息全部保留
            val orderedList = ArrayList<DotsMessage>()
            val seenIds = HashSet<String?>()
            /**
             * Older messages come first, so the first copy of a message that appears in both pages
             * is kept. Example: older [a,b,c] and newer [c,d] give [a,b,c,d].
             */
            for (message in oldPage.messages + newPage.messages) {
                if (message.id.isBlank() || seenIds.add(message.id)) {
                    orderedList.add(message)
                }
            }

            /**
             * If the target is absent from both pages, the merged result is discarded and the
             * newest page is loaded instead.
             */
            val containsTarget = orderedList.any { it.id == targetMsgId }
            if (containsTarget) {
                context.historyMessages = orderedList
                // 合并页占位优先复用 newer 页的，缺失时回落 older 页
                context.messagePlaceholder = newPage.placeholder ?: oldPage.placeholder
                context.historyPagingState = DotsHistoryPagingState(
                    olderCursor = oldPage.cursor,
                    newerCursor = newPage.cursor,
                    hasMoreOlder = oldPage.hasMore,
                    hasMoreNewer = newPage.hasMore,
                )
                return@coroutineScope
            }

            dotsLogger.w(
                "FetchMessageHistoryTask",
                "fetchHistoryAnchor: target missing, older=${oldPage.messages.size}, newer=${newPage.messages.size}, fallback to latest"
            )
            /**
             * A third, sequential request; its paging state leaves the newer side at defaults,
             * just like the no-anchor case in execute.
             */
            val latestPage = fetchHasHistory(
                cursor = null,
                isNewerRequest = false,
                biz = context.params.conversationBiz,
                sessionId = context.params.sessionId,
            )
            context.historyMessages = latestPage.messages
            context.messagePlaceholder = latestPage.placeholder
            context.historyPagingState = DotsHistoryPagingState(
                olderCursor = latestPage.cursor,
                hasMoreOlder = latestPage.hasMore,
            )
        }

    /**
     * entryCursor is never combined with the other fields, and bookCursor is only filled when
     * unreadCursor is null.
     */
    data class CursorInfo(
        val unreadCursor: String? = null,
        val bookCursor: String? = null,
        val checkMsgId: String? = null,
        val entryCursor: String? = null,
    )

    /**
     * 根据入口信息确定首屏锚点：`entryCursor` 优先，其次 `unreadCursor`，再次 `bookCursor`；
     * `checkMsgId` 按入口来源从 entryParams / extMessage 提取，供删除兜底使用。
     */
    private fun buildCursorInfo(context: DotsEntranceContext): CursorInfo {
        /**
         * Non-numeric or non-positive values fall back to 0 and are ignored: "abc" and "-5" both
         * skip this branch.
         */
        val entryCursorId = context.params.historyAnchorCursor.toLongOrNull() ?: 0L
        if (entryCursorId > 0) {
            // The value is re-rendered from the parsed Long, so "007" becomes "7".
            return CursorInfo(entryCursor = entryCursorId.toString())
        }
        /**
         * Without entry content every field is null, and execute fetches the newest page.
         */
        val extContent = context.params.content ?: return CursorInfo()
        val source = DotsEntranceSource.fromStrValue(context.params.source)

        /**
         * The unread cursor counts only when it is non-empty and the content reports a usable
         * anchor.
         */
        val unreadCursor = extContent.unreadCursor
            .takeIf { it.isNotEmpty() && extContent.isAvailAnchor() }
        val bookExtMessage = extContent.extMessage.findExt("BOOK")
        /**
         * The BOOK cursor is a fallback and is considered only when there is no unread cursor.
         */
        val bookCursor = if (unreadCursor == null && bookExtMessage != null) {
            bookExtMessage.cursor.takeIf { !it.isNullOrEmpty() && bookExtMessage.isAvailAnchor() }
        } else {
            null
        }

        /**
         * The id is chosen independently of which cursor was picked. For MESSAGE entries the BOOK
         * message id is checked even when bookCursor is null, and other sources get an empty id,
         * which skips the check.
         */
        val checkMsgId: String = when (source) {
            DotsEntranceSource.LOCK_SCREEN_NOTIFICATION -> context.params.anchorId
            DotsEntranceSource.MESSAGE -> bookExtMessage?.msgId ?: ""
            else -> ""
        }

        return CursorInfo(
            unreadCursor = unreadCursor,
            bookCursor = bookCursor,
            checkMsgId = checkMsgId,
        )
    }

    companion object
}
