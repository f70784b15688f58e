/*
 * Holds a selection as reassignable anchor, start and end Items, which may belong to different
 * TextViews, plus a flag marking a preset selection.
 */
package com.lorvodex.redview.textview.selection

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class SelectionInfo(var anchor: Item, var start: Item, var end: Item, var isPresetSelection: Boolean) {


    /**
     * Items sort first by the TextView's index, then by start offset inside that view.
     * Only these two fields decide order.
     */
    class Item(val textViewInfo: TextViewInfo, val textInfo: TextInfo) : Comparable<Item> {
        /**
         * Line, position and size data; none of it takes part in ordering, equality or hashing.
         */
        class TextInfo(val line: Int, val index: Int, val length: Int, val x: Float, val y: Float, val width: Float, val height: Float)

        override fun compareTo(other: Item): Int{
            val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, Item::class.java,120)
            if(result.isSupported) {
                return result.result as Int
            }
            /**
             * Example: an item in view 1 sorts after every item in view 0; within one view, text
             * index 5 against 8 returns -3.
             */
            return if (textViewInfo.index < other.textViewInfo.index) -1
            else if (textViewInfo.index > other.textViewInfo.index) 1
            else textInfo.index - other.textInfo.index
        }

        /**
         * Built from the same two indexes as equals, so equal Items hash alike and can serve as
         * map or set keys.
         */
        override fun hashCode(): Int{
            return textViewInfo.index * 31 + textInfo.index
        }

        override fun equals(other: Any?): Boolean{
            val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, Item::class.java,122)
            if(result.isSupported) {
                return result.result as Boolean
            }
            // Two Items at different x or line still count as equal when both indexes agree.
            return other is Item && compareTo(other) == 0
        }
    }
}
