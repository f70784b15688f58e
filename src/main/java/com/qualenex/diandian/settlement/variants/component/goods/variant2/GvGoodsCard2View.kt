/*
 * Inflates the variant goods card layout and, on each bind, shows the card image with its stock
 * status and fills up to two price views. The lowest prices are used when the spec is not fully
 * selected and the list is non-empty. Otherwise the card's own prices are used. The non-blank
 * channel types of the chosen list are joined and emitted on the selection stream before the price
 * views are updated.
 */
package com.qualenex.diandian.settlement.variants.component.goods.variant2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.widget.PayGoodsImageView
import com.qualenex.diandian.settlement.widget.PayPriceView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class GvGoodsCard2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private val variantGoodsImageHolder = lazy { this.findViewById<PayGoodsImageView>(R.id.variantGoodsImage) }
    private val variantPrice1Holder = lazy { this.findViewById<PayPriceView>(R.id.variantPrice1) }
    private val variantPrice2Holder = lazy { this.findViewById<PayPriceView>(R.id.variantPrice2) }

    private val variantGoodsImage: PayGoodsImageView
        get() = variantGoodsImageHolder.value
    private val variantPrice1: PayPriceView
        get() = variantPrice1Holder.value
    private val variantPrice2: PayPriceView
        get() = variantPrice2Holder.value

    /**
     * This is a hot subject, so only subscribers attached before bindDatum receive an emission,
     * and nothing is replayed.
     */
    private val selectionSubject = PublishSubject.create<String>()

    init {
        LayoutInflater.from(context).inflate(R.layout.commercial_layout_variant_goods_v2, this, true)
    }

    fun bindDatum(datum: GvGoodsCard2Datum) {
        val source = datum.goodsCard
        variantGoodsImage.apply {
            updateImage(url = source.image)
            updateStatus(
                isStockValid = false,
                warningText = source.stockNumText,
                status = source.stockStatus,
                showArrow = false,
            )
        }
        // Lowest prices are only shown while the spec is not fully selected
        val priceModes = datum.lowestPrices?.takeIf { !datum.specFullSelect && it.isNotEmpty() } ?: source.prices
        (priceModes?.map {
            // Null or blank channel types are dropped, so modes with types [a, null, b] emit
            // "a,b". With no price list at all, an empty string is still emitted.
            it.priceChannelType.takeIf { !it.isNullOrBlank() }
        }?.filterNotNull() ?: emptyList()).let { id ->
            selectionSubject.onNext(id.joinToString(","))
        }
        // When only one mode is chosen, variantPrice2 is passed a null model.
        variantPrice1.setUpModel(priceMode = priceModes?.getOrNull(0))
        variantPrice2.setUpModel(priceMode = priceModes?.getOrNull(1))
    }

    fun getSelectionStream(): Observable<String> {
        return selectionSubject
    }
}
