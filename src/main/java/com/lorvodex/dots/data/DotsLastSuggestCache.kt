/*
 * In-process cache holding at most one suggestion; each put replaces whatever was stored before.
 * The field is volatile, so a get on any thread sees the latest put or clear.
 */
package com.lorvodex.dots.data

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 进程内轻量缓存：最近一次 DQA 建议风格问题
 */
object DotsLastSuggestCache {
    /**
     * The answer id, reply target and suggested question texts stored as one unit.
     */
    data class CachedSuggest(
        val answerId: String,
        val replyTo: String,
        val questions: List<String>
    )

    @Volatile
    private var cached: CachedSuggest? = null

    fun put(suggest: CachedSuggest) {
        if(PatchProxy.proxyVoid1Para(suggest, this, DotsLastSuggestCache::class.java, 6554)) {
            return
        } else {
            // A suggestion with no questions clears the cache instead of being stored, so get
            // never returns an empty list.
            cached = if (suggest.questions.isEmpty()) null else suggest
        }
    }

    fun get(): CachedSuggest? {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, DotsLastSuggestCache::class.java, 6555)
        if(result.isSupported) {
            return result.result as CachedSuggest?
        } else {
            // Returns null until a non-empty put, and again after clear.
            return cached
        }
    }

    fun clear() {
        if(PatchProxy.proxyVoid0Para(this, DotsLastSuggestCache::class.java, 6556)) {
            return
        } else {
            cached = null
        }
    }
}
