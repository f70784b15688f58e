/*
 * Shows a user image card and a template image card side by side, each with a placeholder and a
 * delete button. The set methods load an image and swap the placeholder for the delete button, and
 * the clear methods undo both. Clicks are forwarded to nullable callbacks the host assigns.
 */
package com.qualenex.diandian.godcamera.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.qualenex.diandian.databinding.GodCameraDoubleImageViewBinding
import com.lorvodex.android.redutils.expandTouchArea

class GodCameraDoubleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: GodCameraDoubleImageViewBinding =
        GodCameraDoubleImageViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * These callbacks are read when a click happens, not when listeners are attached, so assigning
     * them after construction still takes effect; while null, a click does nothing.
     */
    var onDeleteUserImageClick: (() -> Unit)? = null
    var onDeleteTemplateImageClick: (() -> Unit)? = null
    var onUserImageClick: (() -> Unit)? = null
    var onTemplateImageClick: (() -> Unit)? = null

    init {
        // Turning off clipping lets child views draw outside their parent's bounds instead of
        // being cut at the edges.
        clipChildren = false
        clipToPadding = false
        binding.deleteUserButton.setOnClickListener { onDeleteUserImageClick?.invoke() }
        binding.deleteTemplateButton.setOnClickListener { onDeleteTemplateImageClick?.invoke() }
        binding.deleteUserButton.expandTouchArea(5f)
        binding.deleteTemplateButton.expandTouchArea(5f)
        binding.userCard.setOnClickListener { onUserImageClick?.invoke() }
        binding.templateCard.setOnClickListener { onTemplateImageClick?.invoke() }
    }

    fun setUserImage(uri: Uri) {
        Glide.with(this)
            .load(uri)
            .centerCrop()
            .into(binding.userImage)
        binding.userPlaceholder.visibility = View.GONE
        binding.deleteUserButton.visibility = View.VISIBLE
    }

    fun setTemplateImage(url: String) {
        Glide.with(this)
            .load(url)
            .centerCrop()
            .into(binding.templateImage)
        binding.templatePlaceholder.visibility = View.GONE
        binding.deleteTemplateButton.visibility = View.VISIBLE
    }

    fun clearUserImage() {
        // Clearing through Glide cancels any load still in flight, so a late result cannot refill
        // a slot the user just emptied.
        Glide.with(this).clear(binding.userImage)
        // Explicitly dropping the drawable leaves the view blank so the placeholder shows cleanly.
        binding.userImage.setImageDrawable(null)
        binding.userPlaceholder.visibility = View.VISIBLE
        binding.deleteUserButton.visibility = View.GONE
    }

    fun clearTemplateImage() {
        Glide.with(this).clear(binding.templateImage)
        binding.templateImage.setImageDrawable(null)
        binding.templatePlaceholder.visibility = View.VISIBLE
        binding.deleteTemplateButton.visibility = View.GONE
    }
}
