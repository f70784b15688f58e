/*
 * Binds a TabuDiscountDatum to a row holding a name, a price bar and a price unit. Child views are
 * found lazily and reached through getters that return PatchProxy's result when it is supported.
 * onInit styles the row once: it sets the price bar's size, color and decimal handling, then
 * applies the night colors. bind only writes the name and amount of each datum.
 */
package com.qualenex.diandian.settlement.pay.tabulation.item.discount

import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.common.view.show
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuDiscountDatum
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class TabuDiscountPresenter : RvItemPresenter<TabuDiscountDatum>() {

    /**
     * The lookup runs on the first read of value, not when the presenter is built, and the view is
     * cached after that.
     */
    val priceViewLazy: Lazy<TradePriceBarView> = lazy {
        view.findViewById<TradePriceBarView>(R.id.tabuItemPrice)
    }

    val nameViewLazy: Lazy<TextView> = lazy {
        view.findViewById<TextView>(R.id.tabuItemName)
    }

    val priceUnitViewLazy: Lazy<TextView> = lazy {
        view.findViewById<TextView>(R.id.tabuItemPriceUnit)
    }

    fun getPriceView(): TradePriceBarView {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TabuDiscountPresenter::class.java, 11399)
        if (result.isSupported) {
            return result.result as TradePriceBarView
        }
        return priceViewLazy.value
    }

    fun getNameView(): TextView {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TabuDiscountPresenter::class.java, 11400)
        if (result.isSupported) {
            return result.result as TextView
        }
        return nameViewLazy.value
    }

    fun getPriceUnitView(): TextView {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TabuDiscountPresenter::class.java, 11402)
        if (result.isSupported) {
            return result.result as TextView
        }
        return priceUnitViewLazy.value
    }

    override fun onInit() {
        if (PatchProxy.proxyVoid0Para(this, TabuDiscountPresenter::class.java, 11404)) {
            return
        }
        super.onInit()
        // The unit view is made visible once here, and bind never changes its text or its
        // visibility.
        getPriceUnitView().show()
        // Both a day and a night color resource are passed, and the price bar gets whichever color
        // GoodsDetailSkinUtils returns.
        val color = GoodsDetailSkinUtils.getThemeColor(R.color.commercial_red_label_title_40, R.color.commercial_red_label_title_40_night)
        getPriceView().apply {
            tradePriceSize = TradePriceBarView.PriceSizeType.MEDIUM
            setPriceColor(color)
            deciPartPriceTextItem.update {
                isDeciEndZeroAllow = true
            }
        }
        // This runs after the price styling, so the name and unit colors are applied last.
        applyNightTextColors()
    }

    override fun bind(position: Int, data: TabuDiscountDatum, payload: Any?) {
        if (PatchProxy.proxyVoid3Para(position, data, payload, this, TabuDiscountPresenter::class.java, 11407)) {
            return
        }
        val discount = data.tabuDiscount
        getNameView().text = discount.name
        // Only the name and amount change from one position to the next. The styling set in onInit
        // carries over to every bound datum.
        getPriceView().setPrice(discount.amount)
    }

    fun applyNightTextColors() {
        if (PatchProxy.proxyVoid0Para(this, TabuDiscountPresenter::class.java, 11408)) {
            return
        }
        // In day mode the name and unit keep the color the layout gave them. Only night mode
        // overrides them.
        if (!GoodsDetailSkinUtils.isNightMode()) return
        getNameView().setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_red_label_title_night))
        getPriceUnitView().setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_red_label_title_40_night))
    }
}
