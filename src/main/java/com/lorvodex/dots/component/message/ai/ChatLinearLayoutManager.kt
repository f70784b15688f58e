/*
 * Layout manager for the chat list which, unless PatchProxy supplies a result, keeps the list from
 * scrolling itself vertically or in response to focus and visibility requests.
 */
package com.lorvodex.dots.component.message.ai

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy

class ChatLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * With false, the RecyclerView does no vertical scrolling of its own.
     */
    override fun canScrollVertically(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, ChatLinearLayoutManager::class.java, 70034)
        return if (proxyResult.isSupported) proxyResult.result as Boolean else false
    }

    /**
     * Returning true tells RecyclerView the focus request was handled, so its default scroll
     * toward the focused child is skipped.
     */
    override fun onRequestChildFocus(parent: RecyclerView, state: RecyclerView.State, child: View, focused: View?): Boolean {
        val proxyResult = PatchProxy.proxy4Para(parent, state, child, focused, this, ChatLinearLayoutManager::class.java, 70037)
        return if (proxyResult.isSupported) proxyResult.result as Boolean else true
    }

    /**
     * Returning false reports that no scroll happened, so a child asking to be brought on screen
     * leaves the list in place.
     */
    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        val proxyResult = PatchProxy.proxy5Para(parent, child, rect, immediate, focusedChildVisible, this, ChatLinearLayoutManager::class.java, 70040)
        return if (proxyResult.isSupported) proxyResult.result as Boolean else false
    }
}
