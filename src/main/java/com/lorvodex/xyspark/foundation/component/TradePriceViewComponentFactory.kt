/*
 * Builds a TradeDslPriceComponent for the given canvas context, whatever type string is requested,
 * and returns it cast to a View component.
 */
package com.lorvodex.xyspark.foundation.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.render.Component

/**
 * Factory for creating TradeDslPriceComponent instances.
 */
class TradePriceViewComponentFactory : Component.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun create(context: CanvasContext, type: String): Component<View> {
        return TradeDslPriceComponent(context) as Component<View>
    }
}
