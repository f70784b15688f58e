/*
 * Renders the variant popup's footer buttons into a horizontal LinearLayout and forwards their
 * clicks. On init it subscribes to the GoodsVariantsLinker state flow, first replaying any cached
 * VariantFooterButtonViewState and then following later ones. Each state that carries a non-null
 * button list rebuilds the bar on the main thread. Every button takes an equal share of the width
 * and sends a GvFooterBtnClickEvent into that same linker's event flow.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.variants.component.bottombar.action

import android.content.res.Resources
import android.util.TypedValue
import android.widget.LinearLayout
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.variants.GoodsVariantsLinker
import com.qualenex.diandian.settlement.variants.GvFooterBtnClickEvent
import com.qualenex.diandian.settlement.variants.VariantFooterButtonViewState
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.widget.GoodsVariantBottomBtn
import com.lorvodex.android.redutils.setPaddingHorizontal
import com.lorvodex.foundation.core.v2.Presenter
import com.lorvodex.foundation.core.v2.getEventFlowFrom
import com.lorvodex.foundation.core.v2.getStateFlowFrom
import com.lorvodex.smarttracking.autotrack.core.throttleViewClicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.qualifier.TypeQualifier

class GoodsVariantActionBtnPresenter : Presenter() {

    /**
     * Looked up once on first access, and the same LinearLayout is reused for every later render.
     */
    val bottomBar by lazy {
        view.findViewById<LinearLayout>(
            R.id.variantBottomBar
        )
    }

    private fun renderButtons(buttons: List<GoodsVariantPopupBean.FooterButton>) {
        val total = buttons.size

        val container = bottomBar
        // Clearing first makes each state a full replacement; without it, repeated states would
        // stack duplicate buttons.
        container.removeAllViews()

        // 左右边距
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            26f,
            Resources.getSystem().displayMetrics
        ).toInt()
        // 26 dp on each side, so a 3.0-density screen gives 78 px per side.
        container.setPaddingHorizontal(padding, padding)

        // With one button, isFirst and isLast are both true; an empty list leaves only the padded,
        // empty bar.
        buttons.forEachIndexed { index, btnData ->
            addFooterBtn(btnData, index == 0, index == total - 1)
        }
    }

    fun addFooterBtn(button: GoodsVariantPopupBean.FooterButton, isFirst: Boolean, isLast: Boolean) {
        // Height is fixed at 40 dp while width comes from weight 1, so three buttons in 300 px of
        // content get 100 px each.
        val fixedBtnHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f,
            Resources.getSystem().displayMetrics
        ).toInt()

        // 关键：使用权重策略
        val params = LinearLayout.LayoutParams(
            0, // 宽度设为0
            fixedBtnHeight,
            1f  // 平均分配空间
        )
        bottomBar.addView(
            GoodsVariantBottomBtn(context).apply {
                bindFooterButton(button,isFirst,isLast)
                // Clicks within 300 ms of the previous one are dropped, and each kept click
                // carries this button's data.
                throttleViewClicks(300)
                    .map { GvFooterBtnClickEvent(button) }
                    .subscribe(node.getEventFlowFrom(TypeQualifier(GoodsVariantsLinker::class)).events)
            },
            params
        )
    }

    fun bindViewState() {
        val stateFlow = node.getStateFlowFrom(TypeQualifier(GoodsVariantsLinker::class))
        // 先发送已缓存的状态，再接收后续的状态变化
        val stickyState = (stateFlow.stickyStates[VariantFooterButtonViewState::class.java] as Result<VariantFooterButtonViewState>?)
            ?.let { Observable.just(it) } ?: Observable.empty()
        // The filter drops failed outer Results, so the later getOrThrow only ever unwraps
        // successes.
        disposables.add(
            Observable.concat(
                stickyState,
                stateFlow.states.filter { it.getOrNull()?.first == VariantFooterButtonViewState::class.java }
                    .map { it.getOrThrow().second as Result<VariantFooterButtonViewState> }
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A failed inner Result or a null button list leaves the current buttons as
                    // they are.
                    it.getOrNull()?.buttons?.let { buttons ->
                        renderButtons(buttons)
                    }
                }
        )
    }

    override fun onInit() {
        // Called once at init, and the subscription is kept in disposables.
        bindViewState()
    }
}
