/*
 * Provides the shared behaviour of a spec-selection module: it fetches the popup data, picks the
 * footer buttons, and builds the refresh event that the list and the pinned header are drawn from.
 * The footer and refresh methods read the repository's current spec option state each time they
 * are called, so they always show the selection held at that moment.
 */
package com.qualenex.diandian.settlement.variants.repo.module

import com.qualenex.common.api.RebekaApi
import com.qualenex.diandian.settlement.variants.GoodsVariantArguments
import com.qualenex.diandian.settlement.variants.GvTemplateRefreshEvent
import com.qualenex.diandian.settlement.variants.RefreshType
import com.qualenex.diandian.settlement.variants.VariantCellingViewState
import com.qualenex.diandian.settlement.variants.VariantFooterButtonViewState
import com.qualenex.diandian.settlement.variants.component.goods.variant2.GvGoodsCard2Datum
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.item.header.VariantsHeaderCardDatum
import com.qualenex.diandian.settlement.variants.item.space.PaySpaceBean
import com.qualenex.diandian.settlement.variants.repo.CurrentSpecOptionState
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsRepository
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsService
import com.qualenex.diandian.settlement.variants.repo.toUiDataList
import com.qualenex.diandian.settlement.variants.repo.bean.VariantReqBody
import com.qualenex.diandian.settlement.variants.repo.inter.IVariantModule
import io.reactivex.Observable

/**
 * 规格选择模块基础模块
 */
abstract class BaseVariantModule(
    protected val arguments: GoodsVariantArguments
) : IVariantModule {

    /**
     * Set to true only when the fetch emits a response, so a failed request leaves it false.
     */
    protected var loaded: Boolean = false

    /**
     * The service is created on first use, so building a module does not create it.
     */
    private val apiService by lazy {
        RebekaApi.getRebekaApi(GoodsVariantsService::class.java)
    }

    override fun loadVariantPopup(
        skuId: String,
        addressId: String,
        extQuery: Map<String, Any>
    ): Observable<GoodsVariantPopupBean> {
        // The request body is built from skuId alone, and the flag is set as each response passes
        // downstream.
        return apiService.loadGoodsVariantData(VariantReqBody(skuId))
            .doOnNext {
                loaded = true
            }
    }

    override fun createFooterButtonState(
        repository: GoodsVariantsRepository,
        state: CurrentSpecOptionState
    ): VariantFooterButtonViewState {

        // When the unselected list is empty, the buttons for the last selected template come from
        // the repository. Otherwise a single "确定" button is shown; for example, with two specs and
        // one still open there is one button.
        return if (state.currentUnSelectSpecList.isEmpty()) {
            VariantFooterButtonViewState(
                repository.getFooterButtons(state.lastSelectedTemplate)
            )
        } else {
            VariantFooterButtonViewState(
                listOf(
                    GoodsVariantPopupBean.FooterButton(
                        title = "确定",
                    )
                )
            )
        }
    }

    override fun createRefreshEvent(
        repository: GoodsVariantsRepository,
        type: RefreshType
    ): GvTemplateRefreshEvent {
        // The state is read once, so the header, the rows and the celling state all come from the
        // same selection.
        val currentSpecOptionState = repository.getCurrentSpecOptionState()

        val lastSelectedTemplate: GoodsVariantPopupBean.TemplateData? = currentSpecOptionState.lastSelectedTemplate
        val goodsCard = lastSelectedTemplate?.goodsCard
        // The header datum is built only when the last template has a goods card. Its flag is true
        // only when no spec is left unselected.
        val cellingDatum =
            if (goodsCard != null && lastSelectedTemplate != null) GvGoodsCard2Datum(
                goodsCard,
                currentSpecOptionState.currentUnSelectSpecList.isEmpty(),
                repository.getTradePriceModes()
            ) else null

        // If the template or its content id is null, the header's skuId becomes an empty string.
        val contentId = lastSelectedTemplate?.getContentId() ?: ""

        // Order is header card, then spec rows, then the end spacer. Without a header there is no
        // first entry.
        val list = listOfNotNull(
            if (cellingDatum != null)
                VariantsHeaderCardDatum(
                    skuId = contentId,
                    goods = cellingDatum
                )
            else null,
            *currentSpecOptionState.toUiDataList(arguments.specShowType).toTypedArray(),

            PaySpaceBean(PaySpaceBean.SpaceType.END),
        )

        // The celling state and the header entry are both null when there is no goods card, so
        // they appear or disappear together.
        return GvTemplateRefreshEvent(
            refreshFrom = type,
            dataList = list,
            cellingState = cellingDatum?.let {
                VariantCellingViewState(it)
            },
            lastSelectedTemplate = lastSelectedTemplate
        )
    }

    override fun getModuleName(): String {
        return "规格选择"
    }

}
