/*
 * Loads pages of chat history for one biz value from DotsRepository and hands each result to a
 * callback on the main thread. A single AtomicBoolean gate lets only one load run at a time, and
 * its job is stored so cancelOngoingRequests can stop it. loadAnchorHistory fetches the older and
 * newer pages around a cursor in parallel, while loadMoreHistory fetches one page in the scroll
 * direction. Both clear the gate and the job on Main before invoking the callback, and both fetch
 * through fetchHistoryMessages, which turns the repository's observable into a suspend call.
 */
package com.lorvodex.dot_agent_page.agent.content.message.history

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.entities.history.DotsHistoryMessage
import com.lorvodex.dots.entities.history.DotsHistoryResponse
import com.lorvodex.dots.network.DotsRepository
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * History message view model.
 *
 * Manages history message pagination with cursor-based loading.
 */
class DotsHistoryViewModel(private val scope: CoroutineScope, private val biz: String) {

    /**
     * Claimed with compareAndSet(false, true) by each load, and released on Main after the fetch
     * or by cancelOngoingRequests.
     */
    private val requesting = AtomicBoolean(false)

    /**
     * Coroutine of the load in flight, or null once it finishes or is cancelled.
     */
    private var job: Job? = null

    /** Cancel any ongoing request */
    fun cancelOngoingRequests() {
        // The field is cleared before cancelling. A cancelled load never reaches its Main block,
        // so its callback is not invoked.
        val currentJob = job
        job = null
        if (currentJob != null && currentJob.isActive) {
            log.d(TAG, "cancelOngoingRequests: cancel current job")
            currentJob.cancel()
        }
        // The gate is reopened right away, so a new load can start while the cancelled coroutine
        // is still unwinding.
        requesting.set(false)
    }

    data class AnchorHistoryPages(
        val older: DotsHistoryResponse,
        val newer: DotsHistoryResponse
    )

    /**
     * Load complete history pages around anchor cursor concurrently
     * This ensures UI update only happens ONCE after both older and newer data are ready.
     */
    fun loadAnchorHistory(
        anchorCursor: String,
        sessionId: String,
        count: Int,
        callback: (AnchorHistoryPages?) -> Unit
    ): Boolean {
        /**
         * When another load holds the gate, this returns false and the callback is never called.
         */
        if (!requesting.compareAndSet(false, true)) {
            log.d(TAG, "loadAnchorHistory: skipped (already requesting)")
            return false
        }

        log.d(TAG, "loadAnchorHistory: cursor=$anchorCursor, count=$count")

        job = scope.launch(Dispatchers.IO) {
            val pages = try {
                // Inside coroutineScope, a failure in either fetch cancels the other and rethrows.
                // The catch below then turns it into a null result.
                coroutineScope {
                    val olderDeferred = async { fetchHistoryMessages(anchorCursor, count, false, sessionId) }
                    val newerDeferred = async { fetchHistoryMessages(anchorCursor, count, true, sessionId) }

                    val olderResponse = olderDeferred.await()
                    val newerResponse = newerDeferred.await()

                    AnchorHistoryPages(olderResponse, newerResponse)
                }
            } catch (e: CancellationException) {
                // Rethrowing lets cancellation propagate, so the Main block and the callback are
                // skipped.
                throw e
            } catch (e: Exception) {
                log.e(TAG, "loadAnchorHistory: fetch error, ${e.message}")
                null
            }

            // The callback receives null when either page failed, so both pages arrive together or
            // not at all.
            withContext(Dispatchers.Main) {
                requesting.set(false)
                this@DotsHistoryViewModel.job = null
                callback(pages)
            }
        }
        return true
    }

    /**
     * Load more history messages.
     * Calls [callback] with (messages, success, hasMore, nextCursor, isScrollUp, isInitial) on the main thread.
     */
    fun loadMoreHistory(
        cursor: String?,
        isScrollUp: Boolean,
        isInitial: Boolean = false,
        sessionId: String,
        count: Int = 20,
        callback: (messages: List<DotsHistoryMessage>, success: Boolean, hasMore: Boolean, nextCursor: String?, isScrollUp: Boolean, isInitial: Boolean) -> Unit,
    ) {
        if (!requesting.compareAndSet(false, true)) {
            log.d(TAG, "loadMoreHistory: skipped (already requesting)")
            return
        }

        // Scrolling up asks for descending order (inOrder false), and scrolling down asks for
        // ascending order.
        val inOrder = !isScrollUp
        log.d(TAG, "loadMoreHistory: cursor=$cursor, isScrollUp=$isScrollUp, inOrder=$inOrder, count=$count")

        job = scope.launch(Dispatchers.IO) {
            val result: DotsHistoryResponse? = try {
                // An empty cursor is sent as null.
                fetchHistoryMessages(cursor?.takeIf { it.isNotEmpty() }, count, inOrder, sessionId)
            } catch (e: Throwable) {
                log.d(TAG, "loadMoreHistory: fetch error, ${e.message}")
                // Any thrown error becomes null and is reported below as success=false with no
                // messages.
                null
            }

            withContext(Dispatchers.Main) {
                requesting.set(false)
                job = null
                if (result == null) {
                    callback(emptyList(), false, false, null, isScrollUp, isInitial)
                } else {
                    val nextCursor = result.cursor
                    // More pages are only reported when the server says so and also returns a
                    // cursor. For example, hasMore=true with cursor "" gives hasMore=false and
                    // nextCursor=null.
                    val hasMore = result.hasMore && nextCursor.isNotEmpty()
                    callback(result.messages, true, hasMore, nextCursor.ifEmpty { null }, isScrollUp, isInitial)
                }
            }
        }
    }

    /**
     * Fetch history messages from the repository.
     * The subscription is disposed when the calling coroutine is cancelled.
     */
    private suspend fun fetchHistoryMessages(
        cursor: String?,
        count: Int,
        inOrder: Boolean,
        sessionId: String,
    ): DotsHistoryResponse = suspendCancellableCoroutine { continuation ->
        val observable = DotsRepository.getHistoryMessages(
            replyId = cursor,
            size = count,
            ascOrder = inOrder,
            sessionId = sessionId,
            biz = biz
        )

        // The first emitted value or error resumes the continuation. The isActive checks stop a
        // second resume, or one after cancellation.
        val disposable = observable.subscribe(
            { response ->
                if (continuation.isActive) {
                    continuation.resume(response)
                }
            },
            { throwable ->
                if (continuation.isActive) {
                    continuation.resumeWithException(throwable)
                }
            }
        )

        // Disposing the subscription on cancellation stops the repository request when the calling
        // coroutine is cancelled.
        continuation.invokeOnCancellation {
            disposable.dispose()
        }
    }

    companion object {
        private const val TAG = "DotsHistoryViewModel"
    }
}
