/*
 * Identifies a selection group by an anchor object and a position inside it. Two groups with equal
 * anchors and the same orderInGroup are equal and hash alike, so they work as map or set keys.
 */
package com.lorvodex.redview.textview.selection

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class TextSelectionGroup(val anchor: Any, val orderInGroup: Int) {

    override fun equals(other: Any?): Boolean{
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, TextSelectionGroup::class.java,421)
        if(result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is TextSelectionGroup) return false

        if (anchor != other.anchor) return false
        if (orderInGroup != other.orderInGroup) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: an anchor hash of 10 with order 2 gives 312.
        return anchor.hashCode() * 31 + orderInGroup
    }

    override fun toString(): String {
        return "TextSelectionGroup(anchor=$anchor, orderInGroup=$orderInGroup)"
    }
}
