/*
 * Sink for impressions and clicks that DotsMapAskTracker reports.
 */
package com.lorvodex.dots.component.page.container.feature.map.tracker

internal interface DotsMapInteractionTracker {
    fun onInteraction(context: DotsMapTrackingContext, isClick: Boolean)
}
