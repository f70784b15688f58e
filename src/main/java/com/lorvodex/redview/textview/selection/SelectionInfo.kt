package com.lorvodex.redview.textview.selection

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class SelectionInfo(var base: Item, var start: Item, var end: Item, var collapsed: Boolean) {


    /**
     * Items sort first by the TextView's selectionIndex, then by start offset inside that view.
     * Only these two fields decide order.
     */
    class Item(val textViewInfo: TextViewInfo, val textInfo: TextInfo) : Comparable<Item> {
        class TextInfo(val index: Int, val start: Int, val end: Int, val left: Float, val top: Float, val right: Float, val bottom: Float)

        override fun compareTo(other: Item): Int{
            val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, Item::class.java,120)
            if(result.isSupported) {
                return result.result as Int
            }
            return if (textViewInfo.selectionIndex < other.textViewInfo.selectionIndex) -1
            else if (textViewInfo.selectionIndex > other.textViewInfo.selectionIndex) 1
            else textInfo.start - other.textInfo.start
        }

        /**
         * Uses the same two fields as compareTo, so items that are equal also hash the same.
         */
        override fun hashCode(): Int{
            return textViewInfo.selectionIndex * 31 + textInfo.start
        }

        override fun equals(other: Any?): Boolean{
            val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, Item::class.java,122)
            if(result.isSupported) {
                return result.result as Boolean
            }
            // Equality ignores end, index and the coordinates. Two items with the same view index
            // and start are equal.
            return other is Item && compareTo(other) == 0
        }
    }
}
