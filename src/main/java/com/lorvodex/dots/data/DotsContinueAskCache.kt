/*
 * Process-wide cache of follow-up question responses, keyed by anchor type and anchor id joined
 * into one string. It is backed by a ConcurrentHashMap, so calls may come from several threads
 * without extra locking. get, put and remove do nothing when either part is empty. Each method
 * first lets the patch proxy replace its body.
 */
package com.lorvodex.dots.data

import com.lorvodex.dots.network.entities.recommend.DotsRecommendQuestionResponse
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.concurrent.ConcurrentHashMap

/**
 * 具体的追问缓存，线程安全
 */
object DotsContinueAskCache {
    /**
     * Holds one response per joined key; a later put for the same key replaces the earlier one.
     */
    private val cache = ConcurrentHashMap<String, DotsRecommendQuestionResponse>()

    fun get(anchorType: String, anchorId: String): DotsRecommendQuestionResponse? {
        val result: PatchProxyResult = PatchProxy.proxy2Para(anchorType, anchorId, this, DotsContinueAskCache::class.java, 6503)
        if(result.isSupported) {
            return result.result as DotsRecommendQuestionResponse?
        } else {
            // An empty type or id returns null without a lookup.
            if ((anchorType.isNotEmpty() && anchorId.isNotEmpty())) return cache.get(key(
                    anchorType,
                    anchorId
                ))
            else return null
        }
    }

    fun put(anchorType: String, anchorId: String, response: DotsRecommendQuestionResponse) {
        if(PatchProxy.proxyVoid3Para(anchorType, anchorId, response, this, DotsContinueAskCache::class.java, 6502)) {
            return
        } else {
            if (anchorType.isNotEmpty() && anchorId.isNotEmpty()) {
                cache.put(key(anchorType, anchorId), response)
            }
        }
    }

    fun remove(anchorType: String, anchorId: String) {
        if(PatchProxy.proxyVoid2Para(anchorType, anchorId, this, DotsContinueAskCache::class.java, 6504)) {
            return
        } else {
            if (anchorType.isNotEmpty() && anchorId.isNotEmpty()) {
                // Removing a key that is absent has no effect.
                cache.remove(key(anchorType, anchorId))
            }
        }
    }

    private fun key(anchorType: String, anchorId: String): String {
        val result: PatchProxyResult = PatchProxy.proxy2Para(anchorType, anchorId, this, DotsContinueAskCache::class.java, 6500)
        if(result.isSupported) {
            return result.result as String
        } else {
            // Example: type "doc" and id "42" give the key "doc:42".
            return anchorType + ":" + anchorId
        }
    }

    fun clear() {
        if(PatchProxy.proxyVoid0Para(this, DotsContinueAskCache::class.java, 6505)) {
            return
        } else {
            // Drops every entry, whatever its anchor.
            cache.clear()
        }
    }
}
