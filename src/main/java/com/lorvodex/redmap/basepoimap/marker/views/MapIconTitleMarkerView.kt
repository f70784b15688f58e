/*
 * Builds a compact horizontal pill marker in code: a small icon on the left and an optional
 * one-line title on the right, over a background drawable. Children are created lazily from
 * hostContext and reached through getters that first ask PatchProxy. The init block runs in order:
 * container setup, icon, title. The title view is only created and added when markerInfo's
 * iconTitleStyle title is non-empty, so a marker without a title holds just the icon.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.utils.setBottomMargin
import com.lorvodex.redmap.utils.setTopMargin
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.ext.setMarginEnd2
import com.lorvodex.utils.ext.setMarginStart2

/**
 * Icon 和 title MarkerView
 *
 * 1.包含两个子View: 左侧的icon和右侧的文字 以及背景
 *
 * 2.文字和icon位于同一个容器中，文字在右侧。文字不能超过1行，长度最多限制在100dp,超出以...表示。
 *
 * 3.container的实际大小由 文字和icon的边距和icon的大小之和
 *
 *  @param context [Context]
 *  @param iconDrawable icon, 位于左侧
 *  @param attrs [AttributeSet]
 *  @param markerInfo 显示信息
 *  @param defStyleAttr [Int]
 *
 */
class MapIconTitleMarkerView @JvmOverloads constructor(
    private val markerInfo: MarkerInfo? = null,
    context: Context,
    private val iconDrawable: Drawable?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * These property initializers must stay above the init block. Kotlin runs initializers and
     * init blocks in source order, and initIconView reads iconViewLazy.
     */
    private val hostContext: Context = context
    /**
     * lazy defers creating the TextView until titleView is first read. When the title is empty it
     * is never read, so no TextView is made.
     */
    private val titleViewLazy: Lazy<TextView> = lazy { TextView(hostContext) }
    private val iconViewLazy: Lazy<ImageView> = lazy { ImageView(hostContext) }
    /**
     * Every access first checks PatchProxy. When the proxy reports the call as supported, its
     * result is returned in place of the lazily built view.
     */
    private val titleView: TextView
        get() {
            val result = PatchProxy.proxy0Para(this, MapIconTitleMarkerView::class.java, 7715)
            if (result.isSupported) {
                return result.result as TextView
            }
            return titleViewLazy.value
        }
    private val iconView: ImageView
        get() {
            val result = PatchProxy.proxy0Para(this, MapIconTitleMarkerView::class.java, 7717)
            if (result.isSupported) {
                return result.result as ImageView
            }
            return iconViewLazy.value
        }

    init {
        initContainer()
        initIconView()
        initTitleView()
    }

    /**
     * 初始化子布局容器
     */
    private fun initContainer() {
        if (PatchProxy.proxyVoid0Para(this, MapIconTitleMarkerView::class.java, 7718)) {
            return
        }
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        orientation = HORIZONTAL
        // CENTER gravity on the view's own layout params only affects how a parent that honours it
        // places the marker. Children are laid out left to right by HORIZONTAL orientation.
        params.gravity = Gravity.CENTER

        layoutParams = params
        setBackgroundResource(R.drawable.red_map_icon_title_marker_bg)

    }

    /**
     * 初始化左侧icon
     */
    private fun initIconView() {

        if (PatchProxy.proxyVoid0Para(this, MapIconTitleMarkerView::class.java, 7722)) {
            return
        }

        // The icon is a fixed 12dp square, 36px at density 3, and FIT_XY stretches any drawable to
        // it. With its 5dp top and bottom margins, the row content is 22dp tall.
        val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()

        val params = LayoutParams(iconSize, iconSize)

        iconView.apply {
            layoutParams = params
            setImageDrawable(iconDrawable)
            scaleType = ImageView.ScaleType.FIT_XY

            // The 4dp start margin plus the 12dp icon gives 16dp of content width when there is no
            // title. A title adds its own width, up to 100dp, plus a 5dp end margin.
            val marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4f, Resources.getSystem().displayMetrics).toInt()
            setMarginStart2(marginStart)

            val marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5f, Resources.getSystem().displayMetrics).toInt()
            // 上边距 5dp
            setTopMargin(marginTop)

            val marginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5f, Resources.getSystem().displayMetrics).toInt()
            // 下边距 5dp
            setBottomMargin(marginBottom)

        }
        addView(iconView)
    }

    /**
     * 初始化右侧文字 (可选)
     */
    private fun initTitleView() {
        if (PatchProxy.proxyVoid0Para(this, MapIconTitleMarkerView::class.java, 7733)) {
            return
        }

        val title = markerInfo?.mapMarkerStyle?.iconTitleStyle?.title
        // Both a null and an empty title end the method here, so no title view is added and the
        // icon ends the row.
        if (title.isNullOrEmpty()){
            return
        }

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        titleView.run {
            layoutParams = params
            gravity =  Gravity.CENTER

            ellipsize = TextUtils.TruncateAt.END
            text = title
            maxLines = 1

            // This value is in pixels. At density 2, 100dp becomes 200px, and longer titles end in
            // an ellipsis.
            var maxWidthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, Resources.getSystem().displayMetrics).toInt()

            setMaxWidth(maxWidthPx)

            setTextColor(ContextCompat.getColor(context, R.color.xhsTheme_colorBlack_alpha_45))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xhs_theme_text_10))

            // The 5dp end margin mirrors the icon's 4dp start margin on the other side of the
            // pill. The 5dp top and bottom margins match the icon's so both children share the
            // same vertical inset.
            val marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5f, Resources.getSystem().displayMetrics).toInt()
            setMarginEnd2(marginEnd)

            val marginTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5f, Resources.getSystem().displayMetrics).toInt()
            // 上边距 5dp
            setTopMargin(marginTop)

            val marginBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5f, Resources.getSystem().displayMetrics).toInt()
            // 下边距 5dp
            setBottomMargin(marginBottom)

        }

        addView(titleView)
    }


}
