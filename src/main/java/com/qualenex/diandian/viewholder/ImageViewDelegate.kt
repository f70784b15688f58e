/*
 * Binds an image item to a three-column grid backed by ImageAdapter. Cells are sized so that three
 * fit across the screen after a fixed margin. The adapter is created along with each view holder
 * and gets new data only on bind.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.common.utils.ScreenUtils
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemImageViewRootLayoutBinding
import com.qualenex.diandian.model.Image
import com.qualenex.diandian.model.ItemImage

class ImageViewDelegate : ItemViewDelegate<ItemImage, ImageViewDelegate.ViewHolder>() {

    class ViewHolder(val binding: ItemImageViewRootLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    private fun getItemWidth(): Int {
        val spacing = XYUtilsCenter.getApp().resources.getDimensionPixelSize(R.dimen.dp_99)
        /**
         * With a 1080-pixel screen and dp_99 resolving to 297 pixels, each cell is (1080 - 297) /
         * 3 = 261 pixels wide.
         */
        return (ScreenUtils.getScreenWidth() - spacing) / 3
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding =
            ItemImageViewRootLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.recyclerView.layoutManager = GridLayoutManager(context, 3)
        binding.recyclerView.adapter = ImageAdapter(getItemWidth())
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemImage) {
        // A copy is taken, so the padding never alters the item's own list.
        val images = item.imageData.images.toMutableList()
        // Four images are laid out 2 + 2 by inserting a blank cell
        if (images.size == 4) images.add(2, Image("", "", ""))
        val adapter = holder.binding.recyclerView.adapter
        if (adapter is ImageAdapter) {
             adapter.setImages(images)
             adapter.setMessageId(item.messageId)
        }
    }
}
