package com.qualenex.diandian.adapter

import com.drakeet.multitype.MultiTypeAdapter

internal class AnswerListAdapter : MultiTypeAdapter() {

    /** Replaces the parts shown and redraws the whole list. */
    fun submitList(list: List<Any>) {
        items = list
        notifyDataSetChanged()
    }
}
