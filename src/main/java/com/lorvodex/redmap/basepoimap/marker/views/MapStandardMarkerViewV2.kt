/*
 * Builds a map marker view: a 56×65 dp bubble with a rounded icon and an optional top-end badge,
 * placed beside a title and an optional coloured description. The constructor normalises the
 * style, then initViews builds the icon stack, calls buildTextLayout for the text column (which
 * uses buildDescriptionSpan and hasDescription), and orders both columns inside contentContainer.
 * All sizes are converted from dp with the system display metrics, not the passed context's.
 * measureWidth in the companion predicts the marker width from pre-measured StandardInfoStyle
 * widths, using the same 110/90 dp title rule and the 56 dp icon width as the view.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.marker.views.customview.MapRoundedImageView
import com.lorvodex.redmap.basepoimap.marker.views.customview.MultiLineStrokeTextView
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle

/**
 * 标准marker V2版本
 * @param context
 * @param markerStyle text-left: 文字在左icon在右, text-right文字在右icon在左
 * @param infoStyle marker描述文字内容等
 * @param defStyleAttr 默认attr
 * @param iconDrawable icon图片
 * */
open class MapStandardMarkerViewV2 @JvmOverloads constructor(
    private val context: Context,
    markerStyle: PoiMarker.MarkerStyle = PoiMarker.MarkerStyle.TEXT_RIGHT,
    val infoStyle: StandardInfoStyle?,
    private var iconDrawable: Drawable? = null,
    private var activityBadgeDrawable: Drawable? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // text-left文字在左侧Icon在右侧, text-right文字在右侧Icon在左侧
    private var markerStyle: PoiMarker.MarkerStyle = markerStyle

    /**
     * Runs before any lazy child is created, so every later read of the markerStyle property sees
     * only TEXT_LEFT or TEXT_RIGHT.
     */
    init {
        // 非TEXT_LEFT的样式统一按TEXT_RIGHT处理
        this.markerStyle = if (markerStyle != PoiMarker.MarkerStyle.TEXT_LEFT) {
            PoiMarker.MarkerStyle.TEXT_RIGHT
        } else {
            PoiMarker.MarkerStyle.TEXT_LEFT
        }
    }

    // 图标容器（带气泡背景）
    private val iconBubbleContainer by lazy {
        // Sized to match bubbleBackgroundView exactly, so the bubble image fills the container;
        // measureWidth relies on this 56 dp width.
        FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    56f,
                    Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    65f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
        }
    }

    // 底部背景气泡部分
    private val bubbleBackgroundView by lazy {
        ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    56f,
                    Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    65f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
            setImageResource(R.drawable.redmap_standard_marker_bubble)
            // FIT_XY stretches the bubble image to the full 56×65 dp box regardless of the image's
            // own aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    private val iconView by lazy {
        MapRoundedImageView(context).apply {
            val iconSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                36f,
                Resources.getSystem().displayMetrics
            ).toInt()
            // In a FrameLayout, a centred child with a bottom margin is offset upward by that
            // margin, so the icon sits 4 dp above the bubble's centre.
            layoutParams = FrameLayout.LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER
                setMargins(
                    0, 0, 0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                )
            }
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                9f,
                Resources.getSystem().displayMetrics
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            if (iconDrawable == null) {
                // Without a supplied drawable, the built-in default icon is shown.
                setImageResource(R.drawable.redmap_marker_default_icon)
            } else {
                setImageDrawable(iconDrawable)
            }
        }
    }

    // activity角标图, 不传时不展示
    private val activityBadgeView by lazy {
        ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    30f,
                    Resources.getSystem().displayMetrics
                ).toInt(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                // Zero margins pin the badge flush to the top-end corner of the 56 dp icon
                // container.
                gravity = Gravity.END or Gravity.TOP
                setMargins(
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        0f,
                        Resources.getSystem().displayMetrics
                    ).toInt(),
                    -TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        0f,
                        Resources.getSystem().displayMetrics
                    ).toInt(),
                    0
                )
            }
            // The visibility check is a second guard; initViews already skips adding the badge
            // when no drawable was given.
            visibility = if (activityBadgeDrawable == null) {
                GONE
            } else {
                VISIBLE
            }
            activityBadgeDrawable?.let { setImageDrawable(it) }
        }
    }

    /**
     * Width and maxLines are left unset here; buildTextLayout sets them once the title and
     * description have been measured.
     */
    private val titleView: MultiLineStrokeTextView by lazy {
        MultiLineStrokeTextView(context).apply {
            textSize = 11f
            // With maxLines set to 1 or 2 by buildTextLayout, overflowing text ends in an ellipsis
            // instead of wrapping further.
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            // Text hugs the icon side: end-aligned when the text sits left of the icon,
            // start-aligned otherwise.
            textAlignment = if (markerStyle == PoiMarker.MarkerStyle.TEXT_LEFT) {
                TEXT_ALIGNMENT_TEXT_END
            } else {
                TEXT_ALIGNMENT_TEXT_START
            }
            setTextColor(MapStandardMarkerViewV2.titleColor)
            setTypeface(null, Typeface.BOLD)
        }
    }

    private val subTitleView: MultiLineStrokeTextView by lazy {
        MultiLineStrokeTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            textSize = 10f
            // The description is always a single line; its width is fitted by buildTextLayout
            // rather than wrapped.
            maxLines = 1
            includeFontPadding = false
            textAlignment = if (markerStyle == PoiMarker.MarkerStyle.TEXT_LEFT) {
                TEXT_ALIGNMENT_TEXT_END
            } else {
                TEXT_ALIGNMENT_TEXT_START
            }
            setTextColor(MapStandardMarkerViewV2.subTitleColor)
            setTypeface(null, Typeface.NORMAL)
        }
    }

    private val contentContainer: LinearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        }
    }

    init {
        layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        initViews()
    }

    /**
     * Title and description are stacked vertically, and the column width is the larger of the
     * capped title width and the measured full description width.
     */
    private fun buildTextLayout(): LinearLayout {
        val innerContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // Measures the title with the title paint: at density 3, a title measuring 400 px exceeds
        // 330 px (110 dp), so the width becomes 270 px (90 dp); a 200 px title keeps 200 px.
        val titleWidth = infoStyle?.title.orEmpty().run {
            val fullWidth = titleView.paint.measureText(this)
            val maxTitleWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                110f,
                Resources.getSystem().displayMetrics
            ).toInt()
            // 考虑标题宽度不能超过110DP，超过时显示双行，双行时标题最大宽度置为90DP
            val width = if (fullWidth > maxTitleWidth) {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    90f,
                    Resources.getSystem().displayMetrics
                )
            } else {
                fullWidth
            }
            width
        }
        val desc = buildDescriptionSpan()
        // The description width comes from the full description text and is counted even when the
        // subtitle is not added below.
        val descWidth = subTitleView.paint.measureText(desc.toString())
        // The same 110 dp test picks the line count, so a capped 90 dp title always gets two lines
        // and an uncapped one gets one.
        val maxLine = titleView.paint.measureText(infoStyle?.title.orEmpty()).run {
            val maxTitleWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                110f,
                Resources.getSystem().displayMetrics
            ).toInt()
            if (this > maxTitleWidth) {
                2
            } else {
                1
            }
        }
        titleView.layoutParams =
            LinearLayout.LayoutParams(maxOf(titleWidth, descWidth).toInt(), WRAP_CONTENT)
        titleView.maxLines = maxLine
        titleView.text = infoStyle?.title
        // 标题 + 描述
        innerContainer.addView(titleView)
        // The subtitle view is only attached when a prefix or description exists; otherwise the
        // column holds just the title.
        if (hasDescription()) {
            subTitleView.text = desc
            innerContainer.addView(subTitleView)
        }
        return innerContainer
    }

    /**
     * Must run after the lazy delegates are declared, which is why it is called from the second
     * init block rather than the first.
     */
    private fun initViews() {
        // 构建图标容器和角标
        iconBubbleContainer.apply {
            addView(bubbleBackgroundView)
            addView(iconView)
            // The badge is only attached when a drawable was supplied, so a marker without one
            // carries no extra child.
            if (activityBadgeDrawable != null) {
                addView(activityBadgeView)
            }
        }
        // 构建文字布局
        val textLayout = buildTextLayout()
        if (markerStyle == PoiMarker.MarkerStyle.TEXT_LEFT) {
            contentContainer.addView(textLayout)
            // The -2 dp margin pulls the icon 2 dp into the text column so the two overlap
            // slightly; the other branch applies the same pull to the text side.
            contentContainer.addView(iconBubbleContainer, LinearLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            ).apply {
                leftMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    -2f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            })
        } else {
            contentContainer.addView(iconBubbleContainer)
            contentContainer.addView(textLayout, LinearLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT
            ).apply {
                leftMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    -2f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            })
        }
        // 将内容添加到主布局中
        addView(contentContainer)
    }

    /**
     * Colours fullDesc on the assumption that it is laid out as prefix, one separator character,
     * then the description; the prefix and desc fields only supply lengths and presence.
     */
    private fun buildDescriptionSpan(): SpannableString {
        val displayPrefix: String = infoStyle?.descPrefix
            ?.takeIf { it.isNotBlank() }
            ?: ""
        val displayDesc = infoStyle?.desc
            ?.takeIf { it.isNotBlank() }
            ?: ""

        val rawText = infoStyle?.fullDesc ?: ""
        val spannable = SpannableString(rawText)

        val color1 = MapStandardMarkerViewV2.subTitleColor
        val color2 = MapStandardMarkerViewV2.separatorColor

        // With both parts present, fullDesc must be at least prefix length plus one characters
        // long, else setSpan throws IndexOutOfBoundsException.
        if (displayPrefix.isNotEmpty() && displayDesc.isNotEmpty()) {
            spannable.setSpan(
                ForegroundColorSpan(color1),
                0,
                displayPrefix.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val separatorIndex = displayPrefix.length
            // Example: prefix "Open" with fullDesc "Open|9am" colours indices 0–4 as subtitle,
            // index 4 as separator, and 5–8 as subtitle again.
            spannable.setSpan(
                ForegroundColorSpan(color2),
                separatorIndex,
                separatorIndex + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(color1),
                separatorIndex + 1,
                rawText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // When either part is missing, the whole text, possibly empty, gets the subtitle
            // colour.
            spannable.setSpan(
                ForegroundColorSpan(color1),
                0,
                rawText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    /**
     * A null infoStyle yields false, since both isNullOrBlank checks then see null.
     */
    private fun hasDescription(): Boolean {
        return !infoStyle?.descPrefix.isNullOrBlank() || !infoStyle?.desc.isNullOrBlank()
    }

    companion object {
        private val titleColor = Color.parseColor("#333333")
        private val subTitleColor = Color.parseColor("#9E000000")
        private val separatorColor = Color.parseColor("#32303034")

        /**
         * Returns a pixel width without laying out a view, so callers can size markers from
         * precomputed title and description widths.
         */
        fun measureWidth(infoStyle: StandardInfoStyle?): Int {
            // The 146 dp fallback equals the 90 dp two-line title cap plus the 56 dp icon width.
            if (infoStyle == null) {
                val displayMetrics = Resources.getSystem().displayMetrics
                return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    146f,
                    displayMetrics
                ).toInt()
            }
            val titleWidth = infoStyle.titleWidth.run {
                val maxTitleWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    110f,
                    Resources.getSystem().displayMetrics
                )
                // 考虑标题宽度不能超过110DP，超过时显示双行，双行时标题最大宽度置为90DP
                val width = if (infoStyle.titleWidth > maxTitleWidth) {
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        90f,
                        Resources.getSystem().displayMetrics
                    )
                } else {
                    infoStyle.titleWidth
                }
                width
            }

            val iconViewWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                56f,
                Resources.getSystem().displayMetrics
            ).toInt()
            // Example at density 2: titleWidth 250 exceeds 220 and becomes 180, fullDescWidth 150
            // loses to 180, and 112 px of icon gives 292; the -2 dp overlap is not subtracted.
            return maxOf(titleWidth, infoStyle.fullDescWidth).toInt() + iconViewWidth
        }
    }
}
