/*
 * Shows the user's location marker as a single bitmap image inside a wrap-content frame.
 * Construction sets the frame's layout, then sizes the image from the marker info's dimensions in
 * dp and adds it as the only child.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.lorvodex.redmap.basepoimap.model.UserLocationMarkerInfo

/**
 * 用户位置icon
 */
open class MapUserLocationMarkerView @JvmOverloads constructor(
        private val info: UserLocationMarkerInfo,
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val characterLazy: Lazy<ImageView> = lazy { ImageView(context) }

    private val character: ImageView
        get() = characterLazy.value

    private fun initLayout() {
        layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun setupCharacter() {
        character.apply {
            // Converts the info's width and height from dp to pixels with the system density, so
            // 40dp at density 3.0 gives 120px.
            layoutParams = FrameLayout.LayoutParams(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, info.userImageSize.width, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, info.userImageSize.height, Resources.getSystem().displayMetrics).toInt()
            )
            // Stretches the bitmap to exactly that box, ignoring its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
            setImageBitmap(info.bitmap)
        }
        addView(character)
    }

    init {
        initLayout()
        setupCharacter()
    }
}
