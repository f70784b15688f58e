/*
 * Stores the last length and hash for each key and keeps only the 256 most recently accessed keys.
 * Both methods synchronize on the object, so map reads and writes from different threads happen
 * one at a time.
 */
package com.qualenex.diandian.viewholder.render

object TailFadeStateStore {

    data class State(
        var lastLen: Int = 0,
        var lastHash: Int = 0
    )

    // Access-ordered map that evicts the least recently used entry beyond 256 keys
    private val map: LinkedHashMap<String, State> =
        object : LinkedHashMap<String, State>(256, 0.75f, true) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, State>?): Boolean {
                return size > 256
            }
        }

    @Synchronized
    fun getOrCreateState(key: String): State {
        // Returns the stored State itself, so later changes to its fields are seen by every
        // holder.
        return map.getOrPut(key) { State() }
    }

    @Synchronized
    fun updateState(key: String, len: Int, hash: Int) {
        // Creates the entry if it is missing, so updateState works whether or not getOrCreateState
        // ran first.
        val s = map.getOrPut(key) { State() }
        s.lastLen = len
        s.lastHash = hash
    }
}
