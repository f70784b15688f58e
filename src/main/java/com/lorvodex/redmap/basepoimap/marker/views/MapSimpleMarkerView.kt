/*
 * Builds a map marker view from a SimpleInfoStyle. An avatar image sits at the start, and a
 * bubble-backed column beside it shows the title and description. An optional live badge is laid
 * over the avatar's bottom edge. The child views are lazy, but init creates all of them except the
 * badge: buildLiveLayout adds the bubble first, then addChildViews adds the avatar and possibly
 * the badge. Because they are added later, the avatar and badge draw above the bubble.
 */
package com.lorvodex.redmap.basepoimap.marker.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.marker.views.customview.EllipsizeTextView
import com.lorvodex.redmap.basepoimap.model.SimpleInfoStyle
import com.lorvodex.redmap.utils.setBottomMargin

/**
 * A null avatarDrawable leaves the 40dp avatar slot empty but still laid out; title and desc are
 * read once, at construction.
 */
open class MapSimpleMarkerView @JvmOverloads constructor(
    private val context: Context,
    private val simpleInfoStyle: SimpleInfoStyle,
    private var avatarDrawable: Drawable? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // dp converted to whole pixels
    private val Float.dp: Int
        get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()

    // dp converted to pixels without truncation
    private val Float.dpFloat: Float
        get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

    /**
     * The id set here is what the badge's constraints point at, so the avatar must be added to
     * this same parent for the badge to position.
     */
    private val avatarImageView by lazy {
        ImageView(context).apply {
            id = R.id.red_map_live_avatar
            layoutParams = LayoutParams(40f.dp, 40f.dp).apply {
                topToTop = LayoutParams.PARENT_ID
                startToStart = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
            }
            scaleType = ImageView.ScaleType.FIT_XY
            setImageDrawable(avatarDrawable)
            setBottomMargin(9f.dp)
        }
    }

    /**
     * 24x12dp badge, aligned to the avatar's bottom and centred across it by pinning both start
     * and end to the avatar.
     */
    private val liveLogoText by lazy {
        TextView(context).apply {
            val layoutParams = LayoutParams(24f.dp, 12f.dp).apply {
                bottomToBottom = R.id.red_map_live_avatar
                startToStart = R.id.red_map_live_avatar
                endToEnd = R.id.red_map_live_avatar
            }

            setLayoutParams(layoutParams)
            setBackgroundResource(R.drawable.red_map_live_log_red_bg)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xhs_theme_text_8))
            gravity = Gravity.CENTER
            text = context.getString(R.string.xhs_ml_live)
            setTextColor(Color.WHITE)
        }
    }

    /**
     * Sizes go to EllipsizeTextView unrounded via dpFloat, unlike the Int dp used for layout
     * params.
     */
    private val liveNickNameView by lazy {
        EllipsizeTextView(84f.dpFloat, 104f.dpFloat, context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            ellipsize = TextUtils.TruncateAt.END
            // A -1dp extra line spacing pulls the two title lines slightly closer together.
            setLineSpacing((-1f).dpFloat, 1f)
            maxLines = 2
            text = simpleInfoStyle.title
            setTextColor(ContextCompat.getColor(context, R.color.reds_Label))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xhs_theme_text_12))
            setTypeface(null, Typeface.BOLD)
            setBottomMargin(1f.dp)
        }
    }

    private val liveSubDescView by lazy {
        EllipsizeTextView(84f.dpFloat, 104f.dpFloat, context).apply {
            // LinearLayout params are used because this view's parent is the vertical LinearLayout
            // infoLayout.
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            ellipsize = TextUtils.TruncateAt.END
            // Besides maxLines = 1, the description's width is capped by a dimension resource.
            maxWidth = resources.getDimensionPixelSize(R.dimen.xhs_theme_dimension_90)
            maxLines = 1
            includeFontPadding = true
            text = simpleInfoStyle.desc
            setTextColor(ContextCompat.getColor(context, R.color.xhsTheme_colorBlack_alpha_45))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.xhs_theme_text_10))
        }
    }

    /**
     * Order matters: the bubble is added before the avatar so the avatar stays on top.
     */
    init {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        buildLiveLayout()
        addChildViews()
    }

    private fun addChildViews() {
        addView(avatarImageView)
        // Only iconStyle 1 shows the badge; for any other value the lazy badge is never created.
        if (simpleInfoStyle.iconStyle == 1) {
            // 直播标识
            addView(liveLogoText)
        }
    }

    private fun buildLiveLayout() {
        // The bubble starts 10dp in from the parent's start, behind the 40dp avatar.
        val containViewGroup = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                startToStart = LayoutParams.PARENT_ID
                bottomToBottom = LayoutParams.PARENT_ID
                topToTop = LayoutParams.PARENT_ID
                marginStart = 10f.dp
            }
            this.layoutParams = layoutParams
            setBackgroundResource(R.drawable.red_map_single_line_bubble_v3)
        }

        val infoLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // 10dp + 37dp puts the text 47dp from the start, clear of the 40dp-wide avatar.
                marginStart = 37f.dp
            }
            addView(liveNickNameView)
            addView(liveSubDescView)
        }

        containViewGroup.addView(infoLayout)

        addView(containViewGroup)
        // Default padding: 19dp top, 20dp end, 25dp bottom.
        containViewGroup.setPadding(0f.dp, 19f.dp, 20f.dp, 25f.dp)

        val text = simpleInfoStyle.title

        // Kotlin's split("") yields an empty string at each end plus one entry per char, so size
        // is length + 2. A 6-char title gives 8 > 7 and gets a 27dp bottom. A 5-char title gives 7
        // and keeps 25dp.
        if (text.split("").size > 7) {
            containViewGroup.setPadding(0f.dp, 19f.dp, 20f.dp, 27f.dp)
        }
    }
}
