/*
 * Stores base deeplinks in memory, keyed by uuid, plus a default suggestion list. Setting the same
 * uuid again replaces its entry, and each update replaces the whole list.
 */
package com.lorvodex.dots.manager

import com.lorvodex.dots.entities.offline.DotsBaseDeeplink

class DotsExtraInfoManager {

    private val baseDeepLinks = mutableMapOf<String, DotsBaseDeeplink>()
    private val defaultSugList = arrayListOf<String>()

    fun getBaseDeeplink(uuid: String): DotsBaseDeeplink? {
        return baseDeepLinks[uuid]
    }

    fun getDefaultSugList(): List<String> {
        // Returns a copy, so callers cannot change the stored list.
        return ArrayList(defaultSugList)
    }

    fun setBaseDeeplink(uuid: String, baseDeeplink: DotsBaseDeeplink) {
        baseDeepLinks[uuid] = baseDeeplink
    }

    fun updateDefaultSugList(sugList: List<String>) {
        defaultSugList.clear()
        defaultSugList.addAll(sugList)
    }
}
