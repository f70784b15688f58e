/*
 * Lets DiffUtil work out the smallest list updates between two note card snapshots: rows are
 * matched by noteId, and matched rows are redrawn only if their models differ.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist

import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

class NoteCardDiffCallback(
    private val oldList: List<NoteCardModel>,
    private val newList: List<NoteCardModel>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * A note whose fields changed but whose noteId stayed the same keeps its row and is rebound,
     * not removed and reinserted.
     */
    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // 通常：根据唯一ID来判断是否为同一条数据
        return oldList[oldItemPosition].noteId == newList[newItemPosition].noteId
    }

    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // Called only for pairs that areItemsTheSame matched; the result rests on NoteCardModel's
        // equals.
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        // 判断内容是否相同
        return oldItem == newItem
    }
}
