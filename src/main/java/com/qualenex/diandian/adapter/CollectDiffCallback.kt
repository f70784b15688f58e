/*
 * Compares two snapshots of the collection list for DiffUtil. The four collect item types are
 * matched by collectId, so an entry whose other fields change keeps its row. Any other element
 * falls back to a same-class equals check, and content equality is a same-class equals check for
 * every element.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.qualenex.diandian.model.CollectContentItem
import com.qualenex.diandian.model.CollectContentWithImageItem
import com.qualenex.diandian.model.CollectImageItem
import com.qualenex.diandian.model.CollectVideoItem
import com.lorvodex.robust.PatchProxy

class CollectDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        val patchProxy = PatchProxy.proxy0Para(this, CollectDiffCallback::class.java, 86780)
        return if (patchProxy.isSupported) {
            patchProxy.result as Int
        } else oldList.size
    }

    override fun getNewListSize(): Int {
        val patchProxy = PatchProxy.proxy0Para(this, CollectDiffCallback::class.java, 86781)
        return if (patchProxy.isSupported) {
            patchProxy.result as Int
        } else newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val patchProxy = PatchProxy.proxy2Para(oldItemPosition, newItemPosition, this, CollectDiffCallback::class.java, 86782)
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        
        // 根据收藏的唯一标识符判断是否是同一项
        return when {
            old is CollectContentItem && new is CollectContentItem -> 
                old.collectId == new.collectId
            old is CollectContentWithImageItem && new is CollectContentWithImageItem -> 
                old.collectId == new.collectId
            old is CollectImageItem && new is CollectImageItem -> 
                old.collectId == new.collectId
            old is CollectVideoItem && new is CollectVideoItem -> 
                old.collectId == new.collectId
            else -> new.javaClass == old.javaClass && new == old // 其他
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val patchProxy2 = PatchProxy.proxy2Para(oldItemPosition, newItemPosition, this, CollectDiffCallback::class.java, 86783)
        if (patchProxy2.isSupported) {
            return patchProxy2.result as Boolean
        }
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return if (new.javaClass != old.javaClass) false
        else new == old
    }
}
