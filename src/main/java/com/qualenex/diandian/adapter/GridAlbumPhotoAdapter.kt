/*
 * Shows album photos in a square three-column grid where each cell shows either a selection badge
 * with its 1-based pick order or an unselected icon, and reports taps to the caller. The host
 * pushes state in through submitPhotos, updateSelection and setMaxSelectable, and each call
 * rebinds every visible cell. Binding reads shared adapter state (selectionOrder, maxSelectable,
 * cornerRadius) through the inner view holder. The onPhotoClick callback receives the tapped photo
 * and whether it should become selected, so the host must call updateSelection afterwards for the
 * badges to change.
 */
package com.qualenex.diandian.adapter

import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemGridAlbumPhotoBinding

class GridAlbumPhotoAdapter(
    private val onPhotoClick: (AlbumPhoto, Boolean) -> Unit
) : RecyclerView.Adapter<GridAlbumPhotoAdapter.PhotoViewHolder>() {

    companion object {}

    private val photos = mutableListOf<AlbumPhoto>()
    /**
     * Maps a photo's filePath to its 1-based position in the current selection; photos are matched
     * by path here, not by object identity.
     */
    private val selectionOrder = mutableMapOf<String, Int>()
    /**
     * Positions at or beyond this index are bound as not clickable, so by default every cell
     * accepts taps.
     */
    private var maxSelectable = Int.MAX_VALUE
    /**
     * Read on every full bind and on the "animation" payload path; a value of zero or less turns
     * outline clipping off.
     */
    private var cornerRadius: Float = 20f
    private var spacing: Int = 4

    /**
     * Replaces the whole list and redraws everything, so scroll-position-preserving diff
     * animations do not happen.
     */
    fun submitPhotos(newPhotos: List<AlbumPhoto>) {
        photos.clear()
        photos.addAll(newPhotos)
        notifyDataSetChanged()
    }

    /**
     * Skips the full rebind when the limit has not changed.
     */
    fun setMaxSelectable(max: Int) {
        if (maxSelectable == max) return
        maxSelectable = max
        notifyDataSetChanged()
    }

    /**
     * Example: passing [a, b] stores a→1 and b→2; if two entries share a filePath, the later index
     * overwrites the earlier one.
     */
    fun updateSelection(selected: List<AlbumPhoto>) {
        selectionOrder.clear()
        selected.forEachIndexed { index, photo ->
            selectionOrder[photo.filePath] = index + 1 // 1-based 数字
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val binding = ItemGridAlbumPhotoBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Force 3-column square
        val itemWidth = (parent.width - parent.paddingStart - parent.paddingEnd) / 3
        // Before the parent has been measured its width is 0, so the computed size is 0 or
        // negative and the inflated height is kept. Example: a 1080 px parent with 12 px padding
        // on each side gives 1056 / 3 = 352 px.
        if (itemWidth > 0) {
            binding.root.layoutParams = binding.root.layoutParams.apply { height = itemWidth }
        }
        return PhotoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int, payloads: MutableList<Any>) {
        // A bind carrying the "animation" payload only reapplies corners and leaves image, badge
        // and click state untouched.
        if (payloads.contains("animation")) {
            holder.applyCornerAndSpacing(cornerRadius, spacing)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
    
    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val photo = photos[position]
        // Example: with maxSelectable = 9, positions 0 to 8 can be tapped and position 9 onward
        // cannot.
        holder.bind(photo, position < maxSelectable)
    }

    override fun getItemCount(): Int = photos.size

    inner class PhotoViewHolder(
        private val binding: ItemGridAlbumPhotoBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        private var outlineProvider: ViewOutlineProvider? = null
        /**
         * Starts at -1 so that the first call applies whatever radius is passed, unless that
         * radius is itself -1.
         */
        private var appliedCornerRadius: Float = -1f

        fun applyCornerAndSpacing(cornerRadius: Float, spacing: Int) {
             // Only apply if the radius changed
             // Note: spacing is not applied here. This handles corners.
             if (cornerRadius == appliedCornerRadius) return
             appliedCornerRadius = cornerRadius
             
             val imgView = binding.thumbImage
             
             if (cornerRadius > 0) {
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        // Uses the view's size at the time the outline is requested, so the
                        // rounding follows later resizes.
                        outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                    }
                }
                imgView.outlineProvider = outlineProvider
                imgView.clipToOutline = true
            } else {
                outlineProvider = null
                imgView.clipToOutline = false
            }
        }

        fun bind(photo: AlbumPhoto, clickable: Boolean) {
            val order = selectionOrder[photo.filePath]
            val isSelected = order != null
            
            binding.thumbImage.setImageLocalUri(photo.contentUri)
            
            // 应用圆角和间距 (Full bind)
            applyCornerAndSpacing(cornerRadius, spacing)
            
            // A selected cell shows its order number in place of the icon and switches to the
            // selected border drawable.
            if (isSelected) {
                binding.selectBadgeText.visibility = View.VISIBLE
                binding.selectBadgeText.text = order.toString()
                binding.selectBadgeIcon.visibility = View.GONE
                binding.thumbImage.setBackgroundResource(R.drawable.add_panel_image_border)
            } else {
                binding.selectBadgeText.visibility = View.GONE
                binding.selectBadgeIcon.visibility = View.VISIBLE
                binding.thumbImage.setBackgroundResource(R.drawable.add_panel_image_border_unselected)
            }
            if (clickable) {
                itemView.isClickable = true
                // Passes the state the photo should move to: true when it is currently unselected.
                itemView.setOnClickListener { onPhotoClick(photo, !isSelected) }
            } else {
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }
        }
    }
    
    /**
     * Returns -1 when no photo with the same filePath is in the list.
     */
    fun indexOfPhoto(photo: AlbumPhoto): Int {
        return photos.indexOfFirst { it.filePath == photo.filePath }
    }
}
