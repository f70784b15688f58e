/*
 * Caches one deletion-status lookup per message so that a fetch started early by preload can be
 * reused by a later isDeleted call. getOrCreate builds a replaying Observable per key that fetches
 * on the io scheduler and turns errors into false. preload subscribes to start the request, and
 * isDeleted suspends until the first value arrives.
 */
package com.lorvodex.dots.entry.util

import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.util.dotsLogger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object DotsMessageStatusPrefetcher {

    /**
     * Keyed by "bizSource|sessionId|messageId". The shown code adds entries but does not remove
     * them, so a stored result is replayed for the process lifetime.
     */
    private val cache = ConcurrentHashMap<String, Observable<Boolean>>()

    fun preload(messageId: String, sessionId: String?, bizSource: String) {
        getOrCreate(messageId, sessionId, bizSource)
            .subscribe(
                { },
                { throwable ->
                    dotsLogger.w(
                        "DotsMessageStatusPrefetcher",
                        "preload failed: msgId=$messageId, biz=$bizSource, err=${throwable.message}"
                    )
                }
            )
    }

    suspend fun isDeleted(messageId: String, sessionId: String?, bizSource: String): Boolean {
        // An empty id resolves to not deleted without touching the cache or the network.
        if (messageId.isEmpty()) {
            return false
        }
        return suspendCancellableCoroutine { continuation ->
            val disposable = getOrCreate(messageId, sessionId, bizSource)
                .first(false)
                .subscribe({ deleted ->
                    if (continuation.isActive) {
                        continuation.resume(deleted)
                    }
                }, { throwable ->
                    dotsLogger.w("DotsMessageStatusPrefetcher", "consume failed: msgId=$messageId, err=${throwable.message}")
                    // Upstream errors are already mapped to false, so this branch is a last
                    // fallback that also treats the message as not deleted.
                    if (continuation.isActive) {
                        continuation.resume(false)
                    }
                })
            // Cancelling the coroutine disposes only this subscriber; the shared cached request
            // stays intact.
            continuation.invokeOnCancellation {
                disposable.dispose()
            }
        }
    }

    // Shares one status request per bizSource/sessionId/messageId key
    private fun getOrCreate(messageId: String, sessionId: String?, bizSource: String): Observable<Boolean> {
        // For example, biz "chat", a null session and id "m1" give the key "chat||m1".
        val key = "$bizSource|${sessionId.orEmpty()}|$messageId"
        var observable = cache[key]
        if (observable != null) {
            return observable
        }
        observable = DotsRepository
            .getMessageStatus(messageId, sessionId, bizSource)
            .subscribeOn(Schedulers.io())
            .map { status ->
                dotsLogger.d(
                    "DotsMessageStatusPrefetcher",
                    "status fetched: msgId=$messageId, biz=$bizSource, status=${status.status}"
                )
                status.isDeleted()
            }
            .onErrorReturn {
                // Because of cache(), this false is replayed to every later caller for the same
                // key.
                dotsLogger.w("DotsMessageStatusPrefetcher", "status fallback: msgId=$messageId, err=${it.message}")
                false
            }
            .cache()
        // If two threads race, only the first stored Observable is returned, and the lazy cache()
        // keeps the losing one from ever firing a request.
        val existing = cache.putIfAbsent(key, observable)
        return existing ?: observable
    }
}
