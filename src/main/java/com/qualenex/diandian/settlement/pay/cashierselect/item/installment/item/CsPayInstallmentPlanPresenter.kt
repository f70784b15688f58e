/*
 * Renders one installment-plan row in the cashier payment list and reports taps on it. bind fills
 * the per-term price, term count and unit, per-term fee and optional tag from the plan, then
 * restyles the row for its selected state and night mode. onInit sets up one throttled click
 * stream on the container. For a plan not yet selected, that stream builds a CsPayMethodClickEvent
 * from the most recently bound datum and publishes it on the CASHIER_SELECT scope's event flow.
 * Before any bind, selectedDatum is null and every click is dropped.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class)

package com.qualenex.diandian.settlement.pay.cashierselect.item.installment.item

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectModel
import com.qualenex.diandian.settlement.pay.cashierselect.CashierSelectQualifier
import com.qualenex.diandian.settlement.pay.cashierselect.CsPayMethodClickEvent
import com.qualenex.diandian.settlement.pay.cashierselect.item.CsInstallmentPlanDatum
import com.qualenex.diandian.settlement.pay.entity.CashierInstallmentPlan
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.lorvodex.foundation.core.v2.Controller
import com.lorvodex.foundation.core.v2.flow.EventFlow
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.lorvodex.utils.ext.setVisibleWithAction
import com.lorvodex.utils.ext.throttleClicks

import io.reactivex.functions.Consumer

public class CsPayInstallmentPlanPresenter : RvItemPresenter<CsInstallmentPlanDatum>() {

    /**
     * Read once when the presenter is created, so a later skin change does not restyle this
     * instance.
     */
    private val nightMode: Boolean = GoodsDetailSkinUtils.isNightMode()

    /**
     * Replaced on every bind; the click lambdas read it at tap time, so a recycled row reports the
     * plan it currently shows.
     */
    private var selectedDatum: CsInstallmentPlanDatum? = null

    private val installmentContainer: LinearLayout by lazy { view.findViewById<LinearLayout>(R.id.csPayInstallment) }

    private val termPriceView: TextView by lazy { view.findViewById<TextView>(R.id.csPayInstallmentTermPrice) }

    private val opView: TextView by lazy { view.findViewById<TextView>(R.id.csPayInstallmentOp) }

    private val termNumView: TextView by lazy { view.findViewById<TextView>(R.id.csPayInstallmentTermNum) }

    private val termUnitView: TextView by lazy { view.findViewById<TextView>(R.id.csPayInstallmentTermUnit) }

    private val feeTitleView: TextView by lazy { view.findViewById<TextView>(R.id.csPayInstallmentFeeTitle) }

    private val feeDetailView: TextView by lazy { view.findViewById<TextView>(R.id.csPayInstallmentFeeDetail) }

    private val tagView: TextView by lazy { view.findViewById<TextView>(R.id.csPayInstallmentTag) }

    private fun bindClick(): Unit {
        val container: Controller.NodeContainer = createNodeContainer(CashierSelectQualifier.CASHIER_SELECT);

        // Clicks on a plan that is already selected are ignored
        val filterClick: (Unit) -> Boolean = filter@{ _ : Unit ->
            return@filter selectedDatum != null && selectedDatum!!.isSelected.not()
        };
        // The !! cannot throw here because the filter only passes when selectedDatum is non-null.
        // The event carries isSelected, which the filter has already required to be false.
        val mapClickEvent: (Unit) -> CsPayMethodClickEvent = map@{ _ : Unit ->
            val currentDatum: CsInstallmentPlanDatum? = selectedDatum;
            return@map CsPayMethodClickEvent(CashierSelectModel.CsInstallmentPlan(currentDatum!!.payMethodInfo, currentDatum!!.installmentPlan, currentDatum!!.isSelected), true);
        };
        // The flow belongs to the scope node of the CASHIER_SELECT container, so listeners in that
        // scope receive the event.
        val eventFlow: EventFlow = container.scopeNode.getEventFlow();

        // Taps are throttled to 500 ms. Adding the subscription to container.disposable ties its
        // lifetime to that container.
        container.disposable.add(
            installmentContainer.throttleClicks(500).filter { it ->
                filterClick(it)
            }.map { it ->
                mapClickEvent(it)
            }.subscribe(Consumer { it ->
                // Keep the latest event as sticky, then publish it
                eventFlow.stickyEvents.put(CsPayMethodClickEvent::class.java, it)
                eventFlow.events.onNext(it)
            })
        );
    }

    /**
     * Used only in night mode, where the day drawable resources are replaced. Sizes use the system
     * display metrics rather than the view's context.
     */
    private fun createBackground(isSelect: Boolean): GradientDrawable {
        val drawable: GradientDrawable = GradientDrawable();
        // At density 2.0, the 8dp corner radius becomes 16 px.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().getDisplayMetrics()).toFloat());
        if (isSelect) {
            drawable.setColor(0xFFFFEDF0.toInt());
            // The 0.5dp stroke is truncated to whole pixels, but kept at least one pixel wide so the
            // border is still drawn on low density screens.
            drawable.setStroke(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, Resources.getSystem().getDisplayMetrics()).toInt().coerceAtLeast(1), 0xFFFF2442.toInt());
        } else {
            drawable.setColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_item_bg_night));
        }
        return drawable;
    }

    public override fun bind(position: Int, data: CsInstallmentPlanDatum, payload: Any?): Unit {
        selectedDatum = data;
        val plan: CashierInstallmentPlan = data.installmentPlan;
        updateSelectedState(data.isSelected);
        // A null amount text leaves just "¥".
        termPriceView.setText("¥${plan.eachAmountText ?: ""}");
        // A null termNum shows as 0.
        val termNum: Int = plan.termNum ?: 0;
        termNumView.setText(termNum.toString());
        // Only a term count of exactly 1 uses "月". For example, 1 shows "1月" and 3 shows "3期"; a
        // null count shows "0期".
        termUnitView.setText((if (termNum == 1) "月" else "期"));
        feeDetailView.setText("¥${plan.eachFeeAmountText ?: ""}/期");
        val tagText: String = plan.installmentTag?.getPaymentTagName() ?: "";
        // Visibility follows whether the tag name is non-blank; a missing tag yields an empty
        // string.
        tagView.setVisibleWithAction(tagText.isNotBlank(), block@{
            setText(tagText);
        });
    }

    /**
     * Selected rows use red text in both modes. Unselected rows use skin-resolved night colors in
     * night mode, and the always-dark title and description colors by day. The accent color goes
     * to the price, term and op views, and the subtitle color goes to the fee and tag views.
     */
    private fun updateSelectedState(isSelected: Boolean): Unit {
        val context: Context = view.getContext();
        if (nightMode) {
            installmentContainer.setBackground(createBackground(isSelected));
        } else {
            installmentContainer.setBackgroundResource(if (isSelected) R.drawable.commercial_bg_cs_installment_selected else R.drawable.commercial_bg_cs_installment_unselected);
        }
        val accentColor: Int = if (nightMode && !isSelected) GoodsDetailSkinUtils.resolveColor(R.color.commercial_cashier_item_text_night) else ContextCompat.getColor(context, if (isSelected) R.color.reds_Red else R.color.reds_AlwaysDarkTitle);
        val subtitleColor: Int = if (nightMode && !isSelected) GoodsDetailSkinUtils.resolveColor(R.color.commercial_cashier_item_subtext_night) else ContextCompat.getColor(context, if (isSelected) R.color.reds_Red else R.color.reds_AlwaysDarkDescription);
        opView.setTextColor(accentColor);
        termPriceView.setTextColor(accentColor);
        termNumView.setTextColor(accentColor);
        termUnitView.setTextColor(accentColor);
        feeTitleView.setTextColor(subtitleColor);
        feeDetailView.setTextColor(subtitleColor);
        tagView.setTextColor(subtitleColor);
    }

    /**
     * Clicks are wired here once, not in bind, so rebinding a recycled row does not stack
     * subscriptions.
     */
    public override fun onInit(): Unit {
        super.onInit();
        bindClick();
    }
}
