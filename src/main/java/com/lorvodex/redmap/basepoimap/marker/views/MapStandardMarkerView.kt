/*
 * Builds a horizontal map-marker bubble: a corner-shaped background picked from the marker style,
 * an icon, and a vertical text column with a bold title and an optional one-line description. All
 * of the building happens during construction. `init` sets wrap-content sizing and centering, then
 * calls `setupBackground`. That method calls `setupImageView` and then `setupTitle`, which may
 * call `setupSubTitle` and, through it, `buildDescription`. Each setup method adds its views to
 * the layout, so call order fixes child order. The global `RedMapConfigManager.isUseDescPrefix`
 * flag decides both whether a description shows and how it is colored.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.marker.views.customview.EllipsizeTextView
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle
import com.lorvodex.redmap.utils.setViewMargins

open class MapStandardMarkerView @JvmOverloads constructor(
    context: Context,
    val markerStyle: PoiMarker.MarkerStyle = PoiMarker.MarkerStyle.TOP_RIGHT,
    private val infoStyle: StandardInfoStyle?,
    private var icon: Drawable? = null,
    set: AttributeSet? = null,
    i: Int = 0
) : LinearLayout(context, set, i) {

    /**
     * Created lazily on first access in `setupImageView` and public, so callers can reach the icon
     * after construction.
     */
    val imageView: ImageView by lazy { ImageView(context) }
    /**
     * The two values passed are pixel amounts from 90dp and 110dp, converted with the system
     * display metrics rather than this view's own resources.
     */
    private val titleView: EllipsizeTextView by lazy {
        EllipsizeTextView(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, Resources.getSystem().displayMetrics),
            context
        )
    }
    private val subTitle: TextView by lazy { TextView(context) }

    init {
        // Wrap-content on both axes lets the bubble size itself to the icon and text it holds.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The whole marker content is built here, so a new instance is fully populated as soon as
        // it is constructed.
        setupBackground()
    }

    fun setupImageView() {
        // Width and height come from the same dimension, so the icon area is square.
        val imageViewSize = resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_30)
        val params = LayoutParams(imageViewSize, imageViewSize).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        imageView.layoutParams = params

        // A null icon falls back to the default marker drawable.
        if (icon == null) {
            imageView.setImageResource(R.drawable.redmap_marker_default_icon)
        } else {
            imageView.setImageDrawable(icon)
        }

        // The dp values are turned into whole pixels by `toInt`, which truncates; at density 2.75,
        // 6dp is 16.5 and becomes 16px.
        imageView.setViewMargins(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, Resources.getSystem().displayMetrics).toInt()
        )

        // Added before the text column, so in this horizontal layout the icon sits at the start.
        addView(imageView)
    }

    fun setupBackground() {
        // Any style not listed leaves the view with no background resource.
        when (markerStyle) {
            PoiMarker.MarkerStyle.TOP_RIGHT -> setBackgroundResource(R.drawable.red_map_common_unselect_top_right_new)
            PoiMarker.MarkerStyle.TOP_LEFT -> setBackgroundResource(R.drawable.red_map_common_unselect_top_left_new)
            PoiMarker.MarkerStyle.BOTTOM_RIGHT -> setBackgroundResource(R.drawable.red_map_common_unselect_bottom_right_new)
            PoiMarker.MarkerStyle.BOTTOM_LEFT -> setBackgroundResource(R.drawable.red_map_common_unselect_bottom_left_new)
            else -> {  }
        }

        // The image must be added before the title column to keep the icon on the leading side.
        setupImageView()
        setupTitle()
    }

    /**
     * Whitespace-only strings count as absent, and a null `infoStyle` gives false.
     */
    fun hasDescription(): Boolean {
        val hasPrefix = infoStyle?.descPrefix?.isNotBlank() == true
        val hasDesc = infoStyle?.desc?.isNotBlank() == true
        return hasPrefix || hasDesc
    }

    fun setupSubTitle() {
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        subTitle.layoutParams = params
        subTitle.ellipsize = TextUtils.TruncateAt.END
        subTitle.gravity = Gravity.CENTER_VERTICAL
        // Caps width and lines so a long description ends with an ellipsis instead of widening the
        // bubble.
        subTitle.maxWidth = subTitle.resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_90)
        subTitle.maxLines = 1
        subTitle.textAlignment = TEXT_ALIGNMENT_TEXT_START
        subTitle.includeFontPadding = false
        // With the flag set, color comes from spans inside the text, so no text color is set on
        // this branch.
        if (RedMapConfigManager.isUseDescPrefix) {
            subTitle.text = buildDescription()
        } else {
            subTitle.text = infoStyle?.desc
            subTitle.setTextColor(ContextCompat.getColor(subTitle.context, R.color.xhsTheme_colorBlack_alpha_45))
        }

        // `getDimension` already returns pixels, so the size is applied in PX to avoid scaling it
        // twice.
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitle.resources.getDimension(R.dimen.xhs_theme_text_10))
    }

    /**
     * Blank parts are dropped. For prefix "Cafe" and desc "2km", the text is "Cafe丨2km" with spans
     * 0–4, 4–5 and 5–9. The offsets work because the separator is one UTF-16 character.
     */
    fun buildDescription(): SpannableString {
        val prefix = infoStyle?.descPrefix?.takeIf { it.isNotBlank() } ?: ""
        val desc = infoStyle?.desc?.takeIf { it.isNotBlank() } ?: ""

        val text = when {
            prefix.isNotEmpty() && desc.isNotEmpty() -> "${prefix}丨$desc"
            prefix.isNotEmpty() -> prefix
            desc.isNotEmpty() -> desc
            else -> ""
        }

        val spannable = SpannableString(text)
        val black45 = ContextCompat.getColor(context,  R.color.xhsTheme_colorBlack_alpha_45)
        // An ARGB string for `Color.parseColor`, used only for the separator character.
        val separatorColor = Color.parseColor("#32303034")

        if (prefix.isNotEmpty() && desc.isNotEmpty()) {
            spannable.setSpan(ForegroundColorSpan(black45), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(separatorColor), prefix.length, prefix.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(black45), prefix.length + 1, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // When only one part is present, a single span colors the whole text.
            spannable.setSpan(ForegroundColorSpan(black45), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    fun setupTitle() {
        // A vertical column that stacks the title above the optional subtitle.
        val layout = LinearLayout(context).apply {
            orientation = VERTICAL
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        titleView.layoutParams = layoutParams
        titleView.ellipsize = TextUtils.TruncateAt.END
        // The title may wrap to two lines before being end-ellipsized.
        titleView.maxLines = 2
        titleView.textAlignment = TEXT_ALIGNMENT_TEXT_START

        // A null `infoStyle` leaves the title empty.
        titleView.text = infoStyle?.title
        titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.reds_Label))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.resources.getDimension(R.dimen.xhs_theme_text_12))
        titleView.setTypeface(null, Typeface.BOLD)

        layout.addView(titleView)

        // The subtitle is added only when the text it would show is non-blank, so the column holds
        // just the title otherwise.
        if (infoStyle != null && (if (RedMapConfigManager.isUseDescPrefix) hasDescription() else infoStyle.desc?.isNotBlank() == true)) {
            // This check mirrors the flag branch inside `setupSubTitle`, so the subtitle is added
            // only when that branch has text to show.
            setupSubTitle()
            layout.addView(subTitle)
        }

        // These margins are truncated to whole pixels the same way as the icon margins.
        layout.setViewMargins(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, Resources.getSystem().displayMetrics).toInt()
        )

        // Added after the image view, so the text column sits after the icon.
        this.addView(layout)
    }
}
