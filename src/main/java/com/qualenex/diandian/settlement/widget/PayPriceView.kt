/*
 * Shows a price bar, an optional description label and an optional struck-through original price
 * in one horizontal row, driven by a TradePriceMode. setUpModel stores the mode, clears the render
 * snapshot, lays out either the "payXxLarge" variant (extras shown when their text is non-blank)
 * or the plain variant (extras hidden), then applies skin colors. For payXxLarge, onMeasure fits
 * the row into the width minus 10dp by first shrinking the integer-part font, then dropping the
 * original price, then the label. The snapshot stores the mode and width of the last fit so the
 * fit reruns only when either changes.
 */
package com.qualenex.diandian.settlement.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qualenex.diandian.settlement.pay.entity.TradePriceMode
import com.qualenex.diandian.settlement.pay.utils.setMode
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.utils.isNotBlank
import com.qualenex.diandian.settlement.utils.isSameText
import com.qualenex.diandian.settlement.utils.runIfPositive
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.isVisible
import com.lorvodex.utils.ext.setMarginEnd2
import com.qualenex.common.view.showIf

/**
 * 外部不要直接设置priceMode，要通过setUpModel设置
 */
class PayPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val priceBarView = TradePriceBarView(context)
    val labelView = TextView(context)
    val strikeView = TextView(context)
    /**
     * Mode and width of the last onMeasure fit; setUpModel nulls the model so the next measure
     * refits even at the same width.
     */
    var renderSnapshot = RenderSnapshot()

    /**
     * Only setUpModel assigns this, so the snapshot reset always goes with a new mode.
     */
    var priceMode: TradePriceMode? = null
        private set

    data class RenderSnapshot(
        var model: TradePriceMode? = null,
        var viewWidth: Int = 0
    )

    init {
        orientation = HORIZONTAL
        addView(priceBarView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(labelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // 2dp gap between the label and the original price, converted with system display
            // metrics, as are all sizes here.
            marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).toInt()
        })
        addView(strikeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        labelView.apply {
            typeface = Typeface.DEFAULT
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                setLineHeight(TypedValue.COMPLEX_UNIT_DIP, 20f)
            }
            setTextColor(GoodsDetailSkinUtils.resolveResColor(com.qualenex.commercial.R.color.reds_Title))
            // Both extras start hidden; only a payXxLarge mode with non-blank text shows them.
            labelView.hide()
        }
        strikeView.apply {
            typeface = Typeface.DEFAULT
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                setLineHeight(TypedValue.COMPLEX_UNIT_DIP, 24f)
            }
            setTextColor(GoodsDetailSkinUtils.resolveResColor(com.qualenex.commercial.R.color.reds_Title))
            strikeView.hide()
        }
        clipChildren = false
    }

    /**
     * Sets the payXxLarge size and line height of each price segment in dp; the integer part's
     * 22/28 matches measureIntPartWidth(true), and onMeasure may drop it to 16/24.
     */
    private fun TradePriceBarView.setPayXxLarge() {
        prefixPriceTextItem.update {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)
        }
        symbolPriceTextItem.update {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics)
        }
        intPartPriceTextItem.update {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics)
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, Resources.getSystem().displayMetrics)
        }
        deciPartPriceTextItem.update {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics)
        }
        secondaryPriceTextItem.update {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)
        }
        suffixPriceTextItem.update {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)
            marginStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics)
        }
    }

    private fun setUpPayXxLarge(priceMode: TradePriceMode) {
        val priceBar = priceBarView
        priceBar.setMode(priceMode)
        priceBar.setPayXxLarge()
        labelView.showIf(priceMode.payPriceDesc.isNotBlank()) {
            text = priceMode.payPriceDesc
        }
        strikeView.showIf(priceMode.payPriceOriginal.isNotBlank()) {
            text = formatPriceText(priceMode.payPriceOriginal)
        }
        // The 8dp gap after the price bar is needed only when the label or original price is
        // visible; otherwise the bar ends flush.
        priceBar.setMarginEnd2(
            if (labelView.isVisible() || strikeView.isVisible()) {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            } else 0
        )
    }

    /**
     * Sets the integer-part size (22/28dp when is28, else 16/24dp) and returns the whole price
     * bar's unconstrained measured width. The size stays applied, so the last call in onMeasure
     * decides the size actually shown.
     */
    private fun measureIntPartWidth(is28: Boolean): Int {
        return priceBarView.intPartPriceTextItem.run {
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (is28) 22f else 16f,
                Resources.getSystem().displayMetrics
            )
            lineHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (is28) 28f else 24f,
                Resources.getSystem().displayMetrics
            )
            priceBarView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            priceBarView.measuredWidth
        }
    }

    /**
     * Shrinks everything from the first '/' to the end to 14dp, e.g. "99/unit" keeps "99" at the
     * view's 16dp and renders "/unit" at 14dp. Null gives "", and text without '/' or starting
     * with it is returned as is.
     */
    private fun formatPriceText(text: String?): CharSequence {
        if (text == null) {
            return ""
        }
        val index = text.indexOf('/')
        if (index <= 0 || index >= text.length) {
            return text
        }
        val spannable = SpannableString(text)
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            14f,
            Resources.getSystem().displayMetrics
        ).toInt()
        spannable.setSpan(AbsoluteSizeSpan(size), index, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Width at the view's current paint size; blank or null text counts as 0 so it adds nothing to
     * the fit sums.
     */
    private fun measureTextWidth(tv: TextView, text: String?): Float {
        if (text.isNullOrBlank()) {
            return 0f
        }
        return tv.paint.measureText(text)
    }

    // 按当前皮肤刷新价格、原价颜色，原价加删除线
    fun applyColors() {
        // Each color is picked from a day/night resource pair by the current skin.
        val priceColor = GoodsDetailSkinUtils.getThemeColor(
            com.qualenex.commercial.R.color.commercial_variant_goods_card_price,
            com.qualenex.commercial.R.color.commercial_variant_goods_card_price_night
        )
        val originalColor = GoodsDetailSkinUtils.getThemeColor(
            com.qualenex.commercial.R.color.commercial_red_label_title_40,
            com.qualenex.commercial.R.color.commercial_red_label_title_40_night
        )
        priceBarView.setPriceColor(priceColor)
        labelView.setTextColor(priceColor)
        strikeView.setTextColor(originalColor)
        // OR-ing keeps the other paint flags and makes repeated calls harmless.
        strikeView.paintFlags = strikeView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun setUpModel(priceMode: TradePriceMode?, hasLargePrice: Boolean = false) {
        this.priceMode = priceMode
        renderSnapshot.model = null
        showIf(priceMode != null) {
            val mode = priceMode!!
            // Any priceSize other than payXxLarge gets the plain layout, which resets the margin
            // and hides the extras left over from an earlier payXxLarge model.
            if ("payXxLarge".isSameText(mode.priceSize)) {
                setUpPayXxLarge(mode)
            } else {
                priceBarView.setMarginEnd2(0)
                labelView.hide()
                strikeView.hide()
                priceBarView.setMode(mode)
            }
        }
        applyColors()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // E.g. a 300px spec at density 3 leaves 300 - 30 = 270px for the fit.
        val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val availableWidth = maxWidth - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10f,
            Resources.getSystem().displayMetrics
        ).toInt()
        priceMode?.let {
            // The fit runs only for payXxLarge, a positive available width, and a mode or width
            // different from the last fit.
            if (it.priceSize.isSameText("payXxLarge") && availableWidth > 0 && (renderSnapshot.model != priceMode || renderSnapshot.viewWidth != maxWidth)) {
                // 宽度不够时先缩小整数部分字号，再依次隐藏原价、描述
                val is28 = true
                val intPartWidth = measureIntPartWidth(is28).toFloat()
                val labelWidth = measureTextWidth(labelView, it.payPriceDesc)
                val strikeWidth = measureTextWidth(strikeView, it.payPriceOriginal)
                // Tier 1: bar at 22dp plus both extras fit, so each extra with non-blank text is
                // made visible and the int part stays at 22dp.
                if (intPartWidth + labelWidth + strikeWidth <= availableWidth) {
                    labelWidth.runIfPositive {
                        labelView.visibility = View.VISIBLE
                    }
                    strikeWidth.runIfPositive {
                        strikeView.visibility = View.VISIBLE
                    }
                } else {
                    // Tier 2: the int part is now left at 16dp. E.g. bar 200 at 22dp, label 40,
                    // price 50, room 270: 290 exceeds 270, but at 16dp a 160 bar gives 160 + 40 +
                    // 50 = 250, so the original price is shown; the label's visibility is not
                    // changed here.
                    val smallPriceWidth = measureIntPartWidth(is28 = false) + labelWidth
                    if (smallPriceWidth + strikeWidth <= availableWidth) {
                        strikeWidth.runIfPositive {
                            strikeView.visibility = View.VISIBLE
                        }
                    } else {
                        // Tier 3: the original price is dropped, and the label stays only if it
                        // fits beside the small price.
                        strikeView.hide()
                        if (smallPriceWidth <= availableWidth) {
                            labelWidth.runIfPositive {
                                labelView.visibility = View.VISIBLE
                            }
                        } else {
                            labelView.hide()
                        }
                    }
                }
                // Recording the fit stops later measure passes at the same width from redoing it.
                renderSnapshot.model = priceMode
                renderSnapshot.viewWidth = maxWidth
            }
            // Children are measured after the fit, so they use the chosen font size and
            // visibilities.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Reports the price bar's baseline so baseline-aligned parents line up with the price text.
     */
    override fun getBaseline(): Int {
        return priceBarView.baseline
    }
}
