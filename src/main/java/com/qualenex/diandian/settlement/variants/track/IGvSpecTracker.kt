/*
 * In this tracking contract every method has a default. The reporting hooks do nothing, and the
 * two flow hooks return the given Observable unchanged, so implementers override only what they
 * need.
 */
package com.qualenex.diandian.settlement.variants.track

import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecBarItem
import com.qualenex.diandian.settlement.variants.repo.SpecOption
import com.lorvodex.smarttracking.autotrack.core.ActionViewInfo
import io.reactivex.Observable

/**
 * 规格选择埋点接口
 */
interface IGvSpecTracker {

    fun trackGoodsContent(goodsType: String, contentName: String) {
        //商品上报
    }

    /**
     * By default autoTrackFlow is returned as it is, with no operators added. goodsType and
     * contentName are used only by overrides.
     */
    fun decorateAutoTrackFlow(
        autoTrackFlow: Observable<ActionViewInfo>,
        goodsType: String,
        contentName: String
    ): Observable<ActionViewInfo> = autoTrackFlow

    fun trackSpecBarItem(
        specBarItem: GoodsVariantSpecBarItem,
        selected: Boolean
    ) {
        //规格上报
    }

    /**
     * The default also passes the stream through untouched.
     */
    fun applyAutoTrackFlow(autoTrackFlow: Observable<Any>): Observable<Any> = autoTrackFlow


    fun onSpecOptionSelected(specOption: SpecOption) {
        //点击选择标签上报
    }

    fun trackFoldBarImpression(specOption: SpecOption) {
        //折叠栏曝光上报
    }
}
