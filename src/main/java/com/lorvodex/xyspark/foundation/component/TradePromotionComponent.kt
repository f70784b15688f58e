/*
 * Wraps a TradePromotionTextView as a DSL canvas component and passes each bound attribute map to
 * the view, along with whether the dark theme applies. The theme given to applyTheme is cached and
 * used ahead of the theme manager's current theme. A tag click on the view first fires a custom
 * "dynamic_event" carrying the tag's actions, then reports a click tracking record built from the
 * tag info. On destroy the click callback is detached from the view.
 */
package com.lorvodex.xyspark.foundation.component

import android.os.Looper
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Theme
import com.lorvodex.commercial.beehive.view.TradePromotionTagClickInfo
import com.lorvodex.commercial.beehive.view.TradePromotionTextView

/**
 * DSL 促销组件
 * 封装 TradePromotionTextView，处理活动展示及标签点击事件回传
 */
class TradePromotionComponent(context: CanvasContext) :
    DslComponent<TradePromotionTextView>(context) {

    private var theme: Theme? = null

    override fun applyTheme(theme: Theme) {
        super.applyTheme(theme)
        this.theme = theme
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Off the main thread the base measurement is used, so the Android view itself is only
        // measured on the main thread.
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // On the main thread the wrapped view measures itself, and its measured size becomes this
        // component's size.
        androidView.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(androidView.measuredWidth, androidView.measuredHeight)
    }

    override fun createViewInstance(): TradePromotionTextView {
        return TradePromotionTextView(context.context)
    }

    override fun onViewCreated(viewInstance: TradePromotionTextView) {
        super.onViewCreated(viewInstance)
        viewInstance.onTagClick = { info -> handleTagClick(info) }
    }

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        androidView.applyAttributes(attributeMap, isDarkTheme())
    }

    private fun handleTagClick(info: TradePromotionTagClickInfo) {

        // 1. 触发自定义事件
        onEventTrigger(
            androidView,
            Action("dynamic_event", mapOf("actions" to info.actions)),
            EventType.CUSTOM_EVENT
        )

        // 2. 上报自定义埋点
        val customData = hashMapOf(
            "index" to hashMapOf("buttonName" to info.buttonName),
            "mall_goods_target" to hashMapOf("recommendInfo" to if (info.isNote) "note" else "normal"),
            "live_target" to hashMapOf("isLive" to info.isLive),
            "event" to hashMapOf(
                "action" to 2,
                "point_id" to info.pointIdClick,
                "module_id" to info.moduleId,
                "is_goto" to 1
            )
        )
        // Tracking is posted to the view's message queue, so it runs after this click handler has
        // returned.
        androidView.post { context.dslTracker.track(info.pointIdClick, customData) }
    }

    override fun onDestroy() {
        // Clearing the callback stops later tag clicks from reaching a destroyed component.
        androidView.onTagClick = null

        super.onDestroy()
    }

    private fun isDarkTheme(): Boolean {
        // Elvis binds tighter than ==, so a cached theme is used when set and the manager's
        // current theme is only the fallback.
        return this.theme ?: XYCanvas.get().getThemeManager().currentTheme(context.context) == Theme.DARK
    }

    override fun supportCustomPreCreate(): Boolean {
        return true
    }

    override fun type(): String = "TradePromotionView"

    companion object
}
