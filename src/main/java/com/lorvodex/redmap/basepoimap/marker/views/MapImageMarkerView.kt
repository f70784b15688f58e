/*
 * Builds a marker view that shows one image at the size given by markerInfo's imageStyle. The init
 * block sets wrap-content size, then adds a lazily created ImageView sized in dp and stretched
 * with FIT_XY. Because the container wraps its content, the marker takes the image's size.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.robust.PatchProxy

/**
 * Image Marker View
 *
 * 该View 是一个ImageView 容器
 *
 *  @param context [Context]
 *  @param iconDrawable 显示的图片
 *  @param attrs [AttributeSet]
 *  @param markerInfo 显示信息
 *  @param defStyleAttr [Int]
 *
 */
class MapImageMarkerView @JvmOverloads constructor(
    private val markerInfo: MarkerInfo,
    context: Context,
    private var iconDrawable: Drawable? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These fields have to be declared above the init block, because initImageView reads
     * imageViewLazy and initializers run in source order.
     */
    private val hostContext: Context = context

    private val imageViewLazy: Lazy<ImageView> = lazy { ImageView(hostContext) }

    private val imageView: ImageView
        get() {
            val result = PatchProxy.proxy0Para(this, MapImageMarkerView::class.java, 7778)
            if (result.isSupported) {
                return result.result as ImageView
            }
            return imageViewLazy.value
        }

    init {
        initLayoutParams()
        initImageView()
    }

    private fun initLayoutParams(){
        if (PatchProxy.proxyVoid0Para(this, MapImageMarkerView::class.java, 7780)) {
            return
        }

        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
             ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setLayoutParams(layoutParams)

    }

    private fun initImageView(){
        if (PatchProxy.proxyVoid0Para(this, MapImageMarkerView::class.java, 7782)) {
            return
        }

        imageView.let {
            val imageStyle = markerInfo.mapMarkerStyle?.imageStyle

            // A missing imageStyle or dimension falls back to 0, which gives a 0-pixel ImageView
            // that takes no space. A 40 by 0 style likewise collapses the height to 0.
            val width = imageStyle?.width?.toFloat()?:0f
            val height = imageStyle?.height?.toFloat()?:0f
            // This value is in pixels, and toInt truncates. For example, a width of 40 at density 3
            // gives 120px.
            val widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, Resources.getSystem().displayMetrics).toInt()
            val heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, Resources.getSystem().displayMetrics).toInt()
            var layoutParams = LayoutParams(widthPx, heightPx)
            it.setLayoutParams(layoutParams);
            // FIT_XY stretches the drawable to exactly widthPx by heightPx and ignores its aspect
            // ratio. A null iconDrawable leaves the box empty.
            it.setScaleType(ImageView.ScaleType.FIT_XY);
            it.setImageDrawable(iconDrawable);
        }
        addView(imageView)
    }

}
