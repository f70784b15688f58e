/*
 * Discards every reported interaction, for when a tracker is required but unused.
 */
package com.lorvodex.dots.component.page.container.feature.map.tracker

internal object NoopDotsMapInteractionTracker : DotsMapInteractionTracker {
    override fun onInteraction(
        context: DotsMapTrackingContext,
        isClick: Boolean
    ) {
    }
}
