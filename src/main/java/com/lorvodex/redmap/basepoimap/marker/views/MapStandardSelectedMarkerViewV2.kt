/*
 * Builds the enlarged, selected form of a map POI marker as a fixed-size FrameLayout: a stretched
 * bubble image, a rounded POI icon near its top left, a centred title of up to two lines below it,
 * and, only when an activity badge drawable is passed, a badge image at the top left. Each child
 * is a lazy property whose layout params are fixed dp offsets from the parent's top left. init
 * builds all of them once through initViews, adding them back to front. When the badge drawable is
 * present, the bubble, icon and title move down 9dp and the whole view grows from 124dp to 133dp
 * tall so the badge fits above them. Every dp value here is converted with the system display
 * metrics, not the context's.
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
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.marker.views.customview.MapRoundedImageView
import com.lorvodex.redmap.basepoimap.marker.views.customview.MultiLineStrokeTextView
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle

/**
 * iconDrawable and activityBadgeDrawable are vars, but they are only read while the lazy children
 * are first built during init, so assigning them later changes neither the images nor the layout.
 */
open class MapStandardSelectedMarkerViewV2 @JvmOverloads constructor(
    private val context: Context,
    private val style: StandardInfoStyle?,
    private var iconDrawable: Drawable? = null,
    private var activityBadgeDrawable: Drawable? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val bubbleBackgroundView: ImageView by lazy {
        ImageView(context).apply {
            // With density 2.0, the 88dp by 100dp size becomes 176 by 200px; toInt truncates any
            // fractional pixel.
            layoutParams = LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    88f,
                    Resources.getSystem().displayMetrics
                ).toInt(), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    100f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                gravity = Gravity.START or Gravity.TOP
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                // The 9dp top margin with a badge is the same shift applied to the icon and title,
                // so they stay in place relative to the bubble; FIT_XY then stretches the drawable
                // to exactly this box.
                val marginTop = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (activityBadgeDrawable != null) 9f else 0f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                setMargins(margin, marginTop, 0, 0)
            }
            setImageResource(R.drawable.rectangle_selected)
            scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    // 圆角头像  这个是左上角具体POI的图标
    private val iconView: ImageView by lazy {
        // MapRoundedImageView is used for its cornerRadius; the field is typed as ImageView, so
        // that property is only set here inside apply.
        MapRoundedImageView(context).apply {
            layoutParams = LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    52f,
                    Resources.getSystem().displayMetrics
                ).toInt(), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    52f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                gravity = Gravity.START or Gravity.TOP
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                // 18dp, or 27dp with a badge, is the 9dp badge shift plus the icon's inset in the
                // bubble; horizontally, 24dp places it 18dp inside the bubble's 6dp start.
                val marginTop = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (activityBadgeDrawable != null) 27f else 18f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                setMargins(margin, marginTop, 0, 0)
            }
            // With no icon drawable, the default marker icon is shown, so the icon slot is never
            // empty.
            if (iconDrawable == null) {
                setImageResource(R.drawable.redmap_marker_default_icon)
            } else {
                setImageDrawable(iconDrawable)
            }
            // CENTER_CROP fills the 52dp square without distortion by cropping any overflow, and
            // the corners are then rounded at 13dp.
            scaleType = ImageView.ScaleType.CENTER_CROP
            cornerRadius = (
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    13f,
                    Resources.getSystem().displayMetrics
                )
            )  // 设置圆角半径
        }
    }

    // 标题容器
    private val textContainer: FrameLayout by lazy {
        FrameLayout(context).apply {
            // It is 100dp wide, the same as the parent. A top margin of 92dp, or 101dp with a
            // badge, plus this 32dp height gives exactly the parent's 124dp or 133dp, so the title
            // sits on the bottom edge, overlapping the bubble's last 8dp.
            layoutParams = LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    100f,
                    Resources.getSystem().displayMetrics
                ).toInt(), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    32f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                val marginTop = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (activityBadgeDrawable != null) 101f else 92f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                setMargins(0, marginTop, 0, 0)
            }

        }
    }

    /**
     * Created bare; all its layout and text styling comes from setupTitleView, which initViews
     * calls before adding it to textContainer.
     */
    private val titleView: MultiLineStrokeTextView by lazy {
        MultiLineStrokeTextView(context)
    }

    // 活动角标视图
    private val activityBadgeView: ImageView by lazy {
        ImageView(context).apply {
            // The badge is 64 by 50dp, placed 27dp from the left at the very top, so it fills the
            // 9dp band the other children leave free and is drawn over the bubble and icon below.
            layoutParams = LayoutParams(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    64f,
                    Resources.getSystem().displayMetrics
                ).toInt(), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    50f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            ).apply {
                gravity = Gravity.START or Gravity.TOP
                val margin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    27f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                val marginTop = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0f,
                    Resources.getSystem().displayMetrics
                ).toInt()
                setMargins(margin, marginTop, 0, 0)
            }
            // Visibility and image come from the same nullable drawable; initViews only builds and
            // adds this view when that drawable is non-null.
            visibility = if (activityBadgeDrawable == null) GONE else VISIBLE
            // 有图片资源时设置
            activityBadgeDrawable?.let {
                setImageDrawable(it)
            }
        }
    }

    companion object {}

    init {
        // 设置选中状态的宽高
        layoutParams = LayoutParams(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100f, // 宽度
                Resources.getSystem().displayMetrics
            ).toInt(), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (activityBadgeDrawable != null) 133f else 124f, // 高度
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        // 初始化视图
        initViews()
    }

    /**
     * Add order is drawing order: bubble first, then icon, then the title, and the badge last so
     * it lies on top. This must run only once, because adding a child that already has a parent
     * throws.
     */
    fun initViews() {
        addView(bubbleBackgroundView)
        addView(iconView)
        setupTitleView()
        textContainer.addView(titleView)
        addView(textContainer)
        if (activityBadgeDrawable != null) {
            addView(activityBadgeView)
        }
    }

    // 设置标题视图样式
    fun setupTitleView() {
        // The title fills the container's 100dp width with centred lines, shows at most two lines,
        // and ends the second with an ellipsis when the text is longer; a null style gives a null
        // title.
        val titleView = this.titleView
        titleView.layoutParams = FrameLayout.LayoutParams(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT, // 宽度
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT // 高度
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP // 水平居中 + 顶部对齐
        }
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.maxLines = 2
        titleView.textAlignment = android.view.View.TEXT_ALIGNMENT_CENTER
        titleView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        titleView.text = style?.title
        // With font padding off and a line spacing multiplier of 1 with no extra, line height
        // comes only from the 12sp bold font, keeping two lines compact inside the 32dp container.
        titleView.includeFontPadding = false // 关闭字体内边距
        titleView.setTextColor(Color.parseColor("#CC000000"))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        titleView.setTypeface(null, Typeface.BOLD)
        titleView.setLineSpacing(0f, 1f)//字体上下行间距

    }

    // 公开方法 - 获取当前显示的标题
    fun getCurrentTitle(): String? {
        // Reads back the text that setupTitleView put into titleView, converted to a String, or
        // null if the view reports null text.
        return titleView.text?.toString()
    }
}
