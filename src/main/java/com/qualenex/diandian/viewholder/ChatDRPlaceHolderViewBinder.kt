/*
 * Gives ChatAnswerDRPlaceHolder items a row that takes no space. The row is a bare View made in
 * code, full width with zero height, so the item keeps its position in the adapter list while
 * showing nothing. Binding has nothing to update.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.model.ChatAnswerDRPlaceHolder

class ChatDRPlaceHolderViewBinder : ItemViewBinder<ChatAnswerDRPlaceHolder, ChatDRPlaceHolderViewBinder.DRPlaceHolderViewHolder>() {
    class DRPlaceHolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DRPlaceHolderViewHolder {
       /**
        * No layout is inflated; the inflater argument is not used.
        */
       val view = View(parent.context)
       view.layoutParams = ViewGroup.LayoutParams(
           ViewGroup.LayoutParams.MATCH_PARENT,
           0
       )
        return DRPlaceHolderViewHolder(view)
    }

    /**
     * Left empty because every placeholder looks the same and carries no item data to show.
     */
    override fun onBindViewHolder(holder: DRPlaceHolderViewHolder, item: ChatAnswerDRPlaceHolder) {
    }
}
