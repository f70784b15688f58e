/*
 * Wraps the repository's RxJava note-card request in a coroutine, so a caller can suspend until
 * the response arrives or the error is thrown. Cancelling the coroutine disposes the subscription.
 * A null url throws at the `!!` before any request starts.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dot_agent_page.network.AgentDotsRepository
import com.lorvodex.dot_agent_page.network.NoteCardInfoResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 调用 Repository 获取笔记卡片信息。
 */
private suspend fun NordaDorInputBarElement.fetchNoteCardInfoForFill(url: String?): NoteCardInfoResponse {
    // The isActive checks keep a late callback from resuming a continuation that was already
    // cancelled.
    return suspendCancellableCoroutine { continuation ->
        val subscribe = AgentDotsRepository.instance.getNoteCardInfo(url!!)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    if (continuation.isActive) continuation.resume(response)
                },
                { error ->
                    if (continuation.isActive) continuation.resumeWithException(error)
                }
            )
        continuation.invokeOnCancellation { subscribe.dispose() }
    }
}
