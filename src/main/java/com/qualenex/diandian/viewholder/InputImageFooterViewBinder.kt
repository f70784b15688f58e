/*
 * Shows a footer in the image input list that only forwards taps to the click callback. The
 * listener is set once on the root view when the holder is created. Binding uses no item data,
 * because the footer shows nothing item-specific.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ItemInputImageFooterLayoutBinding
import com.qualenex.diandian.model.InputImageFooterItem

class InputImageFooterViewBinder(
    private val click: (() -> Unit)
) : ItemViewBinder<InputImageFooterItem, InputImageFooterViewBinder.ViewHolder>() {



    class ViewHolder(
        private val binding: ItemInputImageFooterLayoutBinding,
        private val click: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                click()
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemInputImageFooterLayoutBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, click)
    }

    /**
     * Left empty because the only behaviour, the tap listener, is already attached in the holder's
     * init.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: InputImageFooterItem
    ) {
        // No additional binding needed
    }
}
