/*
 * Builds an XYWebBackForwardList from either the platform WebBackForwardList or the second SDK's
 * WebBackForwardList. Both functions use the same steps: copy each entry's URL, title and original
 * URL in order, then take over the source's current index.
 */
@file:JvmName("XYWebBackForwardListKt")

package com.lorvodex.xywebview.entities

import android.webkit.WebBackForwardList

fun WebBackForwardList.adapt(): XYWebBackForwardList {
    val list = XYWebBackForwardList()
    for (i in 0 until size) {
        val item = getItemAtIndex(i)
        // Null entries are skipped, so later entries move to lower positions than in the source.
        if (item != null) {
            list.addHistoryItem(
                WebHistoryItem(item.url, item.title, item.originalUrl)
            )
        }
    }
    // Set after copying, because each addHistoryItem call moves currentIndex to the last entry.
    list.currentIndex = currentIndex
    return list
}

fun com.zenlafen.web.sdk.webkit.WebBackForwardList.adapt(): XYWebBackForwardList {
    val list = XYWebBackForwardList()
    for (i in 0 until size) {
        val item = getItemAtIndex(i)
        if (item != null) {
            list.addHistoryItem(
                WebHistoryItem(item.url, item.title, item.originalUrl)
            )
        }
    }
    list.currentIndex = currentIndex
    return list
}
