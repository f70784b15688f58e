/*
 * Drives a goods-variant picker panel by merging three sources: a first data load, external load
 * events and local spec clicks. Each source yields template refresh results, which are applied to
 * the list adapter and published as celling and title-bar states on the node's state flow. A
 * second set of pipelines watches the repository's spec-option state to reset quantity and buy
 * count, and to derive the footer and header view states and spec-switch tracking. Every event
 * stream first replays the sticky event of its type, if any, and then follows live events. Every
 * publish writes the sticky entry before emitting. onInitialize wires the data pipeline, then the
 * UI pipelines, then close-page handling.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants

import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.settlement.pay.utils.DistinctChecker
import com.qualenex.diandian.settlement.utils.CommercialErrorExt
import com.qualenex.diandian.settlement.variants.component.errorpage.GdErrorPageQualifier
import com.qualenex.diandian.settlement.variants.component.errorpage.GoodsIllegalEvent
import com.qualenex.diandian.settlement.variants.component.errorpage.IllegalClosePageEvent
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsDiffUtil
import com.qualenex.diandian.settlement.variants.repo.GoodsVariantsRepository
import com.qualenex.diandian.settlement.variants.repo.UpdateSource

import com.qualenex.diandian.settlement.variants.repo.isOutOfStock
import com.qualenex.diandian.settlement.variants.track.GvAbstractTracker
import com.lorvodex.foundation.core.v2.Controller
import com.lorvodex.foundation.core.v2.dialog.DismissDialogEvent
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.getStateFlow
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.component.inject

class GoodsVariantsController : Controller() {

    private val repository: GoodsVariantsRepository by inject()

    private val adapter: MultiTypeAdapter by inject()

    private val tracker: GvAbstractTracker by inject()

    private fun bindDataRefreshEvent() {
        // Created once per bind, so it compares title states across every result of this pipeline,
        // not just within one emission.
        val distinctChecker = DistinctChecker<VariantTitleBarViewState>()
        //1. 首次加载，失败时展示异常页
        val firstLoadObservable = repository.loadVariantData(GvVariantDataLoadEvent(isFirstLoad = true))
            .doOnError { showGoodsIllegalPage() }
            .onErrorResumeNext(Observable.empty())

        //2. 外部加载事件（先发送缓存的事件，再监听新事件）
        val externalLoadObservable = node.getEventFlow().let { eventFlow ->
            Observable.concat(
                (eventFlow.stickyEvents[GvVariantDataLoadEvent::class.java] as GvVariantDataLoadEvent?)
                    ?.let { Observable.just(it) } ?: Observable.empty(),
                eventFlow.events.ofType(GvVariantDataLoadEvent::class.java)
            )
        }.switchMap {
            // switchMap drops an earlier load when a newer event arrives, so only the latest
            // result is applied.
            repository.loadVariantData(it).onErrorResumeNext(Observable.empty())
        }

        //3. 规格点击&切换规格展示类型
        val specItemClickObservable = node.getEventFlow().let { eventFlow ->
            Observable.concat(
                (eventFlow.stickyEvents[GvSpecItemViewClickEvent::class.java] as GvSpecItemViewClickEvent?)
                    ?.let { Observable.just(it) } ?: Observable.empty(),
                eventFlow.events.ofType(GvSpecItemViewClickEvent::class.java)
            )
        }
            .doOnNext {
                // A deselect passes null for the option's spec key, which clears that key's
                // selection rather than removing a specific option.
                val option = it.specOption
                val isSelected = it.newSelectedState
                repository.selectSpecOption(option.specKey, if (isSelected) option else null)
            }
        val specBarClickObservable = node.getEventFlow().let { eventFlow ->
            Observable.concat(
                (eventFlow.stickyEvents[GvSpecBarClickEvent::class.java] as GvSpecBarClickEvent?)
                    ?.let { Observable.just(it) } ?: Observable.empty(),
                eventFlow.events.ofType(GvSpecBarClickEvent::class.java)
            )
        }.doOnNext { repository.addSpecKeyId(it.specKey) }
        // The event carries nothing that is used; each emission just toggles the repository's show
        // type.
        val showTypeChangeObservable = node.getEventFlow().let { eventFlow ->
            Observable.concat(
                (eventFlow.stickyEvents[SpecShowTypeChangeEvent::class.java] as SpecShowTypeChangeEvent?)
                    ?.let { Observable.just(it) } ?: Observable.empty(),
                eventFlow.events.ofType(SpecShowTypeChangeEvent::class.java)
            )
        }
            .doOnNext { repository.switchSpecShowType() }
        // The emitted event is discarded. Each of the three streams mutates the repository in
        // doOnNext first, so refreshTemplate always sees the update that triggered it.
        val localTemplateRefreshObservable =
            Observable.merge(listOf(specItemClickObservable, specBarClickObservable, showTypeChangeObservable))
                .map { repository.refreshTemplate() }

        // Load errors never reach here: the first load shows the illegal page and the external
        // loads are dropped. Failed results from toResults are ignored by the success branch.
        Observable.merge(
            firstLoadObservable,
            externalLoadObservable,
            localTemplateRefreshObservable
        )
            .toResults()
            .observeOn(AndroidSchedulers.mainThread())
            .consume(onSuccess = { result ->
                if (result.isSuccess) {
                    // The cast requires every success value from the three merged sources to be a
                    // GvTemplateRefreshEvent.
                    val data = result.getOrNull() as GvTemplateRefreshEvent
                    // 1. 刷新 模版 UI
                    data.dataList?.let { GoodsVariantsDiffUtil.diffAndSubmit(adapter, it) }

                    //2. 刷新 Celling 状态
                    data.cellingState?.let {
                        // Published only when the refresh carries a celling state; otherwise the
                        // previous sticky value stays in place.
                        val stateFlow = node.getStateFlow()
                        val cellingResult = Result.success(it)
                        // The sticky entry is written before onNext, so a subscriber that reads
                        // stickyStates first and then states never misses the latest state.
                        stateFlow.stickyStates[VariantCellingViewState::class.java] = cellingResult
                        stateFlow.states.onNext(Result.success(VariantCellingViewState::class.java to cellingResult))
                    }

                    //3. 刷新 标题 UI（状态不变时不重复发送）
                    val templateData = data.lastSelectedTemplate
                    // Without a selected template no title state is computed, so the title bar
                    // keeps its last state.
                    if (templateData != null) {
                        val variantViewState = VariantTitleBarViewState(
                            templateData.variantServiceV2,
                            repository.getModuleName()
                        )
                        // Per the existing note, an unchanged title state is not re-sent, so
                        // subscribers only see real title changes.
                        distinctChecker.setIfDistinct(variantViewState) { titleBarViewState ->
                            val stateFlow = node.getStateFlow()
                            val titleBarResult = Result.success(titleBarViewState)
                            stateFlow.stickyStates[VariantTitleBarViewState::class.java] = titleBarResult
                            stateFlow.states.onNext(Result.success(VariantTitleBarViewState::class.java to titleBarResult))
                        }
                    }
                }
            })
    }

    /**
     * bindRefreshUi subscribes after bindDataRefreshEvent. Because the spec-option state
     * observable comes from the repository, these pipelines only see states emitted after they
     * subscribe, unless that source replays.
     */
    override fun onInitialize() {
        //1. 数据加载
        bindDataRefreshEvent()
        //2. 刷新 各个组件状态
        bindRefreshUi()
        //3.处理外部事件
        bindEvent()
    }

    /**
     * 面板控制操作
     */
    private fun bindEvent() {
        // Turns a close request from the error page into a sticky DismissDialogEvent, so a dialog
        // host subscribing later still sees the dismissal.
        node.getEventFlow().let { eventFlow ->
            Observable.concat(
                (eventFlow.stickyEvents[IllegalClosePageEvent::class.java] as IllegalClosePageEvent?)
                    ?.let { Observable.just(it) } ?: Observable.empty(),
                eventFlow.events.ofType(IllegalClosePageEvent::class.java)
            )
        }.consume(onSuccess = {
            val eventFlow = node.getEventFlow()
            eventFlow.stickyEvents[DismissDialogEvent::class.java] = DismissDialogEvent
            eventFlow.events.onNext(DismissDialogEvent)
        })
    }

    /**
     * 刷新UI控制
     */
    private fun bindRefreshUi() {
        // Filtering to states that have a template is what makes the later !! accesses on
        // lastSelectedTemplate hold.
        val currentStateChangeObservable = repository.getSpecOptionStateObservable()
            .filter { it.lastSelectedTemplate != null }

        // 1. 当前状态变化同步到仓库（有异常上报）
        val observable = repository.getSpecOptionStateObservable()
            .observeOn(AndroidSchedulers.mainThread())
        // Uses the unfiltered stream, so states without a template are stored too. Failures are
        // logged instead of ending the app.
        observable.consume(onFailure = CommercialErrorExt::logError) {
            repository.setSpecOptionState(it)
        }


        //2. 模版或已选规格变化，刷新模版库存
        currentStateChangeObservable
            .distinctUntilChanged { it.lastSelectedTemplate?.contentE1?.id.orEmpty() to it.currentSelectedSpecOptions }
            .observeOn(AndroidSchedulers.mainThread())
            .consume(onFailure = CommercialErrorExt::logError) {
                // Runs only when the key of template id plus selected options changes. For
                // example, moving from template A to B, or changing options under A, resets
                // quantity to 1 and recomputes buy count, while a repeat of A with the same
                // options does not. A missing content id keys as an empty string.
                repository.setQuantity(1)
                val templateData = it.lastSelectedTemplate!!
                val orderableStockTemplate = repository.buildBuyCount(templateData)
                repository.setBuyCount(orderableStockTemplate)
            }

        //3. 刷新页脚UI
        val footerViewStateObservable = currentStateChangeObservable
            .map { repository.createFooterButtonState(repository, it) }
            .distinctUntilChanged()
            .toResults()
        // A footer state is built for every template-bearing state, but distinctUntilChanged
        // passes on only the ones that differ.
        footerViewStateObservable.setViewState()

        //4. 刷新头部UI 及 埋点（埋点只在规格切换时触发）
        val templateChangeObservable = currentStateChangeObservable
            .distinctUntilChanged { it.lastSelectedTemplate?.contentE1?.id.orEmpty() }
        //模版变化触发埋点
        templateChangeObservable
            .doOnNext {
                // Only user spec modifications are tracked. Loads and other update sources that
                // change the template still refresh the header below but send no tracking event.
                if (it.updateSource != UpdateSource.SPEC_MODIFY) return@doOnNext
                val templateData = it.lastSelectedTemplate!!
                tracker.trackSpecSwitch(
                    templateData.isOutOfStock,
                    repository.clickType,
                    repository.findStandardTemplate(templateData.getContentId())?.getSaleTag()?.type.orEmpty(),
                    repository.findStandardTemplate(templateData.getContentId())?.getPrice()
                )
            }
            .map {
                // Keyed by template content id alone, so option changes that keep the same
                // template produce no new header state.
                val templateData = it.lastSelectedTemplate!!
                VariantHeaderViewState(
                    templateData.getHeaderCommunity(repository.variantType),
                    templateData.getContentId(),
                    templateData.contentE1.stockStatus
                )
            }
            .distinctUntilChanged()
            .toResults()
            .setViewState()
    }

    /**
     * 商品状态异常，展示异常页
     */
    private fun showGoodsIllegalPage() {
        // When the repository says to skip, neither the error page state nor the illegal-link
        // event is published.
        if (repository.shouldSkipIllegalPage()) {
            return
        }

        //跳到错误页兜底
        val container = nodeOf(GdErrorPageQualifier.ERROR_PAGE)
        val illegalEvent = GoodsIllegalEvent()
        // Posted on the error-page container's scope node, not on this controller's node, so the
        // error page component receives it directly.
        val errorPageStateFlow = container.scopeNode.getStateFlow()
        val illegalResult = Result.success(illegalEvent)
        errorPageStateFlow.stickyStates[GoodsIllegalEvent::class.java] = illegalResult
        errorPageStateFlow.states.onNext(Result.success(GoodsIllegalEvent::class.java to illegalResult))

        //通知外部商品链接异常
        val illegalLinkEvent = VariantIllegalLinkEvent(true)
        // Sticky on this node's event flow, so listeners that subscribe after the failure still
        // learn the link is illegal.
        val eventFlow = node.getEventFlow()
        eventFlow.stickyEvents[VariantIllegalLinkEvent::class.java] = illegalLinkEvent
        eventFlow.events.onNext(illegalLinkEvent)
    }
}
