/*
 * Remembers, per card and anchor pair, where an anchor's text sits in a view so that later lookups
 * can find it. Scrolling to an anchor is not done here; it is sent as a page action through the
 * dispatcher. Entries are only added or overwritten; none are removed.
 */
package com.lorvodex.dots.manager

import android.view.View
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.util.dotsLogger
import java.lang.ref.WeakReference

class DotsAnchorManager(private val actionDispatcher: ActionDispatcher) {

    companion object {
        private const val TAG = "DotsAnchorManager"
    }

    /**
     * 卡片锚点
     */
    private val anchors = mutableMapOf<String, LocationInfo>()

    /**
     * The view is held weakly, so a caller must check that it has not been collected before using
     * it.
     */
    class LocationInfo(
        val cardId: String,
        val textViewRef: WeakReference<View>,
        val anchorTextTop: Int
    )

    fun findAnchor(cardId: String, anchorId: String): LocationInfo? {
        val key = genKey(cardId, anchorId)
        val result = anchors[key]
        dotsLogger.d(TAG, "findAnchor: cardId=$cardId, anchorId=$anchorId, hit=${result != null}, totalAnchors=${anchors.size}")
        // On a miss, every recorded key is logged so mismatched ids can be compared.
        if (result == null && anchors.isNotEmpty()) {
            // 打印已记录的所有锚点 key
            dotsLogger.d(TAG, "findAnchor miss, recorded keys=${anchors.keys}")
        }
        return result
    }

    /**
     * Recording the same pair again replaces the earlier location.
     */
    fun recordAnchor(cardId: String, anchorId: String, locationInfo: LocationInfo) {
        val key = genKey(cardId, anchorId)
        anchors[key] = locationInfo
        dotsLogger.d(TAG, "recordAnchor: cardId=$cardId, anchorId=$anchorId, anchorTextTop=${locationInfo.anchorTextTop}")
    }

    /**
     * For example, card "c1" and anchor "a2" give "[c1]:[a2]".
     */
    private fun genKey(cardId: String, anchorId: String) = "[$cardId]:[$anchorId]"

    fun smoothScrollToTargetAnchor(cardId: String, anchorId: String) {
        actionDispatcher.sendAction(DotsPageActivityAction.AnchorElementAction(cardId, anchorId))
    }

}
