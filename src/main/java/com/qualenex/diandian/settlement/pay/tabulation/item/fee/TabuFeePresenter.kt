/*
 * Renders one fee row of the settlement tabulation list: a name, a description that is always
 * cleared, and a price bar. onInit styles the price bar and applies the night text colors once.
 * Each bind then dispatches on the fee's subtype to fill in the name and price.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item.fee

import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuFee
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuFeeDatum
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter

class TabuFeePresenter : RvItemPresenter<TabuFeeDatum>() {

    /**
     * Looked up from the item view on first access and cached, so later binds reuse the same view.
     */
    val tabuFeeName by lazy {
        view.findViewById<TextView>(R.id.tabuFeeName)
    }
    val tabuFeeDesc by lazy {
        view.findViewById<TextView>(R.id.tabuFeeDesc)
    }
    val tabuFeePrice by lazy {
        view.findViewById<TradePriceBarView>(R.id.tabuFeePrice)
    }

    override fun onInit() {
        super.onInit()
        // The theme-dependent red is picked once here, and every later bind reuses that price
        // color.
        val priceColor = GoodsDetailSkinUtils.getThemeColor(
            R.color.commercial_red_label_title,
            R.color.commercial_red_label_title_night
        )
        tabuFeePrice.apply {
            tradePriceSize = TradePriceBarView.PriceSizeType.MEDIUM
            setPriceColor(priceColor)
            deciPartPriceTextItem.update {
                // 在 TabuFee里，如果价格是 0.00 元，那么需要显示 0.00
                isDeciEndZeroAllow = true
            }
        }
        // Runs after the price bar setup. In day mode it changes nothing and keeps the layout's
        // text colors.
        applyNightColors()
    }

    fun applyNightColors() {
        if (!GoodsDetailSkinUtils.isNightMode()) return
        tabuFeeName.setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_red_label_title_night))
        tabuFeeDesc.setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_live_subtitle_night))
    }

    /**
     * Only these two subtypes are handled. Position and payload are ignored, so each bind redraws
     * the whole row.
     */
    override fun bind(position: Int, data: TabuFeeDatum, payload: Any?) {
        val tabuFee = data.tabuFee
        when (tabuFee) {
            is TabuFee.TabuDeliverableFee -> {
                bindDeliverableFee(tabuFee)
            }

            is TabuFee.TabuTaxFee -> {
                bindTaxFee(tabuFee)
            }
        }
    }

    fun bindDeliverableFee(fee: TabuFee.TabuDeliverableFee) {
        tabuFeeName.text = fee.name
        // Used only as a whole-number check: "8" passes and is shown as given, while "8.50" or an
        // empty string fails and the row shows " - ".
        val shippingFeeNumberFormat = fee.shippingFee.toIntOrNull()
        // Cleared on every bind so that a recycled row shows no leftover description.
        tabuFeeDesc.text = ""
        if (shippingFeeNumberFormat != null) {
            tabuFeePrice.setPriceUnStrictNumber(fee.shippingFee)
        } else {
            tabuFeePrice.setPriceUnStrictNumber(" - ")
        }
    }

    fun bindTaxFee(fee: TabuFee.TabuTaxFee) {
        tabuFeeName.text = fee.name
        tabuFeeDesc.text = ""
        // The tax fee is passed through with no numeric check, unlike the shipping fee.
        tabuFeePrice.setPriceUnStrictNumber(fee.taxFee)
    }
}
