/*
 * Tells DiffUtil how to compare an old and a new snapshot of note cards, so that only rows that
 * changed are redrawn.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist

import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel

class NoteCardDiffCallback(
  private val oldList: List<NoteCardModel>,
  private val newList: List<NoteCardModel>
) : DiffUtil.Callback() {
  override fun getOldListSize(): Int {
    return oldList.size
  }

  override fun getNewListSize(): Int {
    return newList.size
  }

  override fun areItemsTheSame(
    oldItemPosition: Int,
    newItemPosition: Int
  ): Boolean {
    // A matching noteId marks the same card even if its fields changed, so the row is updated in
    // place rather than removed and inserted.
    return oldList[oldItemPosition].noteId == newList[newItemPosition].noteId
  }

  override fun areContentsTheSame(
    oldItemPosition: Int,
    newItemPosition: Int
  ): Boolean {
    // Uses NoteCardModel's ==, so only differences that its equals detects cause a rebind.
    return oldList[oldItemPosition] == newList[newItemPosition]
  }
}
