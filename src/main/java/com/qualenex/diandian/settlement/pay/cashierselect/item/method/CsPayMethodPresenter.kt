/*
 * Renders one payment-method row in the cashier selection list and reports when the user picks it.
 * Each bind stores the row's datum and refreshes the icon, the title and subtitle, the selection
 * marks and the bordered background. A click handler, set up once in onInit, reads that stored
 * datum when a click happens. A click on an unselected row becomes a select event, which is saved
 * as sticky and also published on the scope node's event flow.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.pay.cashierselect.item.method

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.common.view.load
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectModel
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectQualifier
import com.qualenex.diandian.settlement.pay.cashierselect.CsPayMethodClickEvent
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsPayMethodDatum
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.qualenex.common.view.showIf
import com.lorvodex.utils.ext.throttleClicks

class CsPayMethodPresenter : RvItemPresenter<CsPayMethodDatum>() {

    /**
     * Read once when the presenter is constructed, so applyNightSkin uses the mode that was active
     * at that moment.
     */
    private val nightMode:Boolean = GoodsDetailSkinUtils.isNightMode()

    private val rootView by lazy { view.findViewById<View>(R.id.csPayMethod) }
    private val iconView by lazy { view.findViewById<ImageView>(R.id.csPayMethodIcon) }
    private val titleView by lazy { view.findViewById<TextView>(R.id.csPayMethodTitle) }
    private val titleDividerView by lazy { view.findViewById<View>(R.id.csPayMethodTitleDivide) }
    private val subTitleView by lazy { view.findViewById<TextView>(R.id.csPayMethodSubTitle) }
    private val selectedView by lazy { view.findViewById<ImageView>(R.id.csPayMethodSelected) }
    private val unselectedView by lazy { view.findViewById<ImageView>(R.id.csPayMethodUnSelected) }

    /**
     * Holds the row from the latest bind and is read at click time. It is null before the first
     * bind, and the click filter then drops clicks because null == false is false.
     */
    private var datum: CsPayMethodDatum? = null

     /**
      * Only night mode overrides these colors; otherwise the layout's own colors stay. It runs
      * once from onInit, not on every bind.
      */
     private fun applyNightSkin(){
        if(!nightMode){
            return
        }
        val itemTextColor = GoodsDetailSkinUtils.resolveColor(R.color.commercial_cashier_item_text_night)
        titleView.setTextColor(itemTextColor)
        subTitleView.setTextColor(itemTextColor)
        val selectedIconTint =  GoodsDetailSkinUtils.resolveColor(R.color.commercial_cashier_select_icon_night)
        selectedView.setColorFilter(selectedIconTint)
        val unselectedIconTint = GoodsDetailSkinUtils.resolveColor(R.color.commercial_cashier_unselect_icon_night)
        unselectedView.setColorFilter(unselectedIconTint)
    }

    private fun bindClick() {
        val containerNode = createNodeContainer(CashierSelectQualifier.CASHIER_SELECT)
        // Clicks are throttled to 500 ms. The filter passes only clicks on a row that is bound and
        // not yet selected, so tapping the current choice sends nothing.
        val events = rootView.throttleClicks(500)
            .filter { datum?.isSelected == false }
            .map {
                // Carries the method with its current state and the requested state. The requested
                // state is always true here, because only unselected rows pass the filter.
                CsPayMethodClickEvent(
                    CashierSelectModel.CsPayMethod(datum!!.payMethodInfo, datum!!.isSelected),
                    !datum!!.isSelected
                )
            }

        val eventFlow = containerNode.scopeNode.getEventFlow()
        // The subscription is owned by the container's disposable, so it is released together with
        // the container node.
        containerNode.disposable.add(
            events.subscribe { event ->

                val stickyEvents = eventFlow.stickyEvents
                // Stored under its class before emitting, replacing any earlier click event, so
                // later readers of the sticky map see the latest choice.
                stickyEvents[CsPayMethodClickEvent::class.java] = event

                eventFlow.events.onNext(event)
            }
        )
    }

    private fun createBackground(selected: Boolean): GradientDrawable {
        val bgColor = GoodsDetailSkinUtils.getThemeColor(
            R.color.commercial_spec_item_bg,R.color.commercial_spec_item_bg_night)

        val bgBorderColor = if (selected)
            GoodsDetailSkinUtils.getThemeColor(
                R.color.commercial_select_cashier_boarder_color,
                R.color.commercial_cashier_select_border_night)
        else
            GoodsDetailSkinUtils.getThemeColor(
                R.color.commercial_unselect_cashier_boarder_color,
                R.color.commercial_cashier_unselect_border_night
            )


        return GradientDrawable().apply {
            setColor(bgColor)
            // The 24.5 dp radius is converted with the system display metrics rather than the
            // view's own resources.
            cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24.5f,
                Resources.getSystem().displayMetrics
            )
            // For example, at density 3 the widths are 1.5 dp = 4.5 px, truncated to 4, and 0.5 dp
            // = 1.5 px, truncated to 1. At density 1, 0.5 dp gives 0 px, which is raised to 1.
            val strokeWidth = if (selected) {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.5f,
                    Resources.getSystem().displayMetrics
                )
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.5f,
                    Resources.getSystem().displayMetrics)
            }
            // Truncated to whole pixels, but kept at least one pixel wide so a thin border is
            // still drawn on low density screens.
            val width = strokeWidth.toInt().coerceAtLeast(1)
            setStroke(width, bgBorderColor)
        }
    }

    override fun bind(position: Int, data: CsPayMethodDatum, payload: Any?) {
        // Saved for the click handler built in bindClick.
        datum = data

        val payMethodInfo = data.payMethodInfo

        // 设置信息
        val urlOrPresetImgRes = payMethodInfo.icon ?: ""
        // The first entry of name becomes the title and the second the subtitle. A null list or a
        // missing entry yields an empty string.
        val(
            // 主标
            titleText,
            // 副标
            subTitleText
        ) = run {
            val name = payMethodInfo.name
            val titleText = name?.getOrNull(0) ?: ""
            val subTitleText = name?.getOrNull(1) ?: ""
            titleText to subTitleText
        }

        // The icon is hidden when the string is blank; otherwise the string is passed to load as
        // is.
        iconView.showIf(urlOrPresetImgRes.isNotBlank()) {
            load(urlOrPresetImgRes)
        }
        titleView.text = titleText
        // The divider and the subtitle are shown together, only when there is a non-blank
        // subtitle.
        titleDividerView.showIf(subTitleText.isNotBlank())
        subTitleView.showIf (subTitleText.isNotBlank()) {
            text = subTitleText
        }
        selectedView.showIf(data.isSelected)
        unselectedView.showIf(!data.isSelected)
        // A new drawable is built on each bind, so the border width and color follow the current
        // selection.
        rootView.background = createBackground(data.isSelected)
    }

    /**
     * Click wiring and the night skin are set up once per presenter, before any bind needs them.
     */
    override fun onInit() {
        super.onInit()
        bindClick()
        applyNightSkin()
    }
}
