/*
 * Drives one total row in a recycler list: the title and price views are looked up lazily from the
 * item view, and onInit styles the price bar once, setting large size, the day or night theme red
 * and trailing decimal zeros through the shared TabuTotalPresenterOnAttach callback, then applies
 * night colors. After that, bind only writes the title and amount for each item. The lazy lookups
 * need the item view, so they must not be touched before it exists.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item.total

import android.view.View
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuTotalDatum
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter

class TabuTotalPresenter : RvItemPresenter<TabuTotalDatum>() {

    val tabuTotalTitle by lazy {
        view.findViewById<TextView>(R.id.tabuTotalTitle)
    }

    val tabuTotalPrice by lazy {
        view.findViewById<TradePriceBarView>(R.id.tabuTotalPrice)
    }

    override fun onInit() {
        super.onInit()

        val themeColor = GoodsDetailSkinUtils.getThemeColor(
            R.color.commercial_red_label_title,
            R.color.commercial_red_label_title_night
        )

        tabuTotalPrice.tradePriceSize = TradePriceBarView.PriceSizeType.LARGE
        tabuTotalPrice.setPriceColor(themeColor)
        tabuTotalPrice.deciPartPriceTextItem.update(TabuTotalPresenterOnAttach.instance)

        applyNightSkin()
    }


    override fun bind(index: Int, data: TabuTotalDatum, payload: Any?) {
        tabuTotalTitle.text = data.tabuTotal.name
        // 初始化当前价格
        tabuTotalPrice.setPriceUnStrictNumber(if (data.tabuTotal.totalEnable) data.tabuTotal.amount else "-")
    }

    fun applyNightSkin() {
        if (!GoodsDetailSkinUtils.isNightMode()) return
        tabuTotalTitle.setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_red_label_title_night))
        view.findViewById<View>(R.id.tabuTotalDivider)
            .setBackgroundColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_post_divide_line_night))
    }
}
