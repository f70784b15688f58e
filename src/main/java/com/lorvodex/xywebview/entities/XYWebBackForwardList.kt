/*
 * Keeps an ordered list of history entries plus a current position, -1 when empty.
 */
package com.lorvodex.xywebview.entities

class XYWebBackForwardList {
    private val historyItems = mutableListOf<WebHistoryItem>()
    var currentIndex = -1

    fun addHistoryItem(item: WebHistoryItem) {
        historyItems.add(item)
        // Each add makes the newest entry current; the third add sets the index to 2.
        currentIndex = historyItems.size - 1
    }

    fun clear() {
        historyItems.clear()
        currentIndex = -1
    }

    fun getCurrentItem(): WebHistoryItem? {
        // Only -1 yields null; any other index must lie inside the list, or the lookup throws.
        return if (currentIndex != -1) historyItems[currentIndex] else null
    }

    fun getSize(): Int {
        return historyItems.size
    }

    fun getItemAtIndex(index: Int): WebHistoryItem? {
        return if (index in historyItems.indices) historyItems[index] else null
    }


}
