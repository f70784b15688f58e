/*
 * Drives the confirm button of the variant bottom bar. On init it applies night-mode colors and
 * tracks the first footer button from the GoodsVariantsLinker state flow. It also turns throttled
 * confirm clicks into GvFooterBtnClickEvent on that linker's event flow. The state subscription
 * writes footerButton and the click pipeline reads it, so clicks arriving before any footer state
 * are dropped. Every method first asks PatchProxy and either returns its result or exits early
 * when the call is reported as handled.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants.component.bottombar

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.variants.GoodsVariantsLinker
import com.qualenex.diandian.settlement.variants.GvFooterBtnClickEvent
import com.qualenex.diandian.settlement.variants.VariantFooterButtonViewState
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.lorvodex.android.redutils.setRoundCorner
import com.lorvodex.foundation.core.v2.Presenter
import com.lorvodex.foundation.core.v2.getEventFlowFrom
import com.lorvodex.foundation.core.v2.getStateFlowFrom
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.autotrack.core.throttleViewClicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.qualifier.TypeQualifier

internal class VariantBottomBarPresenter(): Presenter(){

    /**
     * First button of the most recent footer state; null until a state carrying a buttons list
     * arrives.
     */
    private var footerButton : GoodsVariantPopupBean.FooterButton? = null

    /**
     * confirm 按钮
     */
    private val confirmButtonLazy = lazy {
        view.findViewById<TextView>(R.id.variant_bottom_bar_confirm_btn)
    }

    private fun getConfirmButton(): TextView {
        val result = PatchProxy.proxy0Para(this, VariantBottomBarPresenter::class.java, 13193)
        if (result.isSupported) {
            return result.result as TextView
        }
        // The view is looked up on first access and cached by the lazy delegate for later calls.
        return confirmButtonLazy.value
    }

    override fun onInit() {
        if (PatchProxy.proxyVoid0Para(
                this,
                VariantBottomBarPresenter::class.java,
                13195
            )
        ) {
            return
        }
        // Skin, state and click setup run once, in this order, each working on the same confirm
        // button.
        applySkin()
        bindViewState()
        bindClick()
    }

    /**
     * 应用换肤逻辑：设置 confirm 按钮文本颜色和底部栏的背景
     */
    private fun applySkin() {
        if (PatchProxy.proxyVoid0Para(
                this,
                VariantBottomBarPresenter::class.java,
                13196
            )
        ) {
            return
        }
        // 设置 confirm 按钮文本颜色和底部栏的背景
        val skinUtils: GoodsDetailSkinUtils = GoodsDetailSkinUtils
        // In day mode nothing is changed, so the colors come from the layout as inflated.
        if (skinUtils.isNightMode()) {
            val textColor: Int = skinUtils.resolveColor(R.color.commercial_variant_btn_text_night)
            getConfirmButton().setTextColor(textColor)
            val backgroundColor: Int = skinUtils.resolveColor(R.color.commercial_goods_detail_common_background_color_night)
            // If footerContainer is absent, the background step is skipped while the text color is
            // still applied.
            view.findViewById<View>(R.id.footerContainer)?.setBackgroundColor(backgroundColor)
        }
    }

    private fun bindViewState() {
        if (PatchProxy.proxyVoid0Para(
                this,
                VariantBottomBarPresenter::class.java,
                13198
            )
        ) {
            return
        }
        // 24dp is converted with the system display metrics, e.g. at density 3.0 the corner radius
        // is 72px.
        getConfirmButton().setRoundCorner(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics)
        )

        // The subscription is added to disposables so it is released together with the presenter's
        // other subscriptions.
        disposables.add(node.getStateFlowFrom(
            TypeQualifier(GoodsVariantsLinker::class)
        ).let {
            // The last sticky footer state is replayed first so a state emitted before subscribing
            // is not missed; with none, prev completes empty.
            val prev = it.stickyStates[VariantFooterButtonViewState::class.java]
                ?.let { stickyState->
                    Observable.just(stickyState)
                }?: Observable.empty()

            // A failed result does not pass the filter.
            val new = it.states
                .filter{ stateResult ->
                    stateResult.getOrNull()?.first == VariantFooterButtonViewState::class.java
                }
                .map{ eventResult ->
                    eventResult.getOrThrow().second
                }

            // concat subscribes to new only after prev completes, so the sticky value always comes
            // before live updates.
            Observable.concat(prev, new)
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{ result ->

                val state = result.getOrNull() as VariantFooterButtonViewState?

                state?.buttons?.let {
                    // A null buttons list keeps the previous footerButton, while an empty list
                    // sets it to null and so blocks clicks.
                    this.footerButton = it.firstOrNull()
                }

            })
    }

    private fun bindClick() {
        if (PatchProxy.proxyVoid0Para(
                this,
                VariantBottomBarPresenter::class.java,
                13197
            )
        ) {
            return
        }
        // Clicks are throttled to one per 300 ms before being turned into events.
        getConfirmButton()
            .throttleViewClicks(300L)
            .filter {
                // Clicks made before a footer button is known are discarded instead of being sent.
                footerButton != null
            }
            .map {
                // The non-null assertion depends on the filter above having just seen a non-null
                // footerButton.
                val btn = this@VariantBottomBarPresenter.footerButton!!
                GvFooterBtnClickEvent(btn)
            }
            .subscribe(node.getEventFlowFrom(TypeQualifier(GoodsVariantsLinker::class)).events)

    }
}
