/*
 * Sets up the payment-method selection sheet when it is initialized. onInit runs three steps in
 * order: it rounds the top corners, sets the title and attaches the injected adapter to the list.
 * It then routes throttled close-button taps into the node's event flow as dismiss events. Last,
 * it recolors the root, title and close icon when night mode is on. All lookups go through `view`,
 * so the layout must contain every referenced id.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.pay.cashierselect

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.lorvodex.android.redutils.setTopRoundCorner
import com.lorvodex.foundation.core.v2.Presenter
import com.lorvodex.foundation.core.v2.dialog.DismissDialogEvent
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.utils.ext.throttleClicks
import org.koin.core.component.inject

/**
 *
 * @Describe 选择支付方式弹窗的Presenter.
 *
 */
class CashierSelectPresenter: Presenter() {

    /**
     * Koin injects this lazily. initView hands this same instance to the RecyclerView, so the list
     * shows whatever items are set on it.
     */
    val adapter: MultiTypeAdapter by inject()

    override fun onInit() {
        initView()
        bindClick()
        applyNightTheme()
    }

    /**
     * The 38dp radius is converted with the system display metrics, not the view's context. For
     * example, at density 3.0 it becomes 114px.
     */
    fun initView() {
        // 顶部圆角 38dp
        view.setTopRoundCorner(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38f, Resources.getSystem().displayMetrics)
        )
        view.findViewById<TextView>(R.id.cashierSelectTitle).text = "支付方式"

        view.findViewById<RecyclerView>(R.id.cashierSelectRv).apply {
            layoutManager = LinearLayoutManager(context)
            // The label is needed because inside apply a bare `adapter` would resolve to the
            // RecyclerView's own adapter property.
            adapter = this@CashierSelectPresenter.adapter

            // Without an item animator, changed items redraw at once instead of running the
            // default change animation.
            itemAnimator = null
        }
    }

    fun bindClick() {
        val closeObservable = view.findViewById<View>(R.id.cashierSelectClose)
            .throttleClicks(500)
            .map { DismissDialogEvent }

        // Each tap that passes the 500ms throttle sends one DismissDialogEvent into the node's
        // events. Taps within that window are dropped.
        closeObservable.subscribe(node.getEventFlow().events)
    }

    fun applyNightTheme() {
        // In day mode it returns early, so the layout's own colors stay in place.
        if (!GoodsDetailSkinUtils.isNightMode()) {
            return
        }
        view.findViewById<LinearLayout>(R.id.cashierSelectRoot)
            .setBackgroundColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_goods_detail_common_background_color_night))
        view.findViewById<TextView>(R.id.cashierSelectTitle)
            .setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_cashier_title_night))
        view.findViewById<ImageView>(R.id.cashierSelectClose)
            .setColorFilter(GoodsDetailSkinUtils.resolveColor(R.color.commercial_variant_close_icon_night))
    }
}
