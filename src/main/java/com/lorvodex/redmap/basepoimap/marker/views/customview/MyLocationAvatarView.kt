/*
 * Shows a small circular avatar in a FrameLayout to mark the current location on the map. The
 * constructor sets up a single MapRoundedImageView child: a 26dp square, the given bitmap, circle
 * mode and a faint 0.5dp outline. The child is then added to the frame. The child is created
 * lazily and reached through the avatar getter.
 */
package com.lorvodex.redmap.basepoimap.marker.views.customview

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout

import com.lorvodex.robust.PatchProxy

/**
 * 用于地图我的定位位置显示，显示成一个头像
 */
open class MyLocationAvatarView @JvmOverloads constructor(
    context: Context,
    avatarBitmap: Bitmap,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Builds the child with this view's context the first time avatar is read.
     */
    private val avatarLazy = lazy(object : () -> MapRoundedImageView {
        override fun invoke(): MapRoundedImageView {
            val n = PatchProxy.proxy0Para(this, javaClass, 9813)
            if (n.isSupported) {
                return n.result as MapRoundedImageView
            }
            return MapRoundedImageView(context)
        }
    })

    init {
        // The frame wraps its content, so its size follows the 26dp child.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        avatar.apply {
            // Converts 26dp using system metrics and truncates with toInt. For example, density 2
            // gives 52px.
            val size = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                26f,
                Resources.getSystem().displayMetrics
            ).toInt()
            layoutParams = FrameLayout.LayoutParams(size, size)
            setImageBitmap(avatarBitmap)
            // 设置圆形模式
            circle = true
            // 设置边框
            val strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.5f,
                Resources.getSystem().displayMetrics
            )
            // An alpha of 0x0C is 12 out of 255, which is nearly transparent black.
            val strokeColor = Color.argb(0x0C, 0x00, 0x00, 0x00)
            // MapRoundedImageView insets the circle by half this width, so the outline stays
            // inside the 26dp square.
            setStroke(strokeWidth, strokeColor)
        }
        addView(avatar)
    }

    /**
     * Returns the PatchProxy result when supported. Otherwise it returns the lazily created child.
     */
    private val avatar: MapRoundedImageView get() {
        val n = PatchProxy.proxy0Para(this, MyLocationAvatarView::class.java, 9835)
        return if (n.isSupported) {
            n.result as MapRoundedImageView
        } else {
            avatarLazy.value
        }
    }

    companion object
}
