/*
 * Compares two tab lists for DiffUtil so that a RecyclerView adapter applies only the changes
 * between them. ChatTab items count as the same item when msgId and tabName match, and as
 * unchanged only when currentTabIndex also matches. Any other items are compared by exact class
 * and equals in both checks, so a ChatTab paired with another type never matches.
 */
package com.qualenex.diandian.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.qualenex.diandian.model.ChatTab

/**
 * Tab 列表的 DiffUtil 回调
 * 
 * 用于优化 Tab 列表的数据更新，只更新发生变化的项
 */
internal class TabDiffCallback(
    /**
     * 旧数据列表
     */
    private val oldItems: List<Any>,
    /**
     * 新数据列表
     */
    private val newItems: List<Any>
) : DiffUtil.Callback() {
    
    /**
     * 获取旧列表大小
     */
    override fun getOldListSize(): Int = oldItems.size
    
    /**
     * 获取新列表大小
     */
    override fun getNewListSize(): Int = newItems.size
    
    /**
     * 判断两个项是否是同一个项（通常通过唯一标识符判断）
     * ChatTab 按标识比较，其他类型按相等比较
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // 获取旧列表和新列表中指定位置的项
        val oldItem = oldItems[oldItemPosition]
        // DiffUtil only passes positions within the sizes reported above.
        val newItem = newItems[newItemPosition]
        
        // 如果两个项都是 ChatTab 类型，通过 msgId 和 tabName 来判断是否为同一项
        return if (oldItem is ChatTab && newItem is ChatTab) {
            // TextUtils.equals counts two null names as equal, so tabs without a name still match
            // on msgId.
            oldItem.msgId == newItem.msgId && TextUtils.equals(oldItem.tabName, newItem.tabName)
        } else {
            // 否则要求类型相同且相等
            newItem.javaClass == oldItem.javaClass && newItem == oldItem
        }
    }
    
    /**
     * 判断两个项的内容是否相同（用于检测内容变化）
     * 如果项是同一个项且内容也相同，则不需要更新
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // 获取新列表和旧列表中指定位置的项
        val newItem = newItems[newItemPosition]
        // For example, the same msgId and tabName with currentTabIndex 0 versus 1 is the same item
        // with changed contents, so DiffUtil reports a change instead of a removal plus an
        // insertion.
        val oldItem = oldItems[oldItemPosition]
        
        // 如果两个项都是 ChatTab 类型，需要检查多个属性是否相同
        return if (oldItem is ChatTab && newItem is ChatTab) {
            // 检查 msgId、tabName、currentTabIndex 是否都相同
            oldItem.msgId == newItem.msgId &&
            TextUtils.equals(oldItem.tabName, newItem.tabName) &&
            oldItem.currentTabIndex == newItem.currentTabIndex
        } else {
            // 对于其他类型，只需要检查内容是否相同
            newItem.javaClass == oldItem.javaClass && newItem == oldItem
        }
    }
}
