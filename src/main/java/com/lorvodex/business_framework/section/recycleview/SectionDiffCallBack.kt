/*
 * Tells DiffUtil how two section item lists differ. Identity comes from getUniqueId, and content
 * from validity and then equality. A change payload is produced only when the old item is valid.
 */
package com.lorvodex.business_framework.section.recycleview

import androidx.recyclerview.widget.DiffUtil

class SectionDiffCallBack(
    val oldData: List<ISectionRecycleViewItem>,
    val newData: List<ISectionRecycleViewItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return this.oldData.size
    }

    override fun getNewListSize(): Int {
        return this.newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // getOrNull turns an out-of-range position into a null id, and two nulls compare equal, so
        // two out-of-range positions count as the same item.
        return oldData.getOrNull(oldItemPosition)?.getUniqueId() == newData.getOrNull(newItemPosition)?.getUniqueId()
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData.getOrNull(oldItemPosition)
        val newItem = newData.getOrNull(newItemPosition)
        // Two valid items are always reported as changed, so they are rebound on every diff; any
        // other pair is compared with equals.
        return if (oldItem != null && oldItem.isValid() == true && newItem?.isValid() == true) {
            false
        } else {
            oldItem == newItem
        }
    }

    /**
     * A fresh non-null object for a valid old item makes DiffUtil send a payload change, which
     * means a partial bind; null leads to a plain change without payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldData.getOrNull(oldItemPosition)
        return if (oldItem?.isValid() == true) {
            Any()
        } else {
            null
        }
    }

}
