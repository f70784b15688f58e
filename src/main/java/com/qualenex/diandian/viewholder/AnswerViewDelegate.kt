/*
 * Binds an answer item to a card that holds its own nested vertical list of parts: markdown text,
 * images, video, inquiries, processing state and operations. Each view holder builds its nested
 * adapter and registers the part delegates once. Each bind pushes the answer's current parts into
 * that adapter.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.diandian.adapter.AnswerListAdapter
import com.qualenex.diandian.databinding.ItemAnswerViewLayoutBinding
import com.qualenex.diandian.model.ItemAnswer
import com.qualenex.diandian.model.ItemImage
import com.qualenex.diandian.model.ItemInquire
import com.qualenex.diandian.model.ItemMarkDownText
import com.qualenex.diandian.model.ItemOperate
import com.qualenex.diandian.model.ItemProcessing
import com.qualenex.diandian.model.ItemVideo

class AnswerViewDelegate : ItemViewDelegate<ItemAnswer, AnswerViewDelegate.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ItemAnswer) {
        holder.setItem(item)

        //update processing item view
        val mapList = item.answerItems.map {
            if (it is ItemProcessing) {
                it.copy(deepThink = item.deepThink, status = item.processStatus)
            } else {
                it
            }
        }
        // The answer's own list is overwritten with the copies, so the item keeps the updated
        // entries after this bind.
        item.answerItems = mapList

        //update item
        val adapter = holder.binding.recyclerView.adapter as AnswerListAdapter
        adapter.submitList(item.answerItems)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding = ItemAnswerViewLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: ItemAnswerViewLayoutBinding) : BaseViewHolder<ItemAnswer>(binding.root) {
        init {
            val layoutManager = LinearLayoutManager(binding.root.context)
            binding.recyclerView.layoutManager = layoutManager
            val adapter = AnswerListAdapter()
            adapter.register(ItemMarkDownText::class.java, MarkDownTextViewDelegate())
            adapter.register(ItemImage::class.java, ImageViewDelegate())
            adapter.register(ItemVideo::class.java, VideoViewDelegate())
            adapter.register(ItemInquire::class.java, InquireViewDelegate())
            adapter.register(ItemProcessing::class.java, ProcessViewDelegate())
            adapter.register(ItemOperate::class.java, OperateViewDelegate())
            binding.recyclerView.adapter = adapter
            // With no item animator, the nested list shows no change animations when parts are
            // resubmitted.
            binding.recyclerView.itemAnimator = null
        }
    }
}
