/*
 * Builds and styles a price-detail panel that shows a vertical list of rows and can be closed.
 * When the presenter initialises, onInit runs three steps in order: lay out the views, wire the
 * close button, then apply night-mode colours. The night step runs last, so its colours replace
 * those from the layout on the views it touches. The list gets its rows from an adapter supplied
 * by Koin, and closing works by sending an event into the node's event flow.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.pay.tabulation

import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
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

class TabulationPresenter : Presenter() {

    /**
     * Koin hands back a Lazy, so the adapter is only resolved when initViews reads value.
     */
    private val tabulationAdapter: Lazy<MultiTypeAdapter> = inject()

    override fun onInit() {
        initViews()
        bindCloseClick()
        applyNightTheme()
    }

    /**
     * The dp-to-pixel conversion uses the system display metrics rather than the view's own
     * context.
     */
    private fun initViews() {
        // 38dp converted to pixels
        view.setTopRoundCorner(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                38f,
                Resources.getSystem().displayMetrics
            )
        )
        view.findViewById<TextView>(R.id.tabulationTitle).text = "价格明细"

        view.findViewById<RecyclerView>(R.id.tabulationRv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = tabulationAdapter.value
            // With no item animator, rows are not animated when the list data changes.
            itemAnimator = null
            // Keeps up to 10 off-screen row views cached so scrolling back to them can skip
            // rebinding.
            setItemViewCacheSize(10)
        }
    }

    private fun bindCloseClick() {
        // Taps are throttled with a 500 ms window, and each tap that passes becomes a
        // DismissDialogEvent on the node's event flow.
        view.findViewById<View>(R.id.tabulationClose).throttleClicks(500L)
            .map { DismissDialogEvent }
            .subscribe(node.getEventFlow().events)
    }

    private fun applyNightTheme() {
        // In day mode nothing is overridden and the layout's own colours stay.
        if (!GoodsDetailSkinUtils.isNightMode()) {
            return
        }
        view.setBackgroundColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_goods_detail_common_background_color_night))
        view.findViewById<TextView>(R.id.tabulationTitle).setTextColor(
            GoodsDetailSkinUtils.resolveColor(R.color.commercial_red_label_title_night)
        )
        // SRC_IN recolours only the icon's drawn pixels, so its shape and transparency are kept.
        view.findViewById<ImageView>(R.id.tabulationClose).colorFilter = PorterDuffColorFilter(
            GoodsDetailSkinUtils.resolveColor(R.color.commercial_variant_close_icon_night),
            PorterDuff.Mode.SRC_IN
        )
    }
}
