/*
 * Renders one text spec option in a variant picker list. Each bind rebuilds a SpecUiState from the
 * item's status and selection, then paints the background, name and price, and decides whether a
 * fold bar arrow is needed. onInit sizes the view from the shared GvSpecUiConfig and wires clicks
 * once, and the click streams later read the item and uiState fields that bind writes. Root clicks
 * publish a GvSpecItemViewClickEvent. Fold bar or price clicks flip the expanded flag held in
 * GvSpecUiConfig, redraw this item and publish a GvSpecItemFoldBarClickEvent.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants.item.spectext

import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.variants.GvSpecItemFoldBarClickEvent
import com.qualenex.diandian.settlement.variants.GvSpecItemViewClickEvent
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecQualifier
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsTextSpecItem
import com.qualenex.diandian.settlement.variants.item.GvSpecUiConfig
import com.qualenex.diandian.settlement.variants.item.createSpecItemDrawable
import com.qualenex.diandian.settlement.variants.item.updateTextSpecLayoutParams
import com.qualenex.diandian.settlement.variants.track.IGvSpecTracker
import com.qualenex.diandian.settlement.variants.utils.GoodsVariantsSpecUtils
import com.qualenex.diandian.settlement.variants.utils.SpecUiState
import com.lorvodex.android.redutils.setBottomMargin
import com.lorvodex.commercial.beehive.entities.PriceStyle
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.foundation.core.v2.enumToQualifier
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.lorvodex.smarttracking.autotrack.core.throttleViewClicks
import com.lorvodex.utils.ext.isVisible
import com.lorvodex.utils.ext.setMarginEnd2
import com.lorvodex.utils.ext.setVisibleWithAction
import com.lorvodex.utils.ext.throttleClicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.get

/**
 * 描述：规格按钮Presenter item元素逻辑
 */
class GoodsVariantsTextSpecItemPresenter : RvItemPresenter<GoodsVariantsTextSpecItem>() {

    /**
     * Resolved lazily from the scope node matching the GOODS_VARIANT_SPEC_ITEM qualifier. The
     * first use is in onInit through updateMaxWidth, so the node must already be attached by then.
     */
    private val uiConfig: GvSpecUiConfig by lazy {
        node.findScopeNode(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM.enumToQualifier())
            .scope.get<GvSpecUiConfig>()
    }
    private val tracker: IGvSpecTracker by lazy {
        node.findScopeNode(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM.enumToQualifier())
            .scope.get<IGvSpecTracker>()
    }
    private val specArea by lazy {
        view.findViewById<FrameLayout>(R.id.goodsVariantSpecArea)
    }
    private val specItemName by lazy {
        view.findViewById<TextView>(R.id.goodsVariantSpecItemName)
    }
    /**
     * Null until the first bind, so the click filters in bindClick drop any click that arrives
     * before data is bound.
     */
    private var item: GoodsVariantsTextSpecItem? = null
    private var uiState: SpecUiState? = null

    /**
     * uiState must be assigned before the update calls, because each of them returns early while
     * it is null.
     */
    override fun bind(position: Int, data: GoodsVariantsTextSpecItem, payload: Any?) {
        item = data
        uiState = GoodsVariantsSpecUtils.buildUiState(data.specStatus, data.isSelected())
        updateBackground(data.isSelected())
        updateNameText()
        refreshItemView()
    }

    private fun updateBackground(isSelected: Boolean) {
        val state = uiState?.specState ?: return
        specArea.background = createSpecItemDrawable(isSelected, state.bgColor)
        specArea.alpha = state.alpha
    }

    /**
     * Picks the layout for the option. The fold bar is required when the price width plus the name
     * width reaches the available width and the config allows a fold bar.
     */
    private fun refreshItemView() {
        val realItem = item ?: return
        val state = uiState?.specState ?: return
        val name = view.findViewById<TextView>(R.id.goodsVariantSpecItemName)
        val nameText = realItem.specOption.specOptionValue.getValueId()
        val priceItem = realItem.specOption.specOptionValue.getPrice()
        val priceView = view.findViewById<TradePriceBarView>(R.id.gvTextSpecPrice)
        val isSelected = realItem.isSelected()
        updatePriceView(uiConfig.isSpecExpanded(realItem.specOption), priceItem, state.textColor, isSelected)
        // Passing 0 for both specs means UNSPECIFIED, so measuredWidth is the price's natural
        // width before layout has run.
        priceView.measure(0, 0)
        val priceTextWidth = if (priceView.isVisible()) {
            priceView.measuredWidth + 12.dp
        } else {
            0
        }
        // Widths are in pixels. Worked example at density 2: text 200 px, visible price measured
        // 80 px. Price 80 + 24 = 104, name 200 + 36 = 236, total 340, which needs a fold bar if
        // the available width is 320.
        val nameTextWidth = name.paint.measureText(nameText).toInt() + (if (priceView.isVisible()) 18 else 24).dp
        val foldBarRequired = priceTextWidth + nameTextWidth >= uiConfig.getAvailableWidth(context) && uiConfig.enableSpecFoldBar
        // When the fold bar shows, 28dp at the end is reserved for the arrow. Otherwise the margin
        // is 12dp.
        priceView.setMarginEnd2(
            if (foldBarRequired) 28.dp else 12.dp
        )
        // A name followed by a visible price keeps only 6dp, since the price view sits after it.
        name.setMarginEnd2(
            if (priceView.isVisible()) 6.dp else if (foldBarRequired) 28.dp else 12.dp
        )
        name.gravity = if (foldBarRequired) Gravity.CENTER_VERTICAL else Gravity.CENTER
        view.findViewById<ImageView>(R.id.goodsVariantSpecFoldBar).setVisibleWithAction(foldBarRequired) {
            tracker.trackFoldBarImpression(realItem.specOption)
            alpha = state.alpha
            val expanded = uiConfig.isSpecExpanded(realItem.specOption)
            // Expanded shows an up arrow, lets the name wrap to two lines and adds an 8dp bottom
            // margin. Collapsed shows a down arrow on one line with no margin.
            if (expanded) {
                setImageDrawable(
                    GoodsDetailSkinUtils.genSvgLight(
                        R.drawable.arrow_up_m,
                        if (priceView.isVisible() && realItem.isSelected().not()) {
                            if (GoodsDetailSkinUtils.isNightMode()) {
                                GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected_night)
                            } else {
                                GoodsDetailSkinUtils.parseColor(priceItem?.priceColor)
                                    ?: GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected)
                            }
                        } else {
                            GoodsDetailSkinUtils.resolveColor(state.textColor)
                        }
                    )
                )
                name.maxLines = 2
                setBottomMargin(8.dp)
            } else {
                setImageDrawable(
                    GoodsDetailSkinUtils.genSvgLight(
                        R.drawable.arrow_down_m,
                        if (priceView.isVisible() && realItem.isSelected().not()) {
                            if (GoodsDetailSkinUtils.isNightMode()) {
                                GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected_night)
                            } else {
                                GoodsDetailSkinUtils.parseColor(priceItem?.priceColor)
                                    ?: GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected)
                            }
                        } else {
                            GoodsDetailSkinUtils.resolveColor(state.textColor)
                        }
                    )
                )
                name.maxLines = 1
                setBottomMargin(0.dp)
            }
        }
        // Price clicks are merged into the fold toggle in bindClick, so the price reacts only
        // while the fold bar is shown.
        priceView.isClickable = foldBarRequired
    }

    private fun updatePriceView(
        expanded: Boolean,
        priceItem: GoodsVariantPopupBean.Price?,
        textColor: Int,
        isSelected: Boolean
    ) {
        // Shown only when a price exists. A missing symbol or price becomes an empty string.
        view.findViewById<TradePriceBarView>(R.id.gvTextSpecPrice).setVisibleWithAction(priceItem != null) {
            visibility = View.VISIBLE
            symbolPriceTextItem.update {
                text = priceItem?.symbol ?: ""
                textSize = 12f.sp
                priceStyle = PriceStyle.RED_NUMBER_REGULAR
            }
            intPartPriceTextItem.update {
                priceStyle = PriceStyle.RED_NUMBER_REGULAR
                textSize = 14f.sp
            }
            deciPartPriceTextItem.update {
                priceStyle = PriceStyle.RED_NUMBER_REGULAR
                textSize = 12f.sp
            }
            setPrice(priceItem?.price ?: "")
            // Selected items use the state's text colour. Unselected items use the night colour in
            // night mode, else the parsed priceColor, falling back to the default resource colour
            // when parsing yields null.
            setPriceColor(if (isSelected) {
                GoodsDetailSkinUtils.resolveColor(textColor)
            } else {
                if (GoodsDetailSkinUtils.isNightMode()) {
                    GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected_night)
                } else {
                    GoodsDetailSkinUtils.parseColor(priceItem?.priceColor)
                        ?: GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected)
                }
            })
            // Matches the fold arrow's 8dp bottom margin when expanded, keeping the two aligned.
            setBottomMargin(if (expanded) 8.dp else 0.dp)
        }
    }

    private fun updateNameText() {
        val realItem = item ?: return
        val state = uiState?.specState ?: return
        val name = view.findViewById<TextView>(R.id.goodsVariantSpecItemName)
        val nameText = realItem.specOption.specOptionValue.getValueId()
        name.text = nameText
        // Text wider than the view's minimum width is laid out from the start and vertically
        // centred. Shorter text is fully centred.
        name.gravity = if (name.paint.measureText(nameText) > name.minWidth) {
            Gravity.CENTER_VERTICAL
        } else {
            Gravity.CENTER
        }
        name.setTextColor(GoodsDetailSkinUtils.resolveColor(state.textColor))
    }

    /**
     * Runs once per presenter, so sizing and click subscriptions are not repeated on each bind.
     */
    override fun onInit() {
        super.onInit()
        updateMaxWidth()
        bindClick()
    }

    private fun updateMaxWidth() {
        view.updateTextSpecLayoutParams(uiConfig)
        // Caps the name width so long option values wrap or fold instead of stretching the item.
        specItemName.maxWidth = uiConfig.textMaxWidth
    }

    private fun bindClick() {
        val viewClickContainer = createNodeContainer(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM)
        // Root clicks are throttled to 300 ms and pass only when an item is bound and its state is
        // enabled.
        val viewClicks = view.findViewById<View>(R.id.goodsSpecTextRoot).throttleClicks(300L)
            .filter { item != null && uiState?.specState?.enable == true }
            .map {
                // Carries the opposite of the current selection, i.e. the selection the click asks
                // for.
                GvSpecItemViewClickEvent(item!!.specOption, !item!!.isSelected())
            }
        val viewClickFlow = viewClickContainer.scopeNode.getEventFlow()
        viewClickContainer.disposable.add(viewClicks.subscribe { event ->
            // keep the latest event as sticky, then publish it
            viewClickFlow.stickyEvents[GvSpecItemViewClickEvent::class.java] = event
            viewClickFlow.events.onNext(event)
        })
        val foldClickContainer = createNodeContainer(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM)
        // Fold bar and price clicks are each throttled to 100 ms. Unlike root clicks, the filter
        // does not check enable, so a disabled option can still fold or unfold.
        val foldClicks = Observable.merge(
            view.findViewById<View>(R.id.goodsVariantSpecFoldBar).throttleViewClicks(100L),
            view.findViewById<View>(R.id.gvTextSpecPrice).throttleViewClicks(100L)
        ).filter { item != null && uiState != null }
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                GvSpecItemFoldBarClickEvent(item!!.specOption, !item!!.isSelected())
            }
            .doOnNext {
                // The flag is toggled before the refresh so refreshItemView reads the new state,
                // and both happen before the event is published.
                uiConfig.toggleSpecExpanded(item!!.specOption)
                refreshItemView()
            }
        val foldClickFlow = foldClickContainer.scopeNode.getEventFlow()
        foldClickContainer.disposable.add(foldClicks.subscribe { event ->
            // keep the latest event as sticky, then publish it
            foldClickFlow.stickyEvents[GvSpecItemFoldBarClickEvent::class.java] = event
            foldClickFlow.events.onNext(event)
        })
    }
}

/**
 * Converts using the system display metrics rather than the view's context, and toInt truncates.
 * For example, 12 at density 2.625 gives 31.5, which becomes 31.
 */
private val Int.dp: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

/**
 * Same conversion in scaled-pixel units, kept as a Float for the price text sizes.
 */
private val Float.sp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)
