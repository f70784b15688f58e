/*
 * Builds a 30x30dp FrameLayout map marker holding one ImageView that shows the given drawable. The
 * init block sizes the container, then configures and adds the icon. The icon is fetched through
 * getIconView, which returns a PatchProxy result instead of the lazy view when the proxy reports
 * one as supported.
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
import com.lorvodex.robust.PatchProxy

open class MapMiniIconMarkerView @JvmOverloads constructor(private val context: Context, private val drawable: Drawable? = null, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    /**
     * Declared above init so it exists before init runs; the lazy returns the same ImageView on
     * every getIconView call.
     */
    private val iconViewLazy: Lazy<ImageView> = lazy { ImageView(context) }

    init {
        applySize()
        layoutIcon()
    }

    private fun applySize() {
        if (PatchProxy.proxyVoid0Para(this, MapMiniIconMarkerView::class.java, 7807)) {
            return
        }
        // dp is converted with the system display metrics, not the context's; at density 3.0, 30dp
        // becomes 90px.
        layoutParams = ViewGroup.LayoutParams(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt()
        )
    }

    private fun layoutIcon() {
        if (PatchProxy.proxyVoid0Para(this, MapMiniIconMarkerView::class.java, 7808)) {
            return
        }
        val layoutParam = LayoutParams(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt()
        )

        val realIconView = getIconView()
        realIconView.layoutParams = layoutParam
        // FIT_XY stretches the drawable over the whole 30x30dp, ignoring its aspect ratio; a null
        // drawable leaves the view empty.
        realIconView.scaleType = ImageView.ScaleType.FIT_XY
        realIconView.setImageDrawable(drawable)

        addView(getIconView())
    }

    private fun getIconView(): ImageView {
        val patchProxyResult =
            PatchProxy.proxy0Para(this, MapMiniIconMarkerView::class.java, 7806)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ImageView
        }
        return iconViewLazy.value
    }
}
