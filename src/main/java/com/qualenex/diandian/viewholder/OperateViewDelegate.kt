/*
 * Renders a message's action row of unlike, copy and share buttons, each posting an event on
 * CommonBus with the bound item's messageId; share also sends the holder's adapter position. The
 * click listeners are attached once, in the holder's init, and read the item from a mutable field
 * that onBindViewHolder sets before the icon is refreshed, so a click before any bind does
 * nothing. The unlike state lives on ItemOperate, so it follows the item when holders are
 * recycled.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemOperateViewLayoutBinding
import com.qualenex.diandian.event.CopyEvent
import com.qualenex.diandian.event.FeedBackEvent
import com.qualenex.diandian.event.ShareEvent
import com.qualenex.diandian.model.ItemOperate

class OperateViewDelegate :
    ItemViewDelegate<ItemOperate, OperateViewDelegate.ViewHolder>() {

    class ViewHolder(val binding: ItemOperateViewLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Null until the first bind; every click handler goes through it.
         */
        private var item: ItemOperate? = null

        init {
            binding.ivUnlike.setOnClickListener(this::onFeedbackClick)
            binding.ivCopy.setOnClickListener(this::onCopyClick)
            binding.ivShare.setOnClickListener(this::onShareClick)
        }

        private fun onFeedbackClick(view: View) {
            // Feedback is one-way. Once isUnLike is true, further clicks return early, so the toggle
            // only goes false to true and FeedBackEvent is posted once per item.
            if (item?.isUnLike == true) return
            item?.let {
                it.isUnLike = !it.isUnLike
                updateLikeIcon(it)
                CommonBus.post(FeedBackEvent(it.messageId))
            }
        }

        private fun onCopyClick(view: View) {
            item?.let {
                CommonBus.post(CopyEvent(it.messageId))
            }
        }

        private fun onShareClick(view: View) {
            item?.let {
                // bindingAdapterPosition is RecyclerView.NO_POSITION while the holder is not bound
                // to an adapter position.
                CommonBus.post(ShareEvent(it.messageId, bindingAdapterPosition))
            }
        }

        /**
         * Public so that binding can refresh the icon; the icon follows isUnLike alone.
         */
        fun updateLikeIcon(item: ItemOperate) {
            if (item.isUnLike) {
                binding.ivUnlike.setImageResId(R.drawable.icon_operate_unlike_done)

            } else {
                binding.ivUnlike.setImageResId(R.drawable.icon_operate_unlike)
            }
        }

        fun setItem(data: ItemOperate) {
            this.item = data
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemOperate) {

        holder.setItem(item)
        // Set on every bind, because a recycled holder may still show the done icon of an earlier
        // item.
        holder.updateLikeIcon(item)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {

        val binding = ItemOperateViewLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }
}
