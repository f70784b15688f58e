/*
 * Declares what an app supplies to the map feature, installed through DotsMapHostRegistry.
 * DotsMapFeature calls resolveSceneType while it builds a route bundle, so the host decides which
 * scene string goes into it.
 */
package com.lorvodex.dots.component.page.container.feature.map.host

import android.app.Activity
import com.lorvodex.dots.component.input.ui.InputBarHostCapabilities
import com.lorvodex.dots.component.page.container.feature.map.input.DotsMapInputMode
import com.lorvodex.dots.component.page.container.feature.map.params.DotsMapRouteParams
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapInteractionTracker
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapTrackingContext
import com.lorvodex.dots.element.input.DotsReferenceComponent

/**
 * Host integration boundary for the map feature.
 */
internal interface DotsMapHost {
    val inputMode: DotsMapInputMode

    /** Tracks map interactions. */
    val tracker: DotsMapInteractionTracker

    fun resolveSceneType(params: DotsMapRouteParams): String

    fun attachActivity(activity: Activity)

    /**
     * May return null. The reference component comes lazily from a factory that may itself return
     * null.
     */
    fun createCapabilities(
        trackingContext: DotsMapTrackingContext?,
        componentFactory: () -> DotsReferenceComponent?
    ): InputBarHostCapabilities?
}
