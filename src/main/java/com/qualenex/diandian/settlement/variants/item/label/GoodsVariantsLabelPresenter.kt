/*
 * Binds one spec-label row of the goods-variant list: a title, an end control for switching the
 * spec display mode, and an optional arrow button that leads to a size page. The tracker and UI
 * config come from a shared scope under the GOODS_VARIANT_SPEC_ITEM qualifier, the same one used
 * for the node containers that send events. onInit applies layout params and wires the mode-toggle
 * clicks once. bind refreshes the views from each model and turns arrow clicks into
 * Jump2SizePageEvent. In night mode the title color and the icon tint are switched.
 */
package com.qualenex.diandian.settlement.variants.item.label

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.SpecShowType
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.variants.SpecShowTypeChangeEvent
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecQualifier
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsLabel
import com.qualenex.diandian.settlement.variants.item.GvSpecUiConfig
import com.qualenex.diandian.settlement.variants.item.updateLabelLayoutParams
import com.qualenex.diandian.settlement.variants.track.IGvSpecTracker
import com.lorvodex.android.redutils.hide
import com.lorvodex.android.redutils.show
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.lorvodex.foundation.core.v2.shared
import com.lorvodex.smarttracking.autotrack.core.throttleViewClicks
import com.qualenex.common.view.showIf
import io.reactivex.Observable

class GoodsVariantsLabelPresenter : RvItemPresenter<GoodsVariantsLabel>() {

    /**
     * Both dependencies are looked up under the same qualifier, and the getters below read them
     * only when first used.
     */
    private val trackerLazy = shared<IGvSpecTracker>(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM)
    private val uiConfigLazy = shared<GvSpecUiConfig>(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM)

    private val _tracker get() = trackerLazy.value
    private val _uiConfig get() = uiConfigLazy.value

    override fun bind(position: Int, model: GoodsVariantsLabel, payloads: Any?) {
        val titleTv = view.findViewById<TextView>(R.id.matrixVariantSpecLabelTitle)
        titleTv.text = model.title
        // Only night mode sets a title color here; in day mode the color from the layout applies.
        GoodsDetailSkinUtils.run {
            if (isNightMode()) {
                titleTv.setTextColor(resolveColor(R.color.commercial_spec_label_title_night))
            }
        }
        // Inside run, this is the model's SpecShowType, so this@run is compared with BigImg to
        // choose the icon and the label text.
        model.specShowType.run {
            val isNightMode = GoodsDetailSkinUtils.isNightMode()
            view.findViewById<ImageView>(R.id.matrixVariantSpecEndOption)
                .showIf(isImgModel()) {
                    // The control names the other mode: in BigImg it shows the single-row icon
                    // with "列表", otherwise the double-row icon with "大图".
                    val iconId = if (this@run == SpecShowType.BigImg) R.drawable.red_view_row_single_new else {
                        R.drawable.red_view_row_double_new
                    }
                    // At night the SVG is tinted with the night title color; by day it uses
                    // reds_Label.
                    if (isNightMode) {
                        setImageDrawable(
                            GoodsDetailSkinUtils.genSvgLight(
                                iconId,
                                GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_label_title_night)
                            )
                        )
                    } else {
                        setImageDrawable(GoodsDetailSkinUtils.getSvgDrawable(iconId, R.color.reds_Label))
                    }

                }
            view.findViewById<TextView>(R.id.matrixVariantSpecEndLabel)
                .showIf(isImgModel()) {
                    text = if (this@run == SpecShowType.BigImg) "列表" else "大图"
                    if (isNightMode) {
                        setTextColor(GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_label_title_night))
                    }
                }
            view.findViewById<LinearLayout>(R.id.arrowButtonContainer)
                .showIf(model.arrow?.isValid() == true) {
                    // If the arrow has a non-empty contentList, only the icon is shown; otherwise
                    // arrow.text is shown next to the icon.
                    when {
                        !model.arrow?.contentList.isNullOrEmpty() -> {
                            view.findViewById<View>(R.id.arrowButtonText).hide()
                        }
                        else -> {
                            view.findViewById<View>(R.id.arrowButtonText).show()
                            view.findViewById<TextView>(R.id.arrowButtonText).text =
                                model.arrow?.text
                        }
                    }
                    view.findViewById<ImageView>(R.id.arrowButtonIcon).setImageDrawable(
                        GoodsDetailSkinUtils.loadSvgDrawable(
                            R.drawable.arrow_right_right_m,
                            R.color.commercial_goods_detail_arrow_right_gray,
                        )
                    )
                    // Content tracking fires during bind whenever the arrow is valid, with empty
                    // strings for a missing goodsType or contentName.
                    _tracker.trackGoodsContent(
                        model.arrow?.goodsType ?: "",
                        model.arrow?.contentName ?: ""
                    )
                }
            // On every bind, the arrow clicks are decorated with tracking and mapped to
            // Jump2SizePageEvent, which gets an empty link when arrow or link is null.
            createNodeContainer(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM).run {
                _tracker.decorateAutoTrackFlow(
                    view.findViewById<View>(R.id.arrowButtonContainer).throttleViewClicks(),
                    model.arrow?.goodsType ?: "",
                    model.arrow?.contentName ?: ""
                ).map {
                    Jump2SizePageEvent(model.arrow?.link ?: "")
                }.sendEvent()
            }
        }
    }

    /**
     * The two click streams are throttled separately at 300 ms and merged, and each click becomes
     * SpecShowTypeChangeEvent with no target mode, so the receiver chooses the next mode.
     */
    private fun bindClickEvent() {
        createNodeContainer(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM).run {
            val tracker = _tracker
            // Either end control toggles the spec display mode
            tracker.applyAutoTrackFlow(
                Observable.merge(
                    view.findViewById<View>(R.id.matrixVariantSpecEndOption).throttleViewClicks(300L),
                    view.findViewById<View>(R.id.matrixVariantSpecEndLabel).throttleViewClicks(300L),
                )
            )
                .map { SpecShowTypeChangeEvent }
                .sendEvent()
        }
    }

    /**
     * Sets up the parts that do not depend on a model: the layout params from the UI config and
     * the toggle click stream.
     */
    override fun onInit() {
        super.onInit()

        view.updateLabelLayoutParams(_uiConfig)

        bindClickEvent()
    }
}
