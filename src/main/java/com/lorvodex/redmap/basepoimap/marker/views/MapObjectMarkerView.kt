/*
 * Builds a map marker in a RelativeLayout: an optional title bubble with an icon below it. Init
 * runs setupTitle, which may clear needTitle, and then layoutIcon. layoutIcon reads needTitle to
 * decide whether to measure the bubble and push the icon down so it overlaps the bubble's lower
 * 13dp. The views come from lazy fields through getters, and each getter returns a PatchProxy
 * result when one is reported as supported.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.utils.dp50
import com.lorvodex.redmap.utils.setViewMargins
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 * needTitle is read only during construction, so changing it afterwards neither adds nor removes
 * the bubble.
 */
open class MapObjectMarkerView @JvmOverloads constructor(private val context: Context, private val markerInfo: MarkerInfo? = null, private var iconDrawable: Drawable? = null, var needTitle: Boolean = true, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    companion object {

        private val TAG = MapObjectMarkerView::class.java.simpleName

    }

    /**
     * Vertical, centred LinearLayout with the bubble background that wraps the title; its measured
     * height sets the icon's top margin.
     */
    private val textLayoutLazy: Lazy<LinearLayout> = lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER

            layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            background = ContextCompat.getDrawable(
                    context,
                    R.drawable.red_map_common_title_bubble_bg
            )
        }
    }

    private val titleViewLazy: Lazy<TextView> = lazy {
        TextView(context)
    }

    private val iconViewLazy: Lazy<ImageView> = lazy {
        ImageView(context)
    }

    /**
     * The lazy fields above are initialized before this block runs. setupTitle must come before
     * layoutIcon because it can clear needTitle, which layoutIcon reads.
     */
    init {
        gravity = Gravity.CENTER_HORIZONTAL

        if (needTitle) {
            setupTitle()
        }

        layoutIcon()
    }

    private fun setupTitle() {
        if (PatchProxy.proxyVoid0Para(this, MapObjectMarkerView::class.java, 7925)) {
            return
        }
        val title = markerInfo?.mapMarkerStyle?.objectTitleStyle?.title
        // Only an empty string clears needTitle and skips the bubble. A null title passes this
        // check, so the bubble is still built with null text.
        if (title?.isEmpty() == true) {
            needTitle = false
            return
        }

        val titleLayoutParams =
                RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )

        val realTitleView = getTitleView()

        realTitleView.apply {
            layoutParams = titleLayoutParams
            gravity = Gravity.CENTER
            ellipsize = TextUtils.TruncateAt.END
            text = title
            maxLines = 1
            // One bold line, cut with an ellipsis past 98dp. The text size is read in px from the
            // dimension resource, so it is applied as COMPLEX_UNIT_PX with no second conversion.
            maxWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 98f, Resources.getSystem().displayMetrics).toInt()
            setTextColor(ContextCompat.getColor(context, R.color.reds_Label))
            setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.xhs_theme_text_12)
            )
            setTypeface(null, Typeface.BOLD)

            realTitleView.setViewMargins(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
            )
        }

        // The bubble is added before the icon, so the icon added later is drawn above it where
        // they overlap.
        getTextLayout().addView(getTitleView())

        addView(getTextLayout())
    }

    private fun layoutIcon() {
        if (PatchProxy.proxyVoid0Para(this, MapObjectMarkerView::class.java, 7926)) {
            return
        }
        val start = System.currentTimeMillis()
        // The icon overlaps the bottom 13dp of the title bubble
        val marginTop = if (needTitle) {
            // Nothing has been laid out yet during construction, so the bubble is measured with
            // UNSPECIFIED specs to get its natural height.
            getTextLayout().measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // Example: a bubble measuring 60px at density 2.0 gives 60 - 26 = 34px of top margin;
            // a bubble shorter than 13dp gives a negative margin.
            getTextLayout().measuredHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, Resources.getSystem().displayMetrics).toInt()
        } else 0
        // Logs the measuring time in milliseconds, at error level, on every construction.
        XHSLog.errorAppLog(TAG, "measureTextLayout cost: ${System.currentTimeMillis() - start}")

        // dp50 serves as both width and height, so the icon box is square, and CENTER_HORIZONTAL
        // centres it under the bubble.
        val sizeDp = dp50
        val layoutParam = RelativeLayout.LayoutParams(sizeDp, sizeDp)
        layoutParam.setMargins(0, marginTop, 0, 0)
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL)

        getIconView().apply {
            layoutParams = layoutParam
            scaleType = ImageView.ScaleType.FIT_XY

            // A null iconDrawable falls back to the default resource drawable.
            iconDrawable?.let {
                setImageDrawable(it)
            } ?: setImageResource(R.drawable.red_map_default_pet_cat)
        }

        addView(getIconView())
    }

    private fun getIconView(): ImageView {
        val patchProxyResult =
                PatchProxy.proxy0Para(this, MapObjectMarkerView::class.java, 7924)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ImageView
        }
        return iconViewLazy.value
    }

    private fun getTextLayout(): LinearLayout {
        val patchProxyResult =
                PatchProxy.proxy0Para(this, MapObjectMarkerView::class.java, 7922)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as LinearLayout
        }
        return textLayoutLazy.value
    }

    private fun getTitleView(): TextView {
        val patchProxyResult =
                PatchProxy.proxy0Para(this, MapObjectMarkerView::class.java, 7923)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as TextView
        }
        return titleViewLazy.value
    }
}
