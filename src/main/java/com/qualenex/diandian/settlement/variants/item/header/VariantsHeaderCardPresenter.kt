/*
 * Shows a goods card in a recycler row and sends the card's selections to a tracker. The card view
 * and the tracker are both resolved lazily, on first use. onInit subscribes once to the card's
 * selection stream and forwards each selection to trackChannel. bind only pushes the row's goods
 * datum into that same card.
 */
package com.qualenex.diandian.settlement.variants.item.header

import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.CommercialErrorExt
import com.qualenex.diandian.settlement.variants.GoodsVariantsLinker
import com.qualenex.diandian.settlement.variants.component.goods.variant2.GvGoodsCard2View
import com.qualenex.diandian.settlement.variants.track.GvAbstractTracker
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import org.koin.core.qualifier.TypeQualifier
import org.koin.mp.KoinPlatformTools

class VariantsHeaderCardPresenter : RvItemPresenter<VariantsHeaderCardDatum>() {

  private val goodsCard: GvGoodsCard2View by lazy {
    view.findViewById(R.id.variantGoodsCard)
  }

  // Resolved from the scope of the enclosing GoodsVariantsLinker.
  private val tracker: GvAbstractTracker by lazy(KoinPlatformTools.defaultLazyMode()) {
    node.findScopeNode(TypeQualifier(GoodsVariantsLinker::class)).scope
      .get<GvAbstractTracker>(GvAbstractTracker::class, null, null)
  }

  private fun bindEvent() {
    subscribeSafely(goodsCard.getSelectionStream(), CommercialErrorExt::logError) {
      tracker.trackChannel(it)
    }
  }

  override fun onInit() {
    super.onInit()
    // Subscribing here, not in bind, keeps rebinding a row from adding another subscription.
    bindEvent()
  }

  override fun bind(position: Int, data: VariantsHeaderCardDatum, payload: Any?) {
    // Only the goods part is bound; skuId is not read here.
    goodsCard.bindDatum(data.goods)
  }
}
