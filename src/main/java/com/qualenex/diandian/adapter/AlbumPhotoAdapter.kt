/*
 * Feeds a grid whose first two cells are always a camera entry and an album entry, followed by the
 * photos only while showPhotos is true. Callers push all state in through setPhotos,
 * setPhotosVisible and setSelected, and each of these redraws the whole list. A photo click only
 * reports the photo and the opposite of its current state. What is shown as selected changes only
 * when setSelected is called again. Photos are matched by filePath, not by URI, both in the
 * selection map and in indexOfPhoto.
 */
package com.qualenex.diandian.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemAddPanelAlbumPhotoBinding

/**
 * 相机、相册入口 + 图片网格。
 *
 * - [onPhotoClick] 回传 (photo, isSelectChange)，[isSelectChange] 为 true 表示该图片应被选中，false 表示取消选中。
 */
internal class AlbumPhotoAdapter(
    private val onCameraClick: () -> Unit,
    private val onAlbumClick: () -> Unit,
    private val onPhotoClick: (photo: AlbumPhoto, isSelectChange: Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts false, so only the two entry cells show until setPhotosVisible(true) is called.
     */
    var showPhotos: Boolean = false
        private set

    private val photos = mutableListOf<AlbumPhoto>()
    /**
     * Numbers are 1-based in the order of the list passed to setSelected. If a path appears twice,
     * the later index wins: for [a, b, a], a maps to 3 and b maps to 2.
     */
    private val selectedIndexes = mutableMapOf<String, Int>() // filePath 到选择序号的映射

    /**
     * Copies the elements into this adapter's own list, so changing the caller's list later does
     * not alter what is shown.
     */
    fun setPhotos(newPhotos: List<AlbumPhoto>) {
        photos.clear()
        photos.addAll(newPhotos)
        notifyDataSetChanged()
    }

    fun setPhotosVisible(visible: Boolean) {
        // Returns early when nothing changes, which avoids a full redraw.
        if (showPhotos == visible) {
            return
        }
        showPhotos = visible
        notifyDataSetChanged()
    }

    fun setSelected(selected: List<AlbumPhoto>) {
        selectedIndexes.clear()
        selected.forEachIndexed { index, photo ->
            selectedIndexes[photo.filePath] = index + 1
        }
        notifyDataSetChanged()
    }

    /**
     * The result is an index into photos, not an adapter position, so add 2 to get the position.
     * Returns -1 when no photo has the same filePath.
     */
    fun indexOfPhoto(photo: AlbumPhoto): Int {
        for (i in photos.indices) {
            if (photos[i].filePath == photo.filePath) {
                return i
            }
        }
        return -1
    }

    /**
     * With 5 photos loaded this gives 7 while visible and 2 while hidden.
     */
    override fun getItemCount(): Int = if (showPhotos) 2 + photos.size else 2

    /**
     * Positions 0 and 1 have their own types, and every later position has type 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            1 -> 1
            else -> 2
        }
    }

    /**
     * All three holders inflate the same item layout, and each holder's bind decides what the cell
     * shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                CameraViewHolder(ItemAddPanelAlbumPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            1 -> {
                AlbumViewHolder(ItemAddPanelAlbumPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
            else -> {
                PhotoViewHolder(ItemAddPanelAlbumPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }

    /**
     * A PhotoViewHolder at position 2 binds photos[0], because the two entry cells come first.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CameraViewHolder -> holder.bind()
            is AlbumViewHolder -> holder.bind()
            is PhotoViewHolder -> holder.bind(photos[position - 2])
        }
    }

    inner class CameraViewHolder(private val binding: ItemAddPanelAlbumPhotoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.placeholderIcon.isVisible = true
            binding.placeholderIcon.setImageResource(R.drawable.camera_icon)
            binding.placeholderLabel.isVisible = true
            binding.placeholderLabel.text = "相机"
            // Removes the border drawable that photo cells set as the thumbnail background.
            binding.photoThumb.background = null
            binding.selectBadge.isVisible = false
            binding.selectBadgeLabel.isVisible = false

            itemView.setOnClickListener {
                onCameraClick()
            }
        }
    }

    inner class AlbumViewHolder(private val binding: ItemAddPanelAlbumPhotoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.placeholderIcon.isVisible = true
            binding.placeholderIcon.setImageResource(R.drawable.album_icon)
            binding.placeholderLabel.isVisible = true
            binding.placeholderLabel.text = "照片"
            binding.photoThumb.background = null
            binding.selectBadge.isVisible = false
            binding.selectBadgeLabel.isVisible = false

            itemView.setOnClickListener {
                onAlbumClick()
            }
        }
    }

    inner class PhotoViewHolder(private val binding: ItemAddPanelAlbumPhotoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(photo: AlbumPhoto) {
            binding.placeholderIcon.isVisible = false
            binding.placeholderLabel.isVisible = false
            binding.photoThumb.setImageLocalUri(photo.contentUri)

            // Selection is looked up by filePath, so a photo counts as selected whenever its path
            // is in the map from the last setSelected call.
            val selectIndex = selectedIndexes[photo.filePath]
            val selected = selectIndex != null

            if (selected) {
                binding.selectBadgeLabel.isVisible = true
                // A selected photo shows its 1-based order as text. An unselected photo shows the
                // empty badge instead.
                binding.selectBadgeLabel.text = selectIndex.toString()
                binding.selectBadge.isVisible = false
                binding.photoThumb.setBackgroundResource(R.drawable.add_panel_image_border)
            } else {
                binding.selectBadgeLabel.isVisible = false
                binding.selectBadge.isVisible = true
                binding.photoThumb.setBackgroundResource(R.drawable.add_panel_image_border_unselected)
            }

            // selected is captured when the cell is bound, so an unselected photo reports true and
            // a selected one reports false until setSelected redraws the list.
            itemView.setOnClickListener {
                onPhotoClick(photo, !selected)
            }
        }
    }
}
