/*
 * Creates a TradePromotionComponent for any requested type string and returns it cast to a View
 * component.
 */
package com.lorvodex.xyspark.foundation.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.render.Component

/**
 * DSL 促销组件工厂
 */
class TradePromotionComponentFactory : Component.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, type: String): Component<View> {
        return TradePromotionComponent(context) as Component<View>
    }
}
