/*
 * Builds the content of a corner tag for a spec and applies it to this view. TagFactory turns a
 * CornerTagState into a SaleTag: gray fill with white text when disabled, white fill with gray
 * text otherwise. UpdateUi then applies one SaleTag to the view. It shows the tag container, hides
 * the separate icon view, and paints a rounded, stroked background. It also sets the title and
 * color and shows an optional icon sized from dp. The view's lateinit views, and UpdateUi's
 * saleTag, must be set before UpdateUi runs, or the call throws.
 */
package com.qualenex.diandian.settlement.variants.widget

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualenex.common.view.load
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.utils.DistinctChecker
import com.qualenex.diandian.settlement.utils.isNotBlank
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.SaleTag
import com.qualenex.diandian.settlement.variants.utils.CornerTagState
import com.lorvodex.android.redutils.show
import com.lorvodex.utils.core.ColorUtils
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.setVisibleWithAction

/**
 * 规格角标
 */
class GoodsVariantSpecTagView protected constructor() : LinearLayout(null) {

    private lateinit var tagContainer: LinearLayout
    private lateinit var iconView: ImageView
    /**
     * Owned by the view, not by UpdateUi, so the URL de-duplication in renderTag carries across
     * every UpdateUi call made on the same view.
     */
    private val distinctChecker = DistinctChecker<String>()

    class TagFactory : Function0<SaleTag> {

        var disabled = false
        // Must be assigned before invoke; its cornerText is force-unwrapped, so a null text
        // throws.
        lateinit var state: CornerTagState

        override fun invoke(): SaleTag {
            if (disabled) {
                // Disabled look: gray fill, white title and a lighter gray border.
                return SaleTag(
                    title = state.cornerText!!, bgColor = "#C4C4C4",
                    titleColor = "#FFFFFF", borderColor = "#D6D6D6"
                )
            } else {
                // No borderColor is passed here, so renderTag gets the SaleTag default and passes
                // the fill color as the parse fallback.
                return SaleTag(
                    title = state.cornerText!!,
                    bgColor = "#FFFFFF",
                    titleColor = "#D6D6D6"
                )
            }
        }

    }

    /**
     * Callers set saleTag and cornerRadius before invoking it on a view.
     */
    class UpdateUi : Function1<GoodsVariantSpecTagView, Unit> {
        var saleTag: SaleTag? = null
        /**
         * Given in dp and converted with the system display metrics; 0 gives square corners.
         */
        var cornerRadius: Int = 0

        override fun invoke(root: GoodsVariantSpecTagView) {
            renderTag(root)
        }

        private fun renderTag(root: GoodsVariantSpecTagView) {
            // Tag mode: the text container is shown and the standalone icon is hidden.
            root.tagContainer.show()
            root.iconView.hide()

            val tagRoot = root.findViewById<LinearLayout>(R.id.tagRoot)
            val gradientDrawable = GradientDrawable()
            val bgTag = saleTag!!
            val bgColor = ColorUtils.parseColor(bgTag.bgColor ?: "", R.color.reds_Primary)
            gradientDrawable.setShape(GradientDrawable.RECTANGLE)
            // dp to px, for example 4dp at density 3 becomes a 12px corner radius.
            gradientDrawable.setCornerRadius(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    cornerRadius.toFloat(),
                    Resources.getSystem().displayMetrics
                )
            )
            gradientDrawable.setColor(bgColor)
            // Truncated to whole pixels, but kept at least one pixel wide: 0.5dp is 1px at density 3
            // and at density 1.
            val strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.5f,
                Resources.getSystem().displayMetrics
            ).toInt().coerceAtLeast(1)
            // The parsed fill color is the fallback for the border color, so a tag without a
            // usable border color gets a stroke that matches its fill.
            gradientDrawable.setStroke(strokeWidth, ColorUtils.parseColor(bgTag.borderColor ?: "", bgColor))
            tagRoot.background = gradientDrawable

            val tagText = root.findViewById<TextView>(R.id.tagText)
            val textTag = saleTag!!
            tagText.setTextColor(
                ColorUtils.parseColor(
                    textTag.titleColor ?: "",
                    R.color.reds_White
                )
            )
            tagText.text = textTag.title

            val iconTag = saleTag!!
            val icon = iconTag.icon
            // The icon is visible only when its URL is not blank, and the sizing and loading block
            // goes with that same condition.
            root.findViewById<ImageView>(R.id.tagIcon).setVisibleWithAction(icon?.url.isNotBlank()) {
                val tagIcon = iconTag.icon!!
                val iconUrl = tagIcon.url
                // Truncated to whole pixels, for example 14dp at density 2.75 is 38.5, which
                // becomes 38px.
                val iconW = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    tagIcon.width.toFloat(),
                    Resources.getSystem().displayMetrics
                ).toInt()
                val iconH = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    tagIcon.height.toFloat(),
                    Resources.getSystem().displayMetrics
                ).toInt()
                //按图标地址经 distinctChecker 去重后再加载图标并设置尺寸
                root.distinctChecker.setIfDistinct(iconUrl) {
                    findViewById<ImageView>(R.id.tagIcon).load(iconUrl)
                    val iconParamsView = findViewById<View>(R.id.tagIcon)
                    // Cast assumes the icon's parent supplies MarginLayoutParams; any other params
                    // type throws ClassCastException.
                    val layoutParams = iconParamsView.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.width = iconW
                    layoutParams.height = iconH
                    // Reassigning the params makes the new size take effect on the next layout
                    // pass.
                    iconParamsView.layoutParams = layoutParams
                }
            }
        }
    }
}
