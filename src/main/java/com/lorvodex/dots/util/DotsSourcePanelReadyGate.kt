/*
 * Tracks which session and card pairs are ready, using a concurrent set of "sessionId:cardId"
 * keys. markReady returns true only the first time a key is added, until reset clears every key.
 */
package com.lorvodex.dots.util

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal class DotsSourcePanelReadyGate {

    private val readyKeys = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    fun reset() {
        readyKeys.clear()
    }

    fun markReady(sessionId: String, cardId: String): Boolean {
        return readyKeys.add(buildKey(sessionId, cardId))
    }

    fun isReady(sessionId: String, cardId: String): Boolean {
        return readyKeys.contains(buildKey(sessionId, cardId))
    }

    private fun buildKey(listSessionId: String, cardId: String): String {
        return "$listSessionId:$cardId"
    }
}
