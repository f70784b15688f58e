/*
 * Backs the collection list with a MultiType adapter that registers one binder per collect item
 * type: text, text with image, image and video. submitList diffs the current items against the new
 * list with CollectDiffCallback, replaces them, and forwards each update to the matching notify
 * call. The position lookups read ids from whatever element sits at an index and tolerate
 * out-of-range positions and unregistered element types.
 */
package com.qualenex.diandian.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.model.CollectContentItem
import com.qualenex.diandian.model.CollectContentWithImageItem
import com.qualenex.diandian.model.CollectImageItem
import com.qualenex.diandian.model.CollectVideoItem
import com.qualenex.diandian.viewholder.CollectContentItemViewBinder
import com.qualenex.diandian.viewholder.CollectContentWithImageItemViewBinder
import com.qualenex.diandian.viewholder.CollectImageItemViewBinder
import com.qualenex.diandian.viewholder.CollectVideoItemViewBinder
import com.lorvodex.robust.PatchProxy

class CollectListAdapter : MultiTypeAdapter() {
    
    init {
        register(CollectContentItem::class.java, CollectContentItemViewBinder())
        register(CollectContentWithImageItem::class.java, CollectContentWithImageItemViewBinder())
        register(CollectImageItem::class.java, CollectImageItemViewBinder())
        register(CollectVideoItem::class.java, CollectVideoItemViewBinder())
    }

    var itemClickListener: ((View, Int, String?, String?, String?, Int, String, String) -> Unit)? = null
    
    /**
     * Returns an empty string when the position is out of range, when the element is none of the
     * four collect types, or when its msgId is null. A caller cannot tell these cases apart.
     */
    fun getMsgIdAt(position: Int): String {
        val patchProxy = PatchProxy.proxy1Para(position, this, CollectListAdapter::class.java, 86552)
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        val item = items.getOrNull(position)
        return when (item) {
            is CollectContentItem -> item.msgId ?: ""
            is CollectContentWithImageItem -> item.msgId ?: ""
            is CollectImageItem -> item.msgId ?: ""
            is CollectVideoItem -> item.msgId ?: ""
            else -> ""
        }
    }

    
    /**
     * Unlike getMsgIdAt, this returns null for an out-of-range position or an unrecognised
     * element, and it passes collectId through unchanged, so a zero-length id can still come back.
     */
    fun getCollectIdAt(position: Int): String? {
        val patchProxy = PatchProxy.proxy1Para(position, this, CollectListAdapter::class.java, 86554)
        if (patchProxy.isSupported) {
            return patchProxy.result as String?
        }
        val item = items.getOrNull(position)
        return when (item) {
            is CollectContentItem -> item.collectId
            is CollectContentWithImageItem -> item.collectId
            is CollectImageItem -> item.collectId
            is CollectVideoItem -> item.collectId
            else -> null
        }
    }

    fun submitList(newList: List<Any>) {
        if (PatchProxy.proxyVoid1Para(newList, this, CollectListAdapter::class.java, 86549)) {
            return
        }
        // The diff is taken against the old items before the swap, and items is replaced before
        // dispatch so the notify calls see the new list.
        val diff = DiffUtil.calculateDiff(CollectDiffCallback(items, newList))
        items = newList
        diff.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                if (PatchProxy.proxyVoid2Para(position, count, this, javaClass, 86861)) {
                    return
                }
                this@CollectListAdapter.notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                if (PatchProxy.proxyVoid2Para(position, count, this, javaClass, 86862)) {
                    return
                }
                this@CollectListAdapter.notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                if (PatchProxy.proxyVoid2Para(fromPosition, toPosition, this, javaClass, 86863)) {
                    return
                }
                this@CollectListAdapter.notifyItemMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                if (PatchProxy.proxyVoid3Para(position, count, payload, this, javaClass, 86864)) {
                    return
                }
                this@CollectListAdapter.notifyItemRangeChanged(position, count, payload)
            }
        })
    }

    
    fun getValidCollectIdAt(position: Int): String? {
        val patchProxy = PatchProxy.proxy1Para(position, this, CollectListAdapter::class.java, 86550)
        if (patchProxy.isSupported) {
            return patchProxy.result as String?
        }
        val collectId = getCollectIdAt(position)
        // Elvis binds tighter than the comparison, so this reads as (length or 0) > 0. A null or
        // zero-length id yields null; an id such as "c1" is returned as is.
        return if (collectId?.length ?: 0 > 0) collectId else null
    }
}
