/*
 * Builds the installment section of the cashier. When the child view is built, it registers
 * CsInstallmentPlanDatum with the injected MultiTypeAdapter. Each plan row is then inflated from
 * the installment layout and run by a PayLeafNodeLinker with its own plan presenter.
 */
package com.qualenex.diandian.settlement.pay.cashierselect.item.installment

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsInstallmentPlanDatum
import com.qualenex.diandian.settlement.pay.cashierselect.item.installment.item.CsPayInstallmentPlanPresenter
import com.qualenex.diandian.settlement.widget.PayLeafNodeLinker
import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.foundation.core.v2.buildChild
import com.lorvodex.foundation.core.v2.recyclerview.RvItemBinder
import org.koin.core.component.inject

class CsPayInstallmentLinker : Linker() {

    /**
     * Resolved through Koin on first use. Registration below must happen before plan items are
     * bound, or MultiTypeAdapter has no binder for that type.
     */
    private val adapter: MultiTypeAdapter by inject()

    override fun initView() {
        buildChild { childView ->
            val rvInstallment: RecyclerView? = childView.findViewById(R.id.cashierInstallmentList)
            // 注册分期方案项，每项由 PayLeafNodeLinker 承载
            adapter.register(
                CsInstallmentPlanDatum::class.java,
                RvItemBinder(
                    this@CsPayInstallmentLinker,
                    {
                        // rvInstallment may be null. It only supplies layout parameters, since
                        // attachToRoot is false.
                        LayoutInflater.from(context)
                            .inflate(R.layout.commercial_cashier_select_installment, rvInstallment, false)
                    },
                    PayLeafNodeLinker::class.java
                ) {
                    // Every row binder call creates a fresh presenter, so rows share no presenter
                    // state.
                    presenter = CsPayInstallmentPlanPresenter()
                }
            )
        }
    }
}
