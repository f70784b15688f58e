/*
 * Renders one cashier sub-channel row in a RecyclerView and turns taps on it into selection
 * events. onInit runs once per presenter: it hides the subtitle and divider, sets up the click
 * stream, and applies night-mode colors. bind runs for each datum: it stores the datum, sets the
 * padding, icon, title and selection marks. The click stream reads the stored boundDatum at tap
 * time, so each tap reflects the last datum bound.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.pay.cashierselect.item.subchannel

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.common.view.load
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectModel
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectQualifier
import com.qualenex.diandian.settlement.pay.cashierselect.CsPayMethodClickEvent
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsSubChannelDatum
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.utils.isNotBlank
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.lorvodex.utils.ext.setPaddingLeft

import com.qualenex.common.view.showIf
import com.lorvodex.utils.ext.throttleClicks

class CsPayChannelPresenter : RvItemPresenter<CsSubChannelDatum>() {

    /**
     * Null until the first bind; the click filter uses this to drop taps that arrive before any
     * data is bound.
     */
    private var boundDatum: CsSubChannelDatum? = null
    private val methodView by lazy { view.findViewById<View>(R.id.csPayMethod) }
    private val methodIconView by lazy { view.findViewById<ImageView>(R.id.csPayMethodIcon) }
    private val methodTitleView by lazy { view.findViewById<TextView>(R.id.csPayMethodTitle) }
    private val methodTitleDivideView by lazy { view.findViewById<View>(R.id.csPayMethodTitleDivide) }
    private val methodSubTitleView by lazy { view.findViewById<TextView>(R.id.csPayMethodSubTitle) }
    private val methodSelectedView by lazy { view.findViewById<ImageView>(R.id.csPayMethodSelected) }
    private val methodUnSelectedView by lazy { view.findViewById<ImageView>(R.id.csPayMethodUnSelected) }

    /**
     * Each row shows exactly one of the selected and unselected marks, chosen by data.isSelected.
     */
    override fun bind(position: Int, data: CsSubChannelDatum, extras: Any?) {
        boundDatum = data

        val subChannel = data.subChannel
        // Rows with a sub icon get a wider left inset, leaving room for the icon.
        val hasSubIcon = subChannel.subIcon.isNotBlank()

        // Left padding in dp, converted to pixels
        methodView.setPaddingLeft(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (if (hasSubIcon) 36 else 12).toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        )

        // The load block runs only when hasSubIcon is true.
        methodIconView.showIf(hasSubIcon) {
            load(subChannel.subIcon.orEmpty())
        }

        methodTitleView.text = subChannel.subName?.firstOrNull().orEmpty()
        methodSelectedView.showIf(data.isSelected)
        methodUnSelectedView.showIf(!data.isSelected)
    }

    /**
     * These steps run once at setup, while bind runs for every datum.
     */
    override fun onInit() {
        super.onInit()
        resetViews()
        bindClick()
        applyNightStyle()
    }

    private fun applyNightStyle() {
        // In day mode the layout's own colors are left as they are.
        if (!GoodsDetailSkinUtils.isNightMode()) return

        methodTitleView.setTextColor(
            GoodsDetailSkinUtils.resolveColor(R.color.commercial_cashier_item_text_night)
        )
        methodSelectedView.setColorFilter(
            GoodsDetailSkinUtils.resolveColor(R.color.commercial_cashier_select_icon_night)
        )
        methodUnSelectedView.setColorFilter(
            GoodsDetailSkinUtils.resolveColor(R.color.commercial_cashier_unselect_icon_night)
        )
    }

    /**
     * The subtitle, divider and 12F text size are set once here and never changed by bind.
     */
    private fun resetViews() {
        methodSubTitleView.setVisibility(View.GONE)
        methodTitleDivideView.setVisibility(View.GONE)
        methodTitleView.setTextSize(12F)
    }

    private fun bindClick() {
        // The container's disposable owns the click subscription, so disposing it stops click
        // delivery.
        val container = createNodeContainer(CashierSelectQualifier.CASHIER_SELECT)
        val scopeNode = container.scopeNode
        val disposable = container.disposable

        // Rapid repeated taps are throttled with 500L before any event is built.
        val clicks = methodView.throttleClicks(500L)
            .filter { boundDatum != null }
            .map {
                // requestSelectState is true only when the tapped channel was not already selected.
                boundDatum!!.let { datum ->
                    CsPayMethodClickEvent(
                        method = CashierSelectModel.CsMarketingSubChannel(
                            payMethodInfo = datum.payMethodInfo,
                            subChannel = datum.subChannel,
                            isSelected = datum.isSelected,
                        ),
                        requestSelectState = !datum.isSelected
                    )
                }
            }
        // Events go to the event flow of the scope node for CASHIER_SELECT.
        val flow = scopeNode.getEventFlow()
        clicks.subscribe { click ->
            // Keep the latest event as sticky, then dispatch it
            flow.stickyEvents[CsPayMethodClickEvent::class.java] = click
            // onNext runs after the sticky entry is stored.
            flow.events.onNext(click)
        }.let { disposable.add(it) }
    }
}
