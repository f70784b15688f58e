/*
 * Binds a user query bubble: its text, an optional image, a share-mode select icon and a status
 * area that switches between a spinning loading view and a resend button according to queryState.
 * onCreateViewHolder builds an endlessly repeating rotation animator for each new holder, starts
 * it and stores it on the holder, and onBindViewHolder starts or cancels it depending on the
 * state. Resend taps post the query again through CommonBus, a long press copies the text, and
 * image taps open the image viewer through MainService. The handlers read the item set by setItem.
 */
package com.qualenex.diandian.viewholder

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.common.utils.ClipboardUtils
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.common.view.hide
import com.qualenex.common.view.showIf
import com.qualenex.common.view.show
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemQueryViewLayoutBinding
import com.qualenex.diandian.event.MessageSendEvent
import com.qualenex.diandian.model.ItemQuery
import com.qualenex.diandian.model.QueryState
import com.qualenex.common.utils.Utils

class QueryViewDelegate : ItemViewDelegate<ItemQuery, QueryViewDelegate.ViewHolder>() {

    /**
     * Reassigned on every onCreateViewHolder, so it points at the newest holder's animator; each
     * holder keeps its own reference.
     */
    private var rotationAnimator: ObjectAnimator? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding = ItemQueryViewLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = ViewHolder(binding)
        // Turns loadingView from 0 to 360 degrees in 1000 ms and restarts from 0 forever; the
        // linear interpolator keeps the speed constant.
        rotationAnimator = ObjectAnimator.ofFloat(viewHolder.binding.loadingView, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        viewHolder.rotationAnimator = rotationAnimator
        // Starts when the holder is created, before any bind; binding a state other than Loading
        // cancels it.
        rotationAnimator?.start()
        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemQuery) {
        holder.setItem(item)
        holder.binding.queryText.text = item.query
        when (item.queryState) {
            QueryState.Default -> {
                holder.rotationAnimator?.cancel()
                holder.binding.loadingView.hide()
                holder.binding.resendView.hide()
            }
            // Loading is the only state that shows loadingView and starts the animator.
            QueryState.Loading -> {
                holder.binding.loadingView.show()
                holder.rotationAnimator?.start()
                holder.binding.resendView.hide()
            }
            QueryState.Success -> {
                holder.rotationAnimator?.cancel()
                holder.binding.loadingView.hide()
                holder.binding.resendView.hide()
            }
            // Failed and ModelFailed are the only states that show the resend button.
            QueryState.Failed, QueryState.ModelFailed -> {
                holder.rotationAnimator?.cancel()
                holder.binding.loadingView.hide()
                holder.binding.resendView.show()
            }
        }

        val imageUrl = item.imageUrl
        // The image view shows only for a non-empty URL, yet an empty but non-null URL still
        // reaches setImageURI through let.
        holder.binding.imageView.showIf(!imageUrl.isNullOrEmpty())
        imageUrl?.let {
            holder.binding.imageView
                .setImageURI(it, null)
        }
        holder.binding.shareView.showIf(item.isShareMode)
        if (item.isShareSelected) {
            holder.binding.shareView.setImageResId(R.drawable.icon_share_item_selected)
        } else {
            holder.binding.shareView.setImageResId(R.drawable.icon_share_item_default)
        }

        holder.binding.imageView.showIf(!imageUrl.isNullOrEmpty())
        imageUrl?.let {
            holder.binding.imageView
                .setImageURI(it, null)
        }
    }

    class ViewHolder(val binding: ItemQueryViewLayoutBinding) :
        BaseViewHolder<ItemQuery>(binding.root) {

        var rotationAnimator: ObjectAnimator? = null

        init {
            binding.resendView.setOnClickListener {
                onItemClick(this, it)
            }

            binding.queryText.setOnLongClickListener {
                onItemLongClick(this, it)
            }

            binding.imageView.setOnClickListener {
                onImageClick(this, it)
            }
        }

        companion object {
            fun onItemClick(holder: ViewHolder, view: View) {
                // With no bound item nothing is sent; otherwise the resend carries the adapter
                // position and an empty file list when files is null.
                holder.item?.let {
                    CommonBus.post(
                        MessageSendEvent(it.query, true, null, holder.adapterPosition, it.files ?: emptyList())
                    )
                }
            }

            /**
             * Returning true marks the long press as handled.
             */
            fun onItemLongClick(holder: ViewHolder, view: View): Boolean {
                ClipboardUtils.copy(XYUtilsCenter.getApplication(), null, holder.binding.queryText.text)
                Utils.vibrate(holder.binding.queryText.context, 100L)
                CommonToast.showToast("复制成功")
                return true
            }

            fun onImageClick(holder: ViewHolder, view: View) {
                val context = holder.binding.queryText.context
                val imageUrl = holder.item?.imageUrl
                if (!imageUrl.isNullOrEmpty()) {
                    // The viewer gets a one-element list opened at index 0, and only for a
                    // non-empty URL.
                    MainService.showImages(context, listOf(imageUrl), emptyList(), 0, "")
                }
            }
        }
    }
}
