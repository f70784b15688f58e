/*
 * Presents one spec-dimension bar row in a list. bind records the row's item and shows its title,
 * and onInit turns throttled taps on the bar into click events for the surrounding scope node. The
 * two methods share boundItem: taps before the first bind are dropped, and later taps report
 * whichever item was bound last.
 */
@file:OptIn(com.lorvodex.foundation.core.v2.annotation.LCBInternalApi::class, org.koin.core.annotation.KoinInternalApi::class)

package com.qualenex.diandian.settlement.variants.item.specbar

import android.view.View
import android.widget.TextView
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.variants.GvSpecBarClickEvent
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecBarItem
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecQualifier
import com.qualenex.diandian.settlement.variants.track.IGvSpecTracker
import com.lorvodex.foundation.core.v2.enumToQualifier
import com.lorvodex.foundation.core.v2.getEventFlow
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.lorvodex.utils.ext.throttleClicks
import org.koin.core.component.KoinScopeComponent

/**
 * Describe: 规格维度栏（入口按钮） Presenter
 */
class GoodsVariantSpecBarPresenter : RvItemPresenter<GoodsVariantSpecBarItem>() {

    // Resolves the tracker from the scope node of the spec item qualifier, falling back to the root scope
    private val trackerLazy: Lazy<IGvSpecTracker> = lazy {
        // Resolved on first use, which is the first tap. If the found node is not a
        // KoinScopeComponent, the tracker comes from the root scope.
        val node = this.node.findScopeNode(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM.enumToQualifier())
        (if (node is KoinScopeComponent) node.scope else node.getKoin().scopeRegistry.rootScope)
            .get<IGvSpecTracker>(IGvSpecTracker::class, null, null)
    }

    val tracker: IGvSpecTracker get() = trackerLazy.value

    /**
     * Stays null until bind runs, and each bind replaces it.
     */
    private var boundItem: GoodsVariantSpecBarItem? = null

    override fun bind(position: Int, data: GoodsVariantSpecBarItem, payload: Any?) {
        boundItem = data
        
        // 查找UI元素
        val titleView = view.findViewById<TextView>(R.id.variantSpecBarTitle)
        
        // 设置标题
        titleView.text = data.specKey.specBarTitle
    }

    override fun onInit() {
        super.onInit()

        createNodeContainer(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM).apply {
            // Taps are throttled by 300L, and the filter makes the later boundItem!! reads depend
            // on a prior bind.
            val click = view.findViewById<View>(R.id.variantSpecBar)
                .throttleClicks(300L)
                .filter { boundItem != null }
                .map { GvSpecBarClickEvent(boundItem!!.specKey) }
                .doOnNext {
                    // Tracking runs before the event is published.
                    tracker.trackSpecBarItem(boundItem!!, true)
                }
            // Each event is stored as the sticky value for its class and then emitted to live
            // subscribers.
            val flow = scopeNode.getEventFlow()
            // The subscription is added to disposable, so it ends when that container is disposed.
            disposable.add(
                click.subscribe { event ->
                    flow.stickyEvents.put(GvSpecBarClickEvent::class.java, event)
                    flow.events.onNext(event)
                }
            )
        }
    }
}
