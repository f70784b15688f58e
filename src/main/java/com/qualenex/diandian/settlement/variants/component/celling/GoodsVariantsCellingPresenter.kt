/*
 * Keeps a goods card in sync with variant state published in the GoodsVariantsLinker scope, and
 * shows the whole view only after scrolling. On init, bindViewStateChange replays any sticky
 * VariantCellingViewState, then follows live states and binds each successful one's goods to the
 * card on the main thread. A second subscription reads the repository's scroll position to toggle
 * the view's visibility.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants.component.celling

import android.view.View
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.CommercialErrorExt
import com.qualenex.diandian.settlement.variants.GoodsVariantsLinker
import com.qualenex.diandian.settlement.variants.VariantCellingViewState
import com.qualenex.diandian.settlement.variants.component.goods.variant2.GvGoodsCard2View
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsRepository
import com.lorvodex.foundation.core.v2.Presenter
import com.lorvodex.foundation.core.v2.getStateFlowFrom
import com.lorvodex.foundation.core.v2.observeMainThread
import com.qualenex.common.view.showIf
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.qualifier.TypeQualifier
import org.koin.mp.KoinPlatformTools

class GoodsVariantsCellingPresenter : Presenter() {

    /**
     * Resolved on first use from the linker's scope node, which happens when onInit subscribes to
     * scroll positions.
     */
    private val repository by lazy(KoinPlatformTools.defaultLazyMode()) {
        node.findScopeNode(TypeQualifier(GoodsVariantsLinker::class))
            .scope.get<GoodsVariantsRepository>()
    }

    private var viewState: VariantCellingViewState? = null
    private val goodsCard by lazy { view.findViewById<GvGoodsCard2View>(R.id.vtcGoodsCard) }

    override fun onInit() {
        view.setOnClickListener(::onViewClick)
        bindViewStateChange()
    }

    private fun onViewClick(v: View) {
    }

    private fun bindViewStateChange() {
        val stateFlow = node.getStateFlowFrom(TypeQualifier(GoodsVariantsLinker::class))
        disposables.add(
            Observable.concat(
                when (val state = stateFlow.stickyStates[VariantCellingViewState::class.java]) {
                    null -> Observable.empty()
                    else -> Observable.just(state as Result<VariantCellingViewState>)
                },
                stateFlow.states.filter {
                    // A failed outer Result gives null here and is dropped, so the getOrThrow
                    // below never sees a failure.
                    it.getOrNull()?.first == VariantCellingViewState::class.java
                }.map {
                    @Suppress("UNCHECKED_CAST")
                    (it.getOrThrow().second as Result<VariantCellingViewState>)
                }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A failed inner Result is skipped, so the card and viewState keep their
                    // previous values.
                    it.getOrNull()?.let { state ->
                        viewState = state
                        goodsCard.bindDatum(state.goods)
                    }
                }
        )
        subscribeSafely(
            repository.getScrollPositionObservable().observeMainThread(),
            CommercialErrorExt::logError
        ) {
            // Position 0 hides the view, and any positive value, such as 1, shows it.
            view.showIf(it > 0)
        }
    }

}
