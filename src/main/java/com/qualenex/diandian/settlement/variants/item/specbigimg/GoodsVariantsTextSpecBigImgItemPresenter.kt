/*
 * bind keeps the bound item and the SpecUiState built from its spec status and selection. It then
 * paints the container's background and alpha, the image and the price row from that state. onInit
 * sizes the view from the shared GvSpecUiConfig and turns throttled clicks into a
 * GvSpecItemViewClickEvent sent through a node container. The click path reads the fields bind
 * last wrote, so it acts on the item bound most recently.
 */
package com.qualenex.diandian.settlement.variants.item.specbigimg

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.variants.GvSpecItemViewClickEvent
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecQualifier
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsBigImageSpecItem
import com.qualenex.diandian.settlement.variants.item.GvSpecUiConfig
import com.qualenex.diandian.settlement.variants.item.createSpecItemDrawable
import com.qualenex.diandian.settlement.variants.item.updateBigImageSpecLayoutParams
import com.qualenex.diandian.settlement.variants.utils.GoodsVariantsSpecUtils
import com.qualenex.diandian.settlement.variants.utils.SpecUiState
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.lorvodex.foundation.core.v2.shared
import com.lorvodex.utils.ext.throttleClicks

/**
 * Big-image spec option: the image on top, the option name and its price below, split over two
 * rows by SplitSpecPriceLayout. A click asks for the opposite selection, like the other options.
 */
class GoodsVariantsTextSpecBigImgItemPresenter : RvItemPresenter<GoodsVariantsBigImageSpecItem>() {

    /**
     * Resolved under the same qualifier as the node container that onInit creates.
     */
    private val uiConfig by shared<GvSpecUiConfig>(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM)

    private var currentItem: GoodsVariantsBigImageSpecItem? = null
    private var uiState: SpecUiState? = null

    override fun bind(position: Int, data: GoodsVariantsBigImageSpecItem, payload: Any?) {
        currentItem = data
        // Built once per bind and kept, so the click filter checks the same enable flag the view
        // was painted with.
        val uiState = GoodsVariantsSpecUtils.buildUiState(data.specStatus, data.isSelected())
        this.uiState = uiState
        val state = uiState.specState
        view.findViewById<View>(R.id.gvBigImgSpecContainer).apply {
            // The selection and the state's background color choose the drawable, and the state's
            // alpha dims disabled options.
            background = createSpecItemDrawable(data.isSelected(), state.bgColor)
            alpha = state.alpha
        }
        view.findViewById<SimpleDraweeView>(R.id.gvBigImgSpecImage).setImageURI(data.specItemImageUrl)
        // Passes the value id, its price, the same text color for both color arguments, and the
        // selection.
        view.findViewById<SplitSpecPriceLayout>(R.id.gvBigImgSpecPrice).showPrice(
            data.specOption.specOptionValue.getValueId(),
            data.specOption.specOptionValue.getPrice(),
            state.textColor,
            state.textColor,
            data.isSelected()
        )
    }

    override fun onInit() {
        super.onInit()
        view.updateBigImageSpecLayoutParams(uiConfig)
        createNodeContainer(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM).apply {
            // A click passes only after bind has set an item and only while its state is enabled.
            // Clicks are throttled at 300 ms.
            view.throttleClicks(300L)
                .filter { currentItem != null && uiState?.specState?.enable == true }
                .map { GvSpecItemViewClickEvent(currentItem!!.specOption, !currentItem!!.isSelected()) }
                .sendEvent()
        }
    }
}
