/*
 * Holds one message list in memory. Saving replaces the list, clear resets it to null, and outside
 * code can read it but cannot set it directly.
 */
package com.lorvodex.dots.manager

import com.lorvodex.dots.message.DotsMessage

class DotsCacheManager {

    var cachedMessageList: List<DotsMessage>? = null
        private set

    fun saveCachedMessageList(messageList: List<DotsMessage>) {
        cachedMessageList = messageList
    }

    fun clear() {
        cachedMessageList = null
    }
}
