/*
 * Shows the cashier's installment plans as a horizontal RecyclerView row. On init it attaches an
 * injected MultiTypeAdapter, turns off animations, adds a leading gap and clears the background
 * under an applied skin. Each bind then passes the datum's plans to CsPayInstallmentDiff along
 * with that same adapter.
 */
package com.qualenex.diandian.settlement.pay.cashierselect.item.installment

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsInstallmentDatum
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import org.koin.core.component.inject

class CsPayInstallmentPresenter : RvItemPresenter<CsInstallmentDatum>() {

    /**
     * This one adapter instance is both attached to the list in initView and updated in bind, so
     * plans shown depend on them being the same object.
     */
    private val adapter by inject<MultiTypeAdapter>()

    /**
     * Lazy, so the view must already hold this id when initView first reads it.
     */
    private val installmentList: RecyclerView by lazy {
        view.findViewById<RecyclerView>(R.id.cashierInstallmentList)
    }

    override fun onInit() {
        super.onInit()
        initView()
        updateSkinBackground()
    }

    private fun updateSkinBackground() {
        // Without a skin, the layout's own background stays.
        if (!GoodsDetailSkinUtils.isSkinApplied()) {
            return
        }
        view.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun initView() {
        // With no item animator, plan updates redraw without change or move animations.
        installmentList.itemAnimator = null
        installmentList.animation = null
        installmentList.layoutManager = LinearLayoutManager(
            installmentList.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        installmentList.adapter = adapter
        installmentList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Leading 4dp gap before the first item only
                if (parent.getChildAdapterPosition(view) == 0) {
                    // For example, at density 2.0 this gives 8 px; the fraction is dropped by
                    // toInt.
                    outRect.left = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        4f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                }
            }
        })
    }

    override fun bind(
        position: Int,
        data: CsInstallmentDatum,
        payload: Any?,
    ) {
        // position and payload are ignored.
        CsPayInstallmentDiff.updateWithDiff(adapter, data.plans)
    }
}
