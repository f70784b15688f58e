/*
 * Builds the cashier-selection list. Once the child view exists, it finds that view's RecyclerView
 * and registers binders for three row data types on an injected MultiTypeAdapter. Pay-method and
 * sub-channel rows share one item layout and PayLeafNodeLinker, and differ only in presenter.
 * Installment rows use their own list layout and linker.
 */
package com.qualenex.diandian.settlement.pay.cashierselect

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsInstallmentDatum
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsPayMethodDatum
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsSubChannelDatum
import com.qualenex.diandian.settlement.pay.cashierselect.item.installment.CsPayInstallmentLinker
import com.qualenex.diandian.settlement.pay.cashierselect.item.installment.CsPayInstallmentPresenter
import com.qualenex.diandian.settlement.pay.cashierselect.item.method.CsPayMethodPresenter
import com.qualenex.diandian.settlement.pay.cashierselect.item.subchannel.CsPayChannelPresenter
import com.qualenex.diandian.settlement.widget.PayLeafNodeLinker
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.buildChild
import com.lorvodex.foundation.core.v2.recyclerview.rvItemBinder
import org.koin.core.component.inject

internal class CashierSelectLinker : Linker() {

    /**
     * Comes from Koin injection, so the binders registered below are added to whatever instance
     * the scope provides, and any other holder of that adapter sees them too.
     */
    private val adapter: MultiTypeAdapter by inject()

    override fun initView() {
        // Registration runs inside the buildChild callback, so it only happens after the child
        // view exists; the !! throws if that view has no cashierSelectRv.
        buildChild { childView ->
            registerItems(childView.findViewById<RecyclerView>(R.id.cashierSelectRv)!!)
        }
    }

    private fun registerItems(view: RecyclerView) {
        adapter.register(
            CsPayMethodDatum::class.java,
            rvItemBinder<CsPayMethodDatum, PayLeafNodeLinker>(R.layout.commercial_cashier_select_item, view) {
                // Uses the same layout and linker as the sub-channel binder below; the presenter
                // is the only difference between the two row types.
                presenter = CsPayMethodPresenter()
            }
        )
        adapter.register(
            CsSubChannelDatum::class.java,
            rvItemBinder<CsSubChannelDatum, PayLeafNodeLinker>(R.layout.commercial_cashier_select_item, view) {
                presenter = CsPayChannelPresenter()
            }
        )
        // Unlike the two rows above, installment rows inflate their own list layout and bind
        // through CsPayInstallmentLinker.
        adapter.register(
            CsInstallmentDatum::class.java,
            rvItemBinder<CsInstallmentDatum, CsPayInstallmentLinker>(
                R.layout.commercial_cashier_select_installment_list,
                view
            ) {
                presenter = CsPayInstallmentPresenter()
                // Each installment item gets its own scoped adapter for the nested list
                dependency = {
                    scoped { MultiTypeAdapter() }
                }
            }
        )
    }

}
