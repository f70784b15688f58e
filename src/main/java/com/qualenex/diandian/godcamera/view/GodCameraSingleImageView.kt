/*
 * A card that shows one user image, loaded by Glide with center-crop into ivUserImage, plus a
 * delete button whose click goes to onDeleteUserImageClick. The image can come from a Uri or a URL
 * string.
 */
package com.qualenex.diandian.godcamera.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.qualenex.diandian.databinding.GodCameraSingleImageViewBinding
import com.lorvodex.android.redutils.expandTouchArea

/**
 * 单张图片编辑View
 *
 * 用于编辑模式，包含用户图片卡片和删除按钮
 */
class GodCameraSingleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Inflating with this view as the parent attaches the layout as soon as the view is built.
     */
    val binding = GodCameraSingleImageViewBinding.inflate(LayoutInflater.from(context),this)

    // 回调函数
    var onDeleteUserImageClick: (() -> Unit)? = null

    init {
        // The listener reads the callback at click time, so a callback set after construction
        // still takes effect.
        binding.ivDeleteUser.setOnClickListener {
            onDeleteUserImageClick?.invoke()
        }
        binding.ivDeleteUser.expandTouchArea(5f)
    }

    /**
     * 设置用户图片
     */
    fun setUserImage(uri: Uri) {
        Glide.with(this)
            .load(uri)
            .centerCrop()
            .into(binding.ivUserImage)
    }

    /**
     * 设置用户图片（URL）
     */
    fun setUserImage(url: String) {
        // Same loading path as the Uri overload; the string is passed straight to Glide.
        Glide.with(this)
            .load(url)
            .centerCrop()
            .into(binding.ivUserImage)
    }
}
