/*
 * Drives the variant popup title bar. On init it tints the title and close icon for night mode,
 * then wires state and events through the node flows qualified by GoodsVariantsLinker. The title
 * is shown and filled from VariantTitleBarViewState, replaying any sticky value before live
 * updates. Close clicks are throttled and turned into DismissDialogEvent on that linker's event
 * flow. The views are looked up lazily, so the first access must come after the presenter's view
 * exists.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants.component.titlebar.variant2

import android.widget.ImageView
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.common.view.show
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.variants.GoodsVariantsLinker
import com.qualenex.diandian.settlement.variants.VariantTitleBarViewState
import com.lorvodex.foundation.core.v2.Presenter
import com.lorvodex.foundation.core.v2.dialog.DismissDialogEvent
import com.lorvodex.foundation.core.v2.getEventFlowFrom
import com.lorvodex.foundation.core.v2.getStateFlowFrom
import com.lorvodex.utils.ext.throttleClicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.qualifier.TypeQualifier

internal class VariantHeader2Presenter : Presenter() {

    private val titleTextHolder = lazy { view.findViewById<TextView>(R.id.variantHeaderTitleText) }
    private val closeButtonHolder = lazy { view.findViewById<ImageView>(R.id.goodsVariantCloseBtn) }

    private val titleView: TextView
        get() = titleTextHolder.value
    private val closeButton: ImageView
        get() = closeButtonHolder.value

    override fun onInit() {
        super.onInit()
        applyNightSkin()
        bindEvent()
    }

    private fun applyNightSkin() {
        // Colours change only in night mode; in day mode the layout's own colours stay.
        GoodsDetailSkinUtils.takeIf { it.isNightMode() }?.apply {
            titleView.setTextColor(resolveColor(R.color.commercial_spec_text_color_night))
            closeButton.setColorFilter(resolveColor(R.color.commercial_variant_close_icon_night))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindEvent() {
        val stateFlow = node.getStateFlowFrom(TypeQualifier(GoodsVariantsLinker::class))
        // Sticky values are keyed by state class. A missing entry becomes an empty observable, so
        // concat moves straight on to live states.
        val stickyState = stateFlow.stickyStates[VariantTitleBarViewState::class.java] as Result<Any?>?
        // Replay the sticky title state first, then follow later title state changes
        disposables.add(
            Observable.concat(
                stickyState?.let { Observable.just(it) } ?: Observable.empty(),
                stateFlow.states
                    .filter { it.getOrNull()?.first == VariantTitleBarViewState::class.java }
                    .map { it.getOrThrow().second as Result<Any?> }
            ).observeOn(AndroidSchedulers.mainThread()).subscribe { result ->
                val state = result.getOrNull() as VariantTitleBarViewState?
                if (state != null) {
                    // A null or failed result is skipped, which leaves the title unchanged and
                    // possibly hidden.
                    titleView.show()
                    titleView.text = state.defaultTitle
                }
            }
        )
        // Each accepted click becomes the single DismissDialogEvent object and is fed straight
        // into the linker's events sink.
        closeButton.throttleClicks(500L)
            .map { DismissDialogEvent }
            .subscribe(node.getEventFlowFrom(TypeQualifier(GoodsVariantsLinker::class)).events)
    }

}
