/*
 * Builds the on-map view for a group POI marker in code: a FrameLayout whose first child is a
 * background panel and whose second child is a vertical column holding an icon and up to two text
 * lines. The init block sets wrap-content size, adds the background, then adds the column, so the
 * column is drawn over the background. The icon is always added. The first text line comes from
 * style.title and the second from style.desc, and each is skipped when the style or that value is
 * null. All sizes are fixed dp values converted to pixels with the system display metrics.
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
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.marker.views.customview.StrokeTextView
import com.lorvodex.redmap.basepoimap.model.GroupPoiMarkerStyle
import com.lorvodex.redmap.utils.setTopMargin
import com.lorvodex.robust.PatchProxy

/**
 *  Group Poi 真实显示View
 *
 *  1.包含背景，聚合icon，以及上下两个label(可选，根据实际style决定)
 *
 *
 *  @param context [Context]
 *  @param iconDrawable 聚合Icon
 *  @param attrs [AttributeSet]
 *  @param style 显示样式参考: [GroupPoiMarkerStyle]类
 *  @param defStyleAttr [Int]
 *
 */
class MapGroupPoiMarkerView @JvmOverloads constructor(
    context: Context,
    private val style: GroupPoiMarkerStyle? = null,
    private var iconDrawable: Drawable? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        setLayoutParams(layoutParams)
        // Order matters here: the background has to be added before the column, because
        // FrameLayout draws children in the order they were added and the panel must sit
        // underneath.
        addBackground()
        initLayout()
    }

    /**
     * 添加背景
     */
    private fun addBackground() {
        // When PatchProxy reports the call as handled, this method returns at once, so no
        // background view is added.
        if (PatchProxy.proxyVoid0Para(this, MapGroupPoiMarkerView::class.java, 7613)) {
            return
        }
        val backgroundView = FrameLayout(context)
        backgroundView.setBackgroundResource(R.drawable.map_group_poi_bg)
        // Fixed 100dp height, which is 300px at density 3. Width matches the parent, so the panel
        // spans the widest child. With the bottom gravity set below, anything taller than 100dp,
        // such as the upper part of the column, extends above the panel.
        val bgHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, Resources.getSystem().displayMetrics).toInt()

        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            bgHeight
        )
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        addView(backgroundView, layoutParams)
    }

    /**
     * 垂直布局：icon、label、描述文字
     */
    private fun initLayout() {
        if (PatchProxy.proxyVoid0Para(this, MapGroupPoiMarkerView::class.java, 7618)) {
            return
        }
        // CENTER gravity centres each child horizontally, so the 50dp icon lines up over text
        // lines that can be wider.
        val verticalLayout = LinearLayout(context)
        verticalLayout.orientation = LinearLayout.VERTICAL
        verticalLayout.gravity = Gravity.CENTER
        addView(
            verticalLayout,
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // The call order fixes the top-to-bottom order: the icon, then the style.title line
        // (addLabel), then the style.desc line (addTitle).
        addIcon(verticalLayout)
        addLabel(verticalLayout)
        addTitle(verticalLayout)
    }

    /**
     * 描述文字 (可选)
     */
    private fun addTitle(verticalLayout: ViewGroup) {
        if (PatchProxy.proxyVoid1Para(verticalLayout, this, MapGroupPoiMarkerView::class.java, 7621)) {
            return
        }
        // Skipped entirely when style or style.desc is null; a non-null value, even an empty one,
        // still adds the view with its padding.
        style?.desc?.let { desc ->
            val groupPoiStrokeTextView = StrokeTextView(context)
            // Caps the line at 272dp, which is 816px at density 3. Together with one max line and
            // END ellipsizing, longer descriptions are cut off with an ellipsis.
            val bgWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 272f, Resources.getSystem().displayMetrics).toInt()
            groupPoiStrokeTextView.setMaxWidth(bgWidth)
            groupPoiStrokeTextView.setMaxLines(1)
            groupPoiStrokeTextView.setEllipsize(TextUtils.TruncateAt.END)
            groupPoiStrokeTextView.setTypeface(null, Typeface.BOLD)
            groupPoiStrokeTextView.setText(desc)
            groupPoiStrokeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,groupPoiStrokeTextView.getResources().getDimension(R.dimen.xhs_theme_text_12))
            groupPoiStrokeTextView.setTextColor(groupPoiStrokeTextView.getContext().getResources().getColor(R.color.reds_Description))

            val horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34f, Resources.getSystem().displayMetrics).toInt()
            val bottomPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                Resources.getSystem().displayMetrics
            ).toInt()
            // 设置文本内边距，使底边空出来
            groupPoiStrokeTextView.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding)

            val labelLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

            // A 2dp top margin sets this line slightly apart from the title line above it.
            val topMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                Resources.getSystem().displayMetrics
            ).toInt()
            labelLayoutParams.topMargin = topMargin

            verticalLayout.addView(groupPoiStrokeTextView, labelLayoutParams)
        }
    }

    /**
     * 聚合 icon
     */
    private fun addIcon(verticalLayout: ViewGroup) {
        if (PatchProxy.proxyVoid1Para(verticalLayout, this, MapGroupPoiMarkerView::class.java, 7638)) {
            return
        }
        val iconImage = ImageView(context)
        // The icon box is fixed at 50 by 58dp whatever the drawable size. CENTER_CROP scales the
        // drawable to fill the box and crops the overflow. For example, a square drawable is
        // scaled to 58dp and loses about 4dp on each side. A null drawable leaves an empty box
        // that still takes up this space.
        val iconWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()
        val iconHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f, Resources.getSystem().displayMetrics).toInt()
        iconImage.setLayoutParams(LayoutParams(iconWidth, iconHeight))
        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP)
        iconImage.setImageDrawable(iconDrawable)
        verticalLayout.addView(iconImage)
    }

    /**
     * 下方文字label (可选，如果style为null 则不显示)
     */
    private fun addLabel(verticalLayout: ViewGroup) {
        if (PatchProxy.proxyVoid1Para(verticalLayout, this, MapGroupPoiMarkerView::class.java, 7634)) {
            return
        }
        // Skipped when style or style.title is null. This line uses the larger 14 text size and
        // the label colour, and it has no top margin or bottom padding.
        style?.title?.let { titleText ->
            val titleView = StrokeTextView(context)
            val labelWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 272f, Resources.getSystem().displayMetrics).toInt()
            titleView.setMaxWidth(labelWidth)
            titleView.setText(titleText)
            titleView.setTypeface(null, Typeface.BOLD)
            titleView.setMaxLines(1)
            titleView.setEllipsize(TextUtils.TruncateAt.END)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleView.getResources().getDimension(R.dimen.xhs_theme_text_14))
            titleView.setTextColor(titleView.getContext().getResources().getColor(R.color.reds_Label))

            // Uses the same 34dp side padding as the description line, so both lines have the same
            // horizontal inset inside their 272dp cap.
            val horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34f, Resources.getSystem().displayMetrics).toInt()
            titleView.setPadding(horizontalPadding, 0, horizontalPadding, 0)

            verticalLayout.addView(titleView,LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            );
        }


    }

}
