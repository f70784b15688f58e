/*
 * Renders one price row of the settlement tabulation list: a name and an amount, plus a tip text
 * that is only recolored and never filled here. onInit sets the price bar's size, color and
 * zero-decimal display and applies the night text colors once. bind then only writes the name and
 * the amount.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item.price

import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuPriceDatum
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter

class TabuPricePresenter : RvItemPresenter<TabuPriceDatum>() {

    /**
     * Looked up from the item view on first access and then cached.
     */
    val tabuItemName by lazy {
        view.findViewById<TextView>(R.id.tabuItemName)
    }
    val tabuItemPrice by lazy {
        view.findViewById<TradePriceBarView>(R.id.tabuItemPrice)
    }
    val tabuItemTip by lazy {
        view.findViewById<TextView>(R.id.tabuItemTip)
    }

    override fun onInit() {
        super.onInit()
        val priceColor = GoodsDetailSkinUtils.getThemeColor(
            R.color.commercial_red_label_title,
            R.color.commercial_red_label_title_night
        )
        tabuItemPrice.apply {
            tradePriceSize = TradePriceBarView.PriceSizeType.MEDIUM
            setPriceColor(priceColor)
            deciPartPriceTextItem.update {
                // 在 TabuItem里，如果价格是 0.00 元，那么需要显示 0.00
                isDeciEndZeroAllow = true
            }
        }
        applyNightColors()
    }

    fun applyNightColors() {
        // Day mode returns early and keeps the layout's colors, so only night mode overrides the
        // name and tip.
        if (!GoodsDetailSkinUtils.isNightMode()) return
        tabuItemName.setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_red_label_title_night))
        tabuItemTip.setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_live_subtitle_night))
    }

    override fun bind(position: Int, data: TabuPriceDatum, payload: Any?) {
        tabuItemName.text = data.tabuPrice.name
        // Unlike the fee row, this uses setPrice with the raw amount. The tip is left untouched on
        // each bind.
        tabuItemPrice.setPrice(data.tabuPrice.amount)
    }
}
