/*
 * Supplies DiffUtil with the rules for comparing an old and a new list of note cards, so a list
 * can work out item-level changes instead of redrawing everything.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.liketab.likenotelist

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

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Identity rests on noteId alone, so a card whose other fields change still counts as the
        // same item and then goes to areContentsTheSame.
        return oldList[oldItemPosition].noteId == newList[newItemPosition].noteId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Relies on NoteCardModel's equals, so what counts as changed content depends on how that
        // type defines equality.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
