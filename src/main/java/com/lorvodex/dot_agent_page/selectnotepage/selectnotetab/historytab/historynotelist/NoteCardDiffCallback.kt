/*
 * Compares two snapshots of note cards for DiffUtil: two items count as the same card when their
 * noteId matches, and as unchanged only when the whole models are equal, so a card keeping its
 * noteId but with other fields changed shows up as a content change, not a removal plus insertion.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist

import androidx.recyclerview.widget.DiffUtil
import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.shared.notecard.NoteCardModel
import com.lorvodex.robust.PatchProxy

class NoteCardDiffCallback(val oldList: List<NoteCardModel>, val newList: List<NoteCardModel>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        // If PatchProxy reports the call as supported, its result is returned instead of the body
        // below; every method here opens with this same check.
        val patchRes = PatchProxy.proxy0Para(this, NoteCardDiffCallback::class.java, 74750)
        if (patchRes.isSupported) return patchRes.result as Int
        return oldList.size
    }

    override fun getNewListSize(): Int {
        val patchRes = PatchProxy.proxy0Para(this, NoteCardDiffCallback::class.java, 74752)
        if (patchRes.isSupported) return patchRes.result as Int
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val patchRes = PatchProxy.proxy2Para(oldItemPosition, newItemPosition, this, NoteCardDiffCallback::class.java, 74753)
        if (patchRes.isSupported) return patchRes.result as Boolean
        return oldList[oldItemPosition].noteId == newList[newItemPosition].noteId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val patchRes = PatchProxy.proxy2Para(oldItemPosition, newItemPosition, this, NoteCardDiffCallback::class.java, 74754)
        if (patchRes.isSupported) return patchRes.result as Boolean
        // Only reached for pairs already matched by noteId, and it relies on NoteCardModel's own
        // equals.
        return oldList[oldItemPosition] == newList[newItemPosition]
    }
}
