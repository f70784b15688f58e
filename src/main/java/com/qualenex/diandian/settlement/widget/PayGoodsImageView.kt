/*
 * A rounded card that shows a goods image and, over it, either a low-stock note or a
 * sold-out/removed label. The init block inflates the layout into this frame and rounds both the
 * frame and the arrow button. The view fields look up their children lazily, so they only work
 * once that inflation has run. updateImage always switches to the plain image view and reloads it
 * only when the URL key changes. updateStatus picks exactly one of three overlay states, checked
 * in a fixed order.
 */
package com.qualenex.diandian.settlement.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.common.view.load
import com.qualenex.diandian.settlement.pay.utils.DistinctChecker
import com.qualenex.diandian.settlement.utils.isNotBlank
import com.qualenex.diandian.settlement.utils.isNotTrue
import com.qualenex.diandian.settlement.utils.toDistinctKey
import com.qualenex.diandian.settlement.utils.withHttps
import com.lorvodex.android.redutils.setRoundCorner
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.setHiddenAnimated
import com.lorvodex.utils.ext.show
import com.lorvodex.widgets.XYImageView

internal class PayGoodsImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Remembers the last image key so that the same URL is not loaded again on repeated binds.
     */
    private val imageChecker = DistinctChecker<String>()
    private val priceChecker = DistinctChecker<String>()

    /**
     * Found on first access, which works only because init inflates the layout before anything
     * reads these fields.
     */
    private val scaleBtn: ImageView by lazy { findViewById<ImageView>(R.id.scaleBtn) }

    /**
     * 图片展示区
     */
    private val image: ImageView by lazy { findViewById<ImageView>(R.id.image) }

    private val payXyImage: XYImageView by lazy { findViewById<XYImageView>(R.id.payXyImage) }

    /**
     * 商品状态状态展示View：下架/售罄
     */
    private val invalidStateView: TextView by lazy { findViewById<TextView>(R.id.invalidStateView) }

    /**
     * 商品剩余X件
     */
    private val stockWarningView: TextView by lazy { findViewById<TextView>(R.id.stockWarningView) }

    init {
        // Must run before the scaleBtn access below, or the lazy lookup would find no child with
        // that id.
        LayoutInflater.from(context).inflate(R.layout.commercial_layout_pay_goods_card_image, this, true)
        scaleBtn.setRoundCorner(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)
        )
        this@PayGoodsImageView.setRoundCorner(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
        )
    }

    /**
     * 更新商品图片
     */
    fun updateImage(url: String?) {
        // These visibility changes run on every call, even when the URL has not changed and
        // nothing is reloaded.
        payXyImage.hide()
        image.show()
        // The block runs only when the key differs from the one stored last, and it receives that
        // key as it.
        imageChecker.setIfDistinct(url.toDistinctKey()) checker@ {
            image.load(it.withHttps().orEmpty())
        }
    }

    fun updateStatus(isStockValid: Boolean?, warningText: String?, status: Int?, showArrow: Boolean) {
        // The first matching branch wins, so a stock warning hides the status label. For example,
        // isStockValid=false with warningText "仅剩2件" and status=2 shows the warning, not 售罄.
        when {
            // 1. 库存不足
            isStockValid.isNotTrue() && warningText.isNotBlank() -> {
                // Here the arrow follows showArrow, while the status branch below always hides it.
                scaleBtn.setHiddenAnimated(showArrow)
                invalidStateView.hide()
                stockWarningView.show()
                stockWarningView.text = warningText
            }
            // 2. 商品状态
            status == 2 || status == 4 -> {
                scaleBtn.hide()
                invalidStateView.show()
                // Only 2 or 4 reach this branch, so every value other than 2 shows 已下架.
                invalidStateView.text = when (status) {
                    2 -> "售罄"
                    else -> "已下架"
                }
                stockWarningView.hide()
            }
            else -> {
                // 3. 默认状态
                scaleBtn.setHiddenAnimated(showArrow)
                invalidStateView.hide()
                stockWarningView.hide()
            }
        }
    }
}
