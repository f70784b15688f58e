/*
 * Shows a grid of up to six image cells for one message and opens a full preview when a cell is
 * tapped. setImages keeps the full list for the preview and a capped list for display; the number
 * of images past the cap is drawn as a "+N" badge on the last cell. setMessageId supplies the id
 * sent with the preview call and the click event; until it is called, an empty string is sent.
 */
package com.qualenex.diandian.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.eventbus.CommonBus
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemGlideImageViewLayoutBinding
import com.qualenex.diandian.event.ClickImageEvent
import com.qualenex.diandian.model.Image

/**
 * itemSize is the side of one cell in pixels.
 */
class ImageAdapter(private val itemSize: Int) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    private var messageId: String? = null
    private var singleImage = false
    private val spacing = XYUtilsCenter.getApp().resources.getDimensionPixelSize(R.dimen.dp_4)
    /**
     * Number of images past maxVisible; with 9 images it is 3, and the sixth cell shows "+3".
     */
    private var hiddenCount = 0
    private val maxVisible = 6
    private val images = mutableListOf<Image>()
    /**
     * Full, uncapped list, used to build the preview's URL and title lists.
     */
    private val allImages = mutableListOf<Image>()

    class ImageViewHolder(val binding: ItemGlideImageViewLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    fun setImages(newImages: List<Image>) {
        // An incoming list of the same size, with the same text and image at every position,
        // counts as unchanged and skips the full refresh.
        if (allImages.size == newImages.size) {
            val diff = allImages.zip(newImages)
            if (diff.all { it.first.text == it.second.text && it.first.image == it.second.image }) {
                return
            }
        }
        // Based on the list as passed, so a caller that pads the list with blank cells changes
        // this count.
        singleImage = newImages.size == 1
        allImages.clear()
        allImages.addAll(newImages)
        val images = if (newImages.size > maxVisible) {
            hiddenCount = newImages.size - maxVisible
            newImages.subList(0, maxVisible)
        } else {
            hiddenCount = 0
            newImages
        }
        this.images.clear()
        this.images.addAll(images)
        notifyDataSetChanged()
    }

    fun setMessageId(messageId: String) {
        this.messageId = messageId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ItemGlideImageViewLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.itemSize = itemSize
        return ImageViewHolder(binding).also { holder ->
            binding.imageView.setOnClickListener {
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // Blank cells have no image and ignore taps.
                if (images[position].image.isEmpty()) return@setOnClickListener
                val urls = arrayListOf<String>()
                val title = arrayListOf<CharSequence>()
                allImages.forEach {
                    if (it.image.isNotEmpty()) {
                        urls.add(it.image)
                    }
                }
                allImages.forEach {
                    if (it.text.isNotEmpty()) {
                        title.add(it.text)
                    }
                }

                // Skip the blank placeholder cell when mapping to the preview index
                val index = if (images.size > urls.size && position > 2) {
                    position -1
                } else {
                    position
                }

                MainService.showPreviewImage(parent.context, urls, title, index, messageId.orEmpty())
                CommonBus.post(ClickImageEvent(messageId.orEmpty()))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        if (singleImage) {
            // A single image spans two cells plus the gap between them; with itemSize 100 and
            // spacing 8 it is 208 pixels square.
            val width = itemSize * 2 + spacing
            holder.binding.container.layoutParams.width = width
            holder.binding.container.layoutParams.height = width

            holder.binding.imageView.layoutParams.width = width
            holder.binding.imageView.layoutParams.height = width
        } else {
            holder.binding.imageView.layoutParams.width = itemSize
            holder.binding.imageView.layoutParams.height = itemSize

            holder.binding.container.layoutParams.width = itemSize
            holder.binding.container.layoutParams.height = itemSize
        }
        holder.binding.imageView.requestLayout()


        val image = images[position]
        if (image.image.isNotEmpty()) {
            holder.binding.imageView.setImageURIWithPlaceholder(image.image)
        } else {
            // Blank cells show plain white.
            holder.binding.imageView.setImageResId(R.color.white)
        }
        // Only the last visible cell, position 5, can carry the badge.
        if (position == maxVisible - 1 && hiddenCount > 0) {
            holder.binding.countText.show()
            holder.binding.countText.text = "+$hiddenCount"
        } else {
            holder.binding.countText.hide()
        }
    }

    override fun getItemCount(): Int = images.size
}
