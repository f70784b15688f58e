/*
 * Builds a map marker bubble: a POI icon, a title of up to two lines and an optional one-line
 * subtitle, drawn over a separate background layer, with optional corner images on top. All
 * children are created and added once, from the constructor, through initAllViews. The foreground
 * bubble (bubbleView) is filled first. The background layer is then measured against it and
 * inserted behind it, and the corner images are added last so they draw above both. The marker
 * style decides the arrow drawable, the background flip and the top offset. infoStyle supplies the
 * title and subtitle texts.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.marker.views.customview.ActivityEllipsizeTextView
import com.lorvodex.redmap.basepoimap.marker.views.customview.EllipsizeTextView
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle
import com.lorvodex.redmap.utils.setTopMargin
import com.lorvodex.utils.ext.setMarginEnd2
import com.lorvodex.utils.ext.setVisibleWithAction
import com.lorvodex.xhs.log.XHSLog

/**
 * markerStyle picks the arrow resource, the flip of the background layer and the top margin.
 * hasCustomBubbleBackground only takes effect together with a non-null bubbleBackgroundDrawable;
 * otherwise a bundled fallback drawable is used. The drawables are only read while the views are
 * built in init.
 */
open class MapStandardActivityMakerView @JvmOverloads constructor(
    private val context: Context,
    private val markerStyle: PoiMarker.MarkerStyle = PoiMarker.MarkerStyle.TOP_RIGHT,
    private val infoStyle: StandardInfoStyle?,
    private val upperCornerDrawable: Drawable? = null,
    private val subUpperCornerDrawable: Drawable? = null,
    private var poiDrawable: Drawable? = null,
    private var bubbleBackgroundDrawable: NinePatchDrawable? = null,
    private var hasCustomBubbleBackground: Boolean = false,  // 是否使用了自定义气泡背景图
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Set only in initUpperCorner. It is true when the measured title width lies strictly between
     * 50dp and 84dp, and it decides whether the second corner image is shown.
     */
    private var isMediumTitle = false

    /**
     * The lazy child views are all first touched during init, so each is created once per marker.
     */
    private val bubbleView by lazy { LinearLayout(context) }
    /**
     * A sibling of bubbleView in this FrameLayout rather than its parent. It is sized to
     * bubbleView's measured size and given the same margins, so it sits exactly behind it.
     */
    private val bubbleViewBack by lazy { LinearLayout(context) }
    private val upperCornerIv by lazy { ImageView(context) }
    private val subUpperCornerIv by lazy { ImageView(context) }
    private val poiIv by lazy { ImageView(context) }
    /**
     * The title view class depends only on whether an upper corner drawable was given; both
     * variants receive the same 90dp and 110dp values.
     */
    private val titleView by lazy {
        if (upperCornerDrawable == null) {
            EllipsizeTextView(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    90f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    110f,
                    Resources.getSystem().displayMetrics
                ),
                context
            )
        } else {
            ActivityEllipsizeTextView(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    90f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    110f,
                    Resources.getSystem().displayMetrics
                ),
                context
            )
        }
    }
    private val subTitle by lazy { TextView(context) }
    private val placeHolderText by lazy { TextView(context) }

    init {
        // Wraps its content, so the marker's size follows the bubble and corner images rather than
        // the map container.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        minimumHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()
        // Must run last in init, because the init* steps read the constructor properties and the
        // lazy views.
        initAllViews()
    }

    private fun initBubbleView() {
        // The chosen radius becomes the bubble's top margin: 18dp for the top styles and the
        // fallback branch, 10dp for BOTTOM_RIGHT.
        val radius = when (markerStyle) {
            PoiMarker.MarkerStyle.TOP_RIGHT -> {
                bubbleView.setBackgroundResource(R.drawable.red_map_activity_common_bubble_arrow_top_right)
                // Alpha 0 hides the arrow artwork, so only bubbleViewBack is visible. As a View
                // background, the drawable still feeds the bubble's padding and minimum size.
                bubbleView.background.alpha = 0
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics)
            }
            PoiMarker.MarkerStyle.TOP_LEFT -> {
                bubbleView.setBackgroundResource(R.drawable.red_map_activity_common_bubble_arrow_top_left)
                bubbleView.background.alpha = 0
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics)
            }
            PoiMarker.MarkerStyle.BOTTOM_RIGHT -> {
                bubbleView.setBackgroundResource(R.drawable.red_map_activity_common_bubble_arrow_bottom_right)
                bubbleView.background.alpha = 0
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
            }
            else -> {
                bubbleView.setBackgroundResource(R.drawable.red_map_activity_common_bubble_arrow_top_right)
                bubbleView.background.alpha = 0
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics)
            }
        }
        val rInt = radius.toInt()
        bubbleView.orientation = LinearLayout.HORIZONTAL
        bubbleView.gravity = Gravity.CENTER_VERTICAL
        bubbleView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        bubbleView.minimumHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()

        // initBubbleViewBack applies the same 11dp end margin and top margin to the background
        // layer; change both together or the two layers stop lining up.
        bubbleView.setMarginEnd2(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                11f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        bubbleView.setTopMargin(rInt)
        // Added first, at this point in initAllViews; the back layer is later inserted at index 0
        // beneath it.
        addView(bubbleView)

    }

    private fun initBubbleViewBack() {
        val radius = when (markerStyle) {
            PoiMarker.MarkerStyle.TOP_RIGHT -> {
                // Custom background wins only when a drawable was passed. A true flag with a null
                // drawable falls back to the bundled unselect resource.
                if (hasCustomBubbleBackground) {
                    bubbleBackgroundDrawable?.let {
                        bubbleViewBack.background = it
                    } ?: run {
                        bubbleViewBack.setBackgroundResource(R.drawable.red_map_activity_base_unselect_2)
                    }
                } else {
                    bubbleViewBack.setBackgroundResource(R.drawable.red_map_common_unselect_top_right_new)
                }
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics)
            }
            PoiMarker.MarkerStyle.TOP_LEFT -> {
                if (hasCustomBubbleBackground) {
                    bubbleBackgroundDrawable?.let {
                        bubbleViewBack.background = it
                    } ?: run {
                        bubbleViewBack.setBackgroundResource(R.drawable.red_map_activity_base_unselect_2)
                    }
                } else {
                    bubbleViewBack.setBackgroundResource(R.drawable.red_map_common_unselect_top_right_new)
                }
                // Mirrors only the background horizontally, so the arrow points the other way
                // while the text and icon in bubbleView stay unmirrored.
                bubbleViewBack.rotationY = 180f
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics)
            }
            PoiMarker.MarkerStyle.BOTTOM_RIGHT -> {
                if (hasCustomBubbleBackground) {
                    bubbleBackgroundDrawable?.let {
                        bubbleViewBack.background = it
                    } ?: run {
                        XHSLog.debugAppLog("TAG", "${infoStyle?.title} use 兜底图")
                        bubbleViewBack.setBackgroundResource(R.drawable.red_map_activity_base_unselect_2)
                    }
                } else {
                    bubbleViewBack.setBackgroundResource(R.drawable.red_map_common_unselect_top_right_new)
                }
                // Flips the background vertically for bottom markers, again without touching the
                // foreground content.
                bubbleViewBack.rotationX = 180f
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
            }
            else -> {
                if (hasCustomBubbleBackground) {
                    bubbleBackgroundDrawable?.let {
                        bubbleViewBack.background = it
                    } ?: run {
                        bubbleViewBack.setBackgroundResource(R.drawable.red_map_activity_base_unselect_2)
                    }
                } else {
                    bubbleViewBack.setBackgroundResource(R.drawable.red_map_common_unselect_top_right_new)
                }
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics)
            }
        }
        val rInt = radius.toInt()
        bubbleViewBack.orientation = LinearLayout.HORIZONTAL
        bubbleViewBack.gravity = Gravity.CENTER_VERTICAL
        // Measuring with UNSPECIFIED gives the natural size of bubbleView's content (icon plus
        // title block). That is why this runs after initPoiIcon and initTitleLayout; called
        // earlier, it would measure an empty bubble.
        bubbleView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Fixed pixel size copied from the measurement, so later text changes in bubbleView would
        // not resize this layer.
        bubbleViewBack.layoutParams = FrameLayout.LayoutParams(bubbleView.measuredWidth, bubbleView.measuredHeight)
        bubbleViewBack.minimumHeight =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()
        bubbleViewBack.setMarginEnd2(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                11f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        bubbleViewBack.setTopMargin(rInt)

        // Index 0 puts the background under bubbleView and everything added later.
        addView(bubbleViewBack, 0)
        bubbleViewBack.invalidate()
    }

    private fun initPoiIcon() {
        // A square icon whose side comes from the theme dimension, placed 6dp in from the start of
        // the bubble.
        val size = resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_30)
        val params = FrameLayout.LayoutParams(size, size)
        poiIv.run {
            params.marginStart =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)
                    .toInt()
            layoutParams = params
            // Falls back to the default marker icon when no POI drawable was supplied.
            poiDrawable?.let {
                setImageDrawable(it)
            } ?: run {
                setImageResource(R.drawable.redmap_marker_default_icon)
            }
        }

        bubbleView.addView(poiIv)
    }

    private fun initTitleLayout() {
        // Vertical column holding the title and, when present, the subtitle. Margins are 2dp
        // start, 6dp top, 10dp end and 6dp bottom.
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.run {
            val params = FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            params.setMargins(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)
                    .toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)
                    .toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
                    .toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)
                    .toInt()
            )
            layoutParams = params
        }

        val title = infoStyle?.title
        // The text size must be set before measureText below, otherwise the title is measured at
        // the view's default size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xhs_theme_text_12))
        // 占位宽度取标题宽度，最大不超过 36dp
        val textWidth = titleView.paint.measureText(title ?: "").run {
            if (this < TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    36f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ) {
                this
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    36f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            }
        }
        // This frame stacks the text-less placeholder and the text column on top of each other.
        // Because the frame wraps its widest child, the placeholder (up to 36dp plus the spacing
        // passed to setMarginEnd2) sets a floor on the title area's width.
        val placeHolderLayout = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Given no text; it only reserves width, with the same size and bold style as the title.
        placeHolderText.run {
            layoutParams = FrameLayout.LayoutParams(
                textWidth.toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTypeface(null, Typeface.BOLD)
            setMarginEnd2(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    65f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xhs_theme_text_12))

        }
        titleView.run {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams = params
            ellipsize = TextUtils.TruncateAt.END
            // A -2dp extra line spacing tightens the gap between the two allowed title lines;
            // longer titles end in an ellipsis.
            setLineSpacing(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2f, Resources.getSystem().displayMetrics),
                1f
            )
            maxLines = 2
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            text = title
            setTextColor(ContextCompat.getColor(this.context, R.color.reds_Label))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xhs_theme_text_12))
            setTypeface(null, Typeface.BOLD)
        }
        layout.addView(titleView)
        placeHolderLayout.addView(placeHolderText)
        placeHolderLayout.addView(layout)
        // The subtitle is created and added only when a prefix or description is non-blank, so
        // markers without one keep a single-line text column.
        if (hasSubText()) {
            initSubTitle()
            layout.addView(subTitle)
        }

        bubbleView.addView(placeHolderLayout)
    }

    /**
     * Joins descPrefix and desc with a one-character separator. Blank parts are treated as empty,
     * so the result is one part alone, both joined, or an empty string.
     */
    fun buildSubTitleText(): SpannableString {
        val descPrefix = infoStyle?.descPrefix?.takeIf { it.isNotBlank() } ?: ""
        val desc = infoStyle?.desc?.takeIf { it.isNotBlank() } ?: ""
        val finalContent = when {
            descPrefix.isNotEmpty() && desc.isNotEmpty() -> "${descPrefix}丨${desc}"
            descPrefix.isNotEmpty() -> descPrefix
            desc.isNotEmpty() -> desc
            else -> ""
        }

        // Example: prefix "AB" and desc "C" give "AB丨C". The spans cover [0,2) in the default
        // color, [2,3) in the separator color and [3,4) in the default color. The +1 offsets rely
        // on the separator being exactly one character.
        val spannable = SpannableString(finalContent)
        val colorDefault = ContextCompat.getColor(context, R.color.xhsTheme_colorBlack_alpha_45)
        val colorSymbol = Color.parseColor("#32303034")

        // 只有两部分都有内容时，分别处理
        if (descPrefix.isNotEmpty() && desc.isNotEmpty()) {
            // 前半段颜色
            spannable.setSpan(
                ForegroundColorSpan(colorDefault),
                0, descPrefix.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 符号颜色
            spannable.setSpan(
                ForegroundColorSpan(colorSymbol),
                descPrefix.length, descPrefix.length + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 后半段颜色
            spannable.setSpan(
                ForegroundColorSpan(colorDefault),
                descPrefix.length + 1, finalContent.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // 一部分有内容时，整体设置为默认色
            spannable.setSpan(
                ForegroundColorSpan(colorDefault),
                0, finalContent.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The colors come only from the spans here; initSubTitle sets no text color on this path.
        return spannable
    }

    private fun initSubTitle() {
        subTitle.run {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_VERTICAL
            layoutParams = params
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL
            // A single line capped at the theme's 90 dimension, ellipsized at the end.
            maxWidth = resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_90)
            maxLines = 1
            textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            includeFontPadding =false
            // With the config flag on, the prefix and description are shown together. With it off,
            // only desc is shown. If desc is blank but a prefix exists, hasSubText was still true,
            // so the view is added and then hidden with GONE.
            if (RedMapConfigManager.isUseDescPrefix) {
                text = buildSubTitleText()
            } else {
                text = infoStyle?.desc
                if (infoStyle?.desc.isNullOrBlank()) visibility = View.GONE
                setTextColor(ContextCompat.getColor(this.context, R.color.xhsTheme_colorBlack_alpha_45))
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xhs_theme_text_10))
        }
    }

    private fun initUpperCorner() {
        // Skipped entirely when infoStyle is null, so neither corner image is added.
        infoStyle?.run {
            // Uses titleView's paint, which already carries the 12-sized text from
            // initTitleLayout; that is why initAllViews calls this step after it.
            val textWidth = titleView.paint.measureText(title)
            // Example: at density 3, 50dp is 150px and 84dp is 252px. A 200px title is medium; a
            // 140px or 260px title is not.
            isMediumTitle = textWidth > TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                Resources.getSystem().displayMetrics
            ).toInt()&& textWidth < TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                84f,
                Resources.getSystem().displayMetrics
            ).toInt()
            // Both corner images are 80x62dp and pinned to the end edge of this FrameLayout. Being
            // added after the bubbles, they draw on top of them.
            upperCornerIv.run {
                layoutParams = FrameLayout.LayoutParams(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        80f,
                        Resources.getSystem().displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        62f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                ).apply {
                    gravity = Gravity.END
                }
                // Without an upper corner drawable the image view is still added, just empty.
                upperCornerDrawable?.let { setImageDrawable(it) }
            }
            addView(upperCornerIv)
            // The block passed with isMediumTitle sizes the second corner image, sets its drawable
            // and adds it to this view.
            subUpperCornerIv.setVisibleWithAction(isMediumTitle) {
                layoutParams = FrameLayout.LayoutParams(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        80f,
                        Resources.getSystem().displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        62f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                ).apply {
                    gravity = Gravity.END
                }
                subUpperCornerDrawable?.let { setImageDrawable(it) }
                addView(this)
            }
        }
    }

    /**
     * The order matters: the back layer measures the filled bubble, and the corner step relies on
     * the title paint set in initTitleLayout.
     */
    private fun initAllViews() {
        initBubbleView()
        initPoiIcon()
        initTitleLayout()
        initBubbleViewBack()
        initUpperCorner()
    }

    /**
     * Blank strings count as missing, matching the isNotBlank filtering in buildSubTitleText.
     */
    private fun hasSubText(): Boolean {
        val hasPrefix = infoStyle?.descPrefix?.isNotBlank() == true
        val hasDesc = infoStyle?.desc?.isNotBlank() == true
        return hasPrefix || hasDesc
    }

    companion object
}
