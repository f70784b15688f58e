/*
 * Shows a settlement breakdown as a list of price, discount, fee and total rows. When the view is
 * set up, the child view's RecyclerView is found and each row data class is registered on the
 * shared injected MultiTypeAdapter. Each registration gets an RvItemBinder that inflates a row
 * layout and attaches a PayLeafNodeLinker with a presenter for that row kind. The adapter knows
 * these four types only after initView has run.
 */
package com.qualenex.diandian.settlement.pay.tabulation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuDiscountDatum
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuFeeDatum
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuPriceDatum
import com.qualenex.diandian.settlement.pay.tabulation.item.TabuTotalDatum
import com.qualenex.diandian.settlement.pay.tabulation.item.discount.TabuDiscountPresenter
import com.qualenex.diandian.settlement.pay.tabulation.item.fee.TabuFeePresenter
import com.qualenex.diandian.settlement.pay.tabulation.item.price.TabuPricePresenter
import com.qualenex.diandian.settlement.pay.tabulation.item.total.TabuTotalPresenter
import com.qualenex.diandian.settlement.widget.PayLeafNodeLinker
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.buildChild
import com.lorvodex.foundation.core.v2.recyclerview.RvItemBinder
import org.koin.core.component.inject

class TabulationLinker() : Linker() {

    // The list adapter is resolved lazily from Koin (scope if available, else root scope).
    val adapterLazy: Lazy<MultiTypeAdapter> = inject()

    override fun initView() {

        // The child view from buildChild must contain tabulationRv, or the lookup below finds
        // nothing to inflate into.
        buildChild { childView ->

            val rv = childView.findViewById<RecyclerView>(R.id.tabulationRv)
            registerTabulationItems(rv)

        }

    }

    /**
     * The RecyclerView serves only as the parent for inflation. Passing false keeps each row from
     * being attached by the inflater, since the list attaches rows itself.
     */
    private fun registerTabulationItems(
        view: RecyclerView
    ) {

        getAdapter().apply {

            // Price and discount rows share the commercial_tabulation_item layout and differ only
            // in the presenter set in the trailing block.
            register(
                TabuPriceDatum::class.java,
                RvItemBinder(
                    this@TabulationLinker,
                    {
                        // RecyclerView is a ViewGroup, so this cast always succeeds and the
                        // parent's layout params apply to the inflated row.
                        LayoutInflater.from(context).inflate(
                            R.layout.commercial_tabulation_item, view as? ViewGroup,
                            false
                        )
                    },
                    PayLeafNodeLinker::class.java
                ) {
                    presenter = TabuPricePresenter()
                })

            register(TabuDiscountDatum::class.java, RvItemBinder(
                this@TabulationLinker,
                {
                    LayoutInflater.from(context).inflate(
                        R.layout.commercial_tabulation_item, view as? ViewGroup,
                        false
                    )
                },
                PayLeafNodeLinker::class.java
            ) {
                presenter = TabuDiscountPresenter()
            })

            // Fee rows use their own layout, commercial_tabulation_fee, with the same
            // PayLeafNodeLinker type.
            register(
                TabuFeeDatum::class.java,
                RvItemBinder(
                    this@TabulationLinker,
                    {
                        LayoutInflater.from(context).inflate(
                            R.layout.commercial_tabulation_fee, view as? ViewGroup,
                            false
                        )
                    },
                    PayLeafNodeLinker::class.java
                ) {
                    presenter = TabuFeePresenter()
                })

            // Total rows also use their own layout, commercial_tabulation_total.
            register(
                TabuTotalDatum::class.java,
                RvItemBinder(
                    this@TabulationLinker,
                    {
                        LayoutInflater.from(context).inflate(
                            R.layout.commercial_tabulation_total, view as? ViewGroup,
                            false
                        )
                    },
                    PayLeafNodeLinker::class.java
                ) {
                    presenter = TabuTotalPresenter()
                })

        }
    }

    /**
     * The first call to value performs the Koin lookup. Later calls return that same instance, so
     * the registrations and any later data share one adapter.
     */
    fun getAdapter(): MultiTypeAdapter {
        return adapterLazy.value
    }

}
