/*
 * A vertical view that shows a spec label in up to two rows: the label's first line on top, and
 * any overflow text beside a price bar in a second row. showPrice hides the view for blank text
 * and otherwise posts a deferred call to splitAndShow. splitAndShow reads the top TextView's
 * Layout, cuts the text at the end of its last allowed line, and moves the rest into the second
 * TextView. pendingRunnable is shared state: each showPrice call cancels the previous post, and a
 * waiting layout listener reposts only if its runnable is still the current one.
 */
package com.qualenex.diandian.settlement.variants.item.specbigimg

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.lorvodex.android.redutils.setTopMargin
import com.lorvodex.commercial.beehive.entities.PriceStyle
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.isVisible
import com.lorvodex.utils.ext.setHiddenAnimated
import com.lorvodex.utils.ext.setMarginStart2
import com.lorvodex.utils.ext.show
import com.qualenex.common.view.showIf
import com.lorvodex.xhstheme.utils.TypefaceUtils

class SplitSpecPriceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val firstTextView: TextView = TextView(context)
    private val secondTextView: TextView = TextView(context)
    private val container = LinearLayout(context)
    private val priceBar: TradePriceBarView = TradePriceBarView(context)
    /**
     * The most recently posted split. It is compared by identity so that a deferred split left
     * over from an earlier showPrice call is dropped.
     */
    private var pendingRunnable: Runnable? = null

    init {
        orientation = VERTICAL
        firstTextView.apply {
            gravity = Gravity.CENTER
            // This value sets the cut point, because splitAndShow ends the first row at line
            // maxLines - 1.
            maxLines = 1
            setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.reds_Title))
            textSize = 12f
            typeface = TypefaceUtils.getTypeface(context, 0)
        }

        secondTextView.apply {
            gravity = Gravity.CENTER
            maxLines = 1
            setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.reds_Title))
            textSize = 12f
            ellipsize = TextUtils.TruncateAt.END
            // Width 0 with weight 1 lets this text take only the room the price bar leaves in the
            // row and ellipsize at its end.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                it.weight = 1f
            }
            typeface = TypefaceUtils.getTypeface(context, 0)
        }
        container.gravity = Gravity.CENTER
        container.layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // A 2dp gap above the second row, converted with the system display metrics rather than
        // this view's own resources.
        container.setTopMargin(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics).toInt()
        )
        container.addView(secondTextView)
        container.addView(priceBar)
        addView(firstTextView)
        addView(container)
        gravity = Gravity.CENTER
    }

    fun showPrice(
        text: String,
        price: GoodsVariantPopupBean.Price?,
        textColor: Int,
        selectedColor: Int,
        isSelected: Boolean
    ) {
        // Cancels any split not yet run, so only the arguments of the latest call are applied.
        pendingRunnable?.also { removeCallbacks(it) }
        // Blank text hides the whole view. Because the earlier post was removed, no stale split
        // can show it again.
        if (text.isBlank()) {
            hide()
            return
        }
        show()
        pendingRunnable = Runnable {
            splitAndShow(text, price, textColor, selectedColor, isSelected)
        }
        // Posting defers the split to a later message, after the call that made the view visible.
        post(pendingRunnable)
    }

    private fun splitAndShow(
        text: String,
        price: GoodsVariantPopupBean.Price?,
        textColor: Int,
        selectedColor: Int,
        isSelected: Boolean
    ) {
        val firstTxt = firstTextView
        firstTxt.setTextColor(GoodsDetailSkinUtils.resolveColor(textColor))
        secondTextView.setTextColor(GoodsDetailSkinUtils.resolveColor(textColor))
        firstTxt.text = text
        // Before the first layout there is no Layout, so only the colors are applied and the split
        // runs again once the first TextView has been laid out.
        if (firstTxt.getLayout() == null) {
            val runnable = pendingRunnable
            // The listener removes itself on its first layout pass. If showPrice ran again in the
            // meantime, pendingRunnable is a different instance and this stale split is not
            // reposted.
            firstTxt.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    firstTxt.removeOnLayoutChangeListener(this)
                    if (runnable != null && pendingRunnable === runnable) {
                        post(runnable)
                    }
                }
            })
            return
        }
        val lineCount = firstTxt.getLineCount()
        // When the laid-out text fits within maxLines, the whole label stays in the top row and
        // the second row's text is hidden.
        if (lineCount <= firstTxt.maxLines) {
            firstTxt.text = text
            secondTextView.hide()
        } else {
            // Text that does not fit the first line continues in the second row beside the price
            val layout = firstTxt.layout
            // getLineEnd gives the character offset just past the last allowed line. For example,
            // if "Large Blue Cotton" wraps after "Large Blue ", lineEnd is 11, so the top row
            // shows "Large Blue " and the second row shows "Cotton".
            val lineEnd = layout.getLineEnd(firstTxt.maxLines - 1)
            val firstLineText = text.substring(0, lineEnd)
            val secondLineText = text.substring(lineEnd)
            firstTxt.text = firstLineText
            secondTextView.text = secondLineText
            secondTextView.show()
        }
        // The price bar is shown only when the price string is neither null nor empty.
        val showPriceView = !price?.price.isNullOrEmpty()
        priceBar.showIf(showPriceView) {
            visibility = View.VISIBLE
            symbolPriceTextItem.update {
                this.text = price?.symbol ?: ""
                textSize =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, Resources.getSystem().displayMetrics)
                priceStyle = PriceStyle.RED_NUMBER_REGULAR
            }
            intPartPriceTextItem.update {
                priceStyle = PriceStyle.RED_NUMBER_REGULAR
                textSize =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics)
            }
            deciPartPriceTextItem.update {
                priceStyle = PriceStyle.RED_NUMBER_REGULAR
                textSize =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, Resources.getSystem().displayMetrics)
            }
            setPrice(price?.price ?: "")
            // Adds a 6dp start margin only when overflow text sits beside the price, and 0 when
            // the price stands alone.
            setMarginStart2(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (secondTextView.isVisible()) 6f else 0f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
            // A selected item uses selectedColor. Otherwise night mode uses a fixed resource, and
            // day mode uses the parsed priceColor, falling back to the unselected resource when
            // parsing yields null.
            setPriceColor(when {
                isSelected -> GoodsDetailSkinUtils.resolveColor(selectedColor)
                GoodsDetailSkinUtils.isNightMode() ->
                    GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected_night)
                else -> GoodsDetailSkinUtils.parseColor(price?.priceColor)
                    ?: GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected)
            })
        }

        // The second row collapses when it has neither overflow text nor a price to show.
        container.setHiddenAnimated(
            !(secondTextView.isVisible() || priceBar.isVisible())
        )
    }
}
