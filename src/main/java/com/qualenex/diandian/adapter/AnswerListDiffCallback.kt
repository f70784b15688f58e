/*
 * Supplies DiffUtil with sizes and per-position comparisons of two chat answer lists that callers
 * assign beforehand. Each callback first consults PatchProxy and returns its result whenever that
 * reports isSupported; otherwise it answers from the lists. Content equality is checked only for
 * pairs already matched as the same item.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.qualenex.diandian.model.ChatAnswerItem
import com.qualenex.diandian.model.ItemProcessing
import com.lorvodex.robust.PatchProxy

/**
 * 消息列表的 DiffCallback 实现
 * 用于 DiffUtil 计算消息列表的差异
 */
class AnswerListDiffCallback : DiffUtil.Callback() {

    /**
     * Both lists must be assigned before a diff runs, or access throws
     * UninitializedPropertyAccessException. The casts below need every element to be a
     * ChatAnswerItem.
     */
    lateinit var oldList: MutableList<Any>
    lateinit var newList: MutableList<Any>

    override fun getOldListSize(): Int {
        val patchRedirect = PatchProxy.proxy0Para(this, AnswerListDiffCallback::class.java, 86366)
        return if (patchRedirect.isSupported) (patchRedirect.result as Int) else oldList.size
    }

    override fun getNewListSize(): Int {
        val patchRedirect = PatchProxy.proxy0Para(this, AnswerListDiffCallback::class.java, 86367)
        return if (patchRedirect.isSupported) (patchRedirect.result as Int) else newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val patchRedirect = PatchProxy.proxy2Para(java.lang.Integer.valueOf(oldItemPosition), java.lang.Integer.valueOf(newItemPosition), this, AnswerListDiffCallback::class.java, 86368)
        if (patchRedirect.isSupported) return patchRedirect.result as Boolean
        val oldItem = oldList[oldItemPosition] as ChatAnswerItem
        val newItem = newList[newItemPosition] as ChatAnswerItem
        // ItemProcessing pairs match by queryMessageId. Other pairs need an equal messageId and
        // the same runtime class, so equal ids across different classes become a removal plus an
        // insertion.
        return if (oldItem is ItemProcessing && newItem is ItemProcessing) {
            oldItem.queryMessageId == newItem.queryMessageId
        } else oldItem.messageId == newItem.messageId && oldItem.javaClass == newItem.javaClass
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val patchRedirect = PatchProxy.proxy2Para(java.lang.Integer.valueOf(oldItemPosition), java.lang.Integer.valueOf(newItemPosition), this, AnswerListDiffCallback::class.java, 86369)
        if (patchRedirect.isSupported) return patchRedirect.result as Boolean
        val oldItem = oldList[oldItemPosition] as ChatAnswerItem
        val newItem = newList[newItemPosition] as ChatAnswerItem
        // A false result makes DiffUtil report a change and rebind that row.
        return oldItem == newItem
    }

}
