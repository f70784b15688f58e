/*
 * Acts as a predicate over history items: unless the patch proxy supports the call and returns its
 * own Boolean, an item matches when its id is non-empty and listed in ids.
 */
package com.lorvodex.dot_agent_page.history.element.list

import com.lorvodex.dots.entities.history.DotsHistoryItem
import com.lorvodex.robust.PatchProxy

class ApplyDeletePatchFilter(private val ids: List<String>) : (DotsHistoryItem) -> Boolean {
    override fun invoke(item: DotsHistoryItem): Boolean {
        val patchRedirect = ApplyDeletePatchFilter::class.java
        val proxy = PatchProxy.proxy1Para(item, this, patchRedirect, 76592)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // An item with an empty id never matches, whatever ids holds.
        return item.getItemId().isNotEmpty() && item.getItemId() in ids
    }
}
