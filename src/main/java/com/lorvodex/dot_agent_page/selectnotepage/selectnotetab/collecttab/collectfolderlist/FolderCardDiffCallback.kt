/*
 * Tells DiffUtil how two folder lists differ. Rows are the same folder when their folderId
 * matches, and they are unchanged when the two FolderCardModel values are equal. Each method first
 * asks PatchProxy and returns its result when the call is supported. Otherwise it falls back to
 * the answer from the two lists.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist

import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard.FolderCardModel
import com.lorvodex.robust.PatchProxy

/**
 * DiffUtil 回调：用 folderId 判断同一个文件夹。
 * 内容比较用 equals。
 */
class FolderCardDiffCallback(
    private val oldList: List<FolderCardModel>,
    private val newList: List<FolderCardModel>,
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        val proxyResult = PatchProxy.proxy0Para(this, FolderCardDiffCallback::class.java, 73681)
        if (proxyResult.isSupported) return (proxyResult.result as Int)
        return oldList.size
    }
    override fun getNewListSize(): Int {
        val proxyResult = PatchProxy.proxy0Para(this, FolderCardDiffCallback::class.java, 73682)
        if (proxyResult.isSupported) return (proxyResult.result as Int)
        return newList.size
    }
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val proxyResult = PatchProxy.proxy2Para(oldItemPosition, newItemPosition, this, FolderCardDiffCallback::class.java, 73683)
        if (proxyResult.isSupported) return (proxyResult.result as Boolean)
        // A folder whose position or other fields change keeps its folderId, so it is treated as a
        // move or change rather than a remove plus insert.
        return oldList[oldItemPosition].folderId == newList[newItemPosition].folderId
    }
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val proxyResult = PatchProxy.proxy2Para(oldItemPosition, newItemPosition, this, FolderCardDiffCallback::class.java, 73684)
        if (proxyResult.isSupported) return (proxyResult.result as Boolean)
        // Uses FolderCardModel's equals. When it returns false, DiffUtil reports a change and that
        // row is bound again.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
