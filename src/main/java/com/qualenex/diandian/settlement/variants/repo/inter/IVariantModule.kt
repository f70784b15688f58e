/*
 * Defines what a variant module supplies: loading the popup data for a sku and address as an
 * Observable, and building the tracker, footer button state and refresh event from a
 * GoodsVariantsRepository, plus a module name.
 */
package com.qualenex.diandian.settlement.variants.repo.inter

import com.qualenex.diandian.settlement.variants.GvTemplateRefreshEvent
import com.qualenex.diandian.settlement.variants.RefreshType
import com.qualenex.diandian.settlement.variants.VariantFooterButtonViewState
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.repo.CurrentSpecOptionState
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsRepository
import com.qualenex.diandian.settlement.variants.track.GvAbstractTracker
import io.reactivex.Observable

interface IVariantModule {

    /**
     * extQuery carries extra query values.
     */
    fun loadVariantPopup(skuId: String, addressId: String, extQuery: Map<String, Any>): Observable<GoodsVariantPopupBean>
    fun createTracker(repository: GoodsVariantsRepository): GvAbstractTracker
    /**
     * The footer state is built from both the repository and the current spec option state.
     */
    fun createFooterButtonState(repository: GoodsVariantsRepository, specOptionState: CurrentSpecOptionState): VariantFooterButtonViewState
    fun createRefreshEvent(repository: GoodsVariantsRepository, type: RefreshType): GvTemplateRefreshEvent

    fun getModuleName(): String
}
