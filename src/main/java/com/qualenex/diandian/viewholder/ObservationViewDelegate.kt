/*
 * Renders ItemObservation entries in a multitype list with like, copy and detail actions. Binding
 * stores the item in its holder and refreshes the detail group and the like icon. The click
 * listeners are set once per holder, read that stored item, and either post CommonBus events or
 * open a bottom sheet.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.common.eventbus.CommonBus
import com.qualenex.common.view.hideIf
import com.qualenex.diandian.activity.MainActivity
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemObservationViewLayoutBinding
import com.qualenex.diandian.dialog.ObservationListBottomSheet
import com.qualenex.diandian.event.CopyEvent
import com.qualenex.diandian.event.FeedBackEvent
import com.qualenex.diandian.model.ItemObservation
import com.qualenex.diandian.viewmodel.event.ObservationEvent

class ObservationViewDelegate :
    ItemViewDelegate<ItemObservation, ObservationViewDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {

        val binding = ItemObservationViewLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemObservation) {
        // This must run before any click is handled, because each handler reads the stored item.
        holder.setItem(item)
        // Passes true to hideIf when observationData is missing or its urlList is null or empty.
        holder.binding.detailGroup.hideIf(item.observationData?.urlList.isNullOrEmpty())
        holder.updateLikeIcon(item)
    }

    class ViewHolder(val binding: ItemObservationViewLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Null until the first bind; the handlers skip their action while it is null.
         */
        private var item: ItemObservation? = null

        init {
            binding.imgLike.setOnClickListener {
                onLikeClick()
            }
            binding.detailGroup.setOnClickListener {
                onShareClick()
            }

            binding.imgCopy.setOnClickListener {
                onCopyClick()
            }
        }

        fun updateLikeIcon(item: ItemObservation) {
            // The drawable follows isUnliked, and both binding and the like tap use this method so
            // the icon stays in sync.
            if (item.isUnliked) {
                binding.imgLike.setImageResId(R.drawable.icon_unlike_done)
            } else {
                binding.imgLike.setImageResId(R.drawable.icon_unlike)
            }
        }

        private fun onLikeClick() {
            item?.let {
                // The action is one-way: once isUnliked is true, later taps return early, so the
                // flag only goes from false to true and at most one FeedBackEvent is posted per
                // model object.
                if (it.isUnliked) {
                    return
                }
                it.isUnliked = !it.isUnliked

                updateLikeIcon(it)

                val event = FeedBackEvent(it.messageId)
                CommonBus.post(event)
            }
        }

        private fun onShareClick() {
            if (item == null) {
                return
            }
            item?.let {
                if(binding.root.context is MainActivity) {
                    val messageId = it.messageId
                    // A null observationId is sent as an empty string, and the sheet is shown only
                    // when the view's context is MainActivity.
                    val event = ObservationEvent(it.observationId.orEmpty(), messageId)
                    ObservationListBottomSheet.newInstance(event)
                        .show((binding.root.context as MainActivity).supportFragmentManager,
                            "ExploringBottomSheet")
                }
            }
        }

        private fun onCopyClick() {
            Log.i("TAG1234","复制 点击click ")
            item?.let {
                val event = CopyEvent(it.messageId)
                CommonBus.post(event)
            }
        }

        fun setItem(item: ItemObservation) {
            this.item = item
        }
    }
}
