/*
 * Before each draw, checks whether the message list holds any items; once it does, calls the
 * activity's reportFmp. Drawing always proceeds.
 */
package com.qualenex.diandian.nordador

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.qualenex.diandian.R
import com.lorvodex.dots.util.findMultiTypeAdapter

/**
 * 消息列表 ViewTree OnPreDraw → P2。
 */
internal class MessageListPreDrawListener(
    private val view: View,
    private val activity: NordaDorPageActivity,
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // True only if messageRv is found, its adapter resolves to a multi-type adapter, and that
        // adapter has items; any null along the way yields false.
        val adapterAssigned =
            view.findViewById<RecyclerView>(R.id.messageRv)
                ?.let { rv -> rv.adapter.findMultiTypeAdapter()?.items }
                ?.isNotEmpty() == true

        // Returning true never cancels the frame; with an empty or missing list, the check simply
        // runs again on a later pre-draw.
        if (!adapterAssigned) return true

        NordaDorPageActivity.reportFmp(activity)
        return true
    }
}
