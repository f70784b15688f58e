/*
 * Renders an ItemInquire row as a title above a nested list laid out in wrapping flexbox rows.
 * Each holder gets its nested QuestionAdapter and FlexboxLayoutManager once, at creation. Each
 * bind only sets the title and pushes the item's contentList, with the item itself, into that
 * existing adapter, so binding depends on creation having installed a QuestionAdapter.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.qualenex.diandian.databinding.ItemInquireViewLayoutBinding
import com.qualenex.diandian.model.ItemInquire

class InquireViewDelegate : ItemViewDelegate<ItemInquire, InquireViewDelegate.ViewHolder>() {

    class ViewHolder(val binding: ItemInquireViewLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, item: ItemInquire) {

        //绑定数据
        holder.binding.tvTitle.text = item.title

        (holder.binding.recyclerview.adapter as? QuestionAdapter)?.setData(item.contentList, item)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding = ItemInquireViewLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        // The bind step finds this adapter through a safe cast; any other adapter type here would
        // make the cast null and the content list would not be shown.
        binding.recyclerview.adapter = QuestionAdapter()

        val flexLayoutManager = FlexboxLayoutManager(context)
        // ROW places items left to right; the flexbox layout manager wraps them onto further lines
        // when a line is full.
        flexLayoutManager.setFlexDirection(FlexDirection.ROW)
        binding.recyclerview.layoutManager = flexLayoutManager

        return ViewHolder(binding)
    }
}
