/*
 * Accepts RN updates only for its own token with a strictly rising revision, and copies the page
 * type and tab fields into the context. ready is true only after an accepted, ready, well-formed
 * update on a non-null context.
 */
package com.lorvodex.dots.component.page.container.feature.map.tracker

/**
 * Tracks the RN token/revision and keeps the map tracking context in sync with it.
 */
internal class DotsMapTrackingState(
    private val token: String,
    context: DotsMapTrackingContext?
) {
    var context: DotsMapTrackingContext? = context
        private set

    private var lastRevision = -1L

    var ready = false
        private set

    fun update(
        token: String,
        revision: Long,
        payloadReady: Boolean,
        payloadPageType: String,
        tabCount: Int,
        tabIndex: Int,
        tabName: String
    ): Boolean {
        // lastRevision starts at -1, so revision 0 is the first accepted one and a missing
        // revision (-1) is always rejected.
        if (token != this.token || revision <= lastRevision) return false
        lastRevision = revision
        // Cleared before validation, so any later accepted revision withdraws readiness until it
        // proves valid.
        ready = false

        // Reports a change so callers drop data derived from the earlier ready state.
        if (!payloadReady) return true
        if (
            payloadPageType !in DotsMapTrackingContext.validPageTypes ||
            tabCount < 0 ||
            (tabCount > 0 && (tabIndex !in 1..tabCount || tabName.isBlank()))
        ) {
            // The revision is consumed and ready stays false, yet no change is reported.
            return false
        }

        context = context?.copy(
            pageType = payloadPageType,
            tabCount = tabCount,
            tabIndex = if (tabCount > 0) tabIndex else 0,
            tabName = if (tabCount > 0) tabName else ""
        )
        ready = context != null
        return true
    }

}
