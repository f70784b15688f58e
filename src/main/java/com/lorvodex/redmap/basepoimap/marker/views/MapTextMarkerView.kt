/*
 * Draws a compact, text-only map marker: a wrap-content FrameLayout with a rounded, white-outlined
 * coloured background around a vertical stack of up to two single-line labels. All texts and
 * colours come from markerInfo's mapMarkerStyle.coloredTextStyle through null-safe chains, so a
 * missing markerInfo or style yields the default colours and no labels. init runs setupBackground
 * first, which sets size, padding and background on this view, then initTextViews, which builds
 * the label column and adds it as the only child.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.basepoimap.utils.isColorString

open class MapTextMarkerView @JvmOverloads constructor(
    private val markerInfo: MarkerInfo? = null,
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {}

    init {
        setupBackground()
        initTextViews()
    }


    /**
     * WRAP_CONTENT lets the view size to its labels plus 8dp horizontal and 4dp vertical padding;
     * padding uses the system display metrics, while the corner and stroke use the context's.
     */
    fun setupBackground() {
        // 初始大小
        this.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 设置内边距
        setPadding(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                Resources.getSystem().displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                Resources.getSystem().displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                Resources.getSystem().displayMetrics
            ).toInt(),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        // 创建圆角背景
        val background = GradientDrawable().apply {
            // A null or blank bgColor falls back to the default green; if the value fails
            // isColorString, no fill colour is set, but the corners and the white stroke are still
            // applied.
            val bgColor =
                markerInfo?.mapMarkerStyle?.coloredTextStyle?.bgColor?.takeIf { it.isNotBlank() }
                    ?: "#23e620"
            if (isColorString(bgColor)) {
                setColor(Color.parseColor(bgColor))
            }
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                context.resources.displayMetrics
            )
            // Adds a 2dp white outline around the rounded rectangle.
            setStroke(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    context.resources.displayMetrics
                ).toInt(), Color.parseColor("#ffffff")
            )
        }
        this.background = background
    }

    fun initTextViews() {
        // A vertical column, so the title sits above the description when both exist.
        val container = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }
        // Texts have no fallback, so a missing one means its label is left out; colours fall back
        // to white for the title and translucent white for the description when null or blank.
        val title =
            markerInfo?.mapMarkerStyle?.coloredTextStyle?.title
        val titleColor =
            markerInfo?.mapMarkerStyle?.coloredTextStyle?.titleColor?.takeIf { it.isNotBlank() }
                ?: "#ffffff"
        val desc =
            markerInfo?.mapMarkerStyle?.coloredTextStyle?.desc
        val descColor =
            markerInfo?.mapMarkerStyle?.coloredTextStyle?.descColor?.takeIf { it.isNotBlank() }
                ?: "#ccffffff"
        MapLog.logDebug("MapTextMarkerView", "initText->title:${title}, desc:${desc}")
        // Each label is created only when its text is non-empty, so the column holds zero, one or
        // two views; with neither, an empty column is still added and only the padded background
        // shows.
        if (!title.isNullOrEmpty()) {
            val titleView = TextView(context).apply {
                // Each label is one line and 15dp tall, with textSize 10, which TextView reads as
                // sp; an invalid colour string keeps the TextView's default colour.
                layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        15f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                )
                maxLines = 1
                text = title
                textSize = 10f
                if (isColorString(titleColor)) {
                    setTextColor(Color.parseColor(titleColor))
                }
                setTypeface(null, Typeface.BOLD)
                includeFontPadding = false
            }
            container.addView(titleView)
        }
        if (!desc.isNullOrEmpty()) {
            // Styled like the title, but not bold.
            val desc1 = TextView(context).apply {
                layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        15f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                )
                maxLines = 1
                text = desc
                textSize = 10f
                if (isColorString(descColor)) {
                    setTextColor(Color.parseColor(descColor))
                }
                includeFontPadding = false
            }
            container.addView(desc1)
        }
        // Added last, after the background is set up, as the view's single child.
        addView(container)
    }
}
