/*
 * Caches wrappers by HTTP link and records which links each message contributed. Clearing a
 * message therefore drops only links that no other message still lists. setBlues fills both maps,
 * getBlueByUrl reads the link map, and clearBlues prunes both. Every method is synchronized on the
 * object, so a caller never sees one map updated without the other.
 */
package com.qualenex.diandian.bluelink.cache

import android.util.Log
import com.qualenex.diandian.bluelink.model.BlueLink
import com.qualenex.diandian.bluelink.model.BlueLinkWrapper

/**
 * 维护 httpLink -> BlueLinkWrapper 的映射关系。
 * 以 msgId 为维度同步管理，清理时该消息下的蓝词整体失效。
 */
object BlueLinkCache {

    /**
     * A later setBlues with the same link overwrites the stored wrapper, whatever message it came
     * from.
     */
    private val wrappersByUrl = mutableMapOf<String, BlueLinkWrapper>()
    private val urlsByMsgId = mutableMapOf<String, MutableList<String>>()

    @Synchronized
    fun setBlues(msgId: String, blues: List<BlueLink>?, sessionType: String) {
        if (blues.isNullOrEmpty()) {
            Log.d("BlueLinkCache", "setBlues: blues is null or empty for msgId=$msgId")
            return
        }
        val httpList = mutableListOf<String>()
        blues.forEach { blue ->
            val wrapper = BlueLinkWrapper.fromBlueLink(msgId, blue, sessionType)
            if (wrapper != null) {
                wrappersByUrl[wrapper.httpLink] = wrapper
                httpList.add(wrapper.httpLink)
                Log.d("BlueLinkCache", "setBlues: cached wrapper for url=${wrapper.httpLink}, type=${wrapper.type}")
            }
        }
        if (httpList.isNotEmpty()) {
            // This replaces any list stored earlier for the same msgId; a message whose blues all
            // fail to wrap gets no entry.
            urlsByMsgId[msgId] = httpList
        }
        Log.d("BlueLinkCache", "setBlues: msgId=$msgId, bluesCount=${blues.size}, cachedCount=${httpList.size}, totalCache=${wrappersByUrl.size}")
    }

    @Synchronized
    fun getBlueByUrl(url: String): BlueLinkWrapper? {
        return wrappersByUrl[url]
    }

    @Synchronized
    fun clearBlues(msgId: String) {
        // Removes by URL, keeping a URL that another message still lists.
        urlsByMsgId[msgId]?.forEach { url ->
            if (urlsByMsgId.none { (id, urls) -> id != msgId && url in urls }) {
                // For example, if m1 and m2 both list link u, clearing m1 keeps u's wrapper, and
                // clearing m2 afterwards removes it.
                wrappersByUrl.remove(url)
            }
        }
        urlsByMsgId.remove(msgId)
        Log.d("BlueLinkCache", "clearBlues: after clear msgId=$msgId, cacheSize=${wrappersByUrl.size}")
    }
}
