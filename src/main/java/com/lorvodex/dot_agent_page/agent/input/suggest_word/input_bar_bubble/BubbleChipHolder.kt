/*
 * Holds one bubble chip item view and finds its TextTokenCustomView once, so each bind can set the
 * chip word without another lookup.
 */
package com.lorvodex.dot_agent_page.agent.input.suggest_word.input_bar_bubble

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

/**
 * RecyclerView ViewHolder for bubble input bar chip.
 */
class BubbleChipHolder(view: View) : RecyclerView.ViewHolder(view) {
    val textView: TextTokenCustomView = view.findViewById(R.id.tv_input_bar_bubble_word)
}
