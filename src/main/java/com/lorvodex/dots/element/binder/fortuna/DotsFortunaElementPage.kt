/*
 * Binds a Fortuna element in two steps: it registers a listener for the element's surfaceId on the
 * shared DotsFortunaEngine, then dispatches the element's smart call with common and card
 * parameters and an optional data injector. When the engine reports SURFACE_CREATED with a view,
 * that view is moved into fortuna_container on the UI thread and a track is sent. bindWithPosition
 * sets the position that tracking, card params and injection receive; a direct onBindData call
 * reuses whatever position was last set, or null if none was.
 */
package com.lorvodex.dots.element.binder.fortuna

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.output.DotsFortunaElement
import com.lorvodex.dots.fortuna.DotsFortunaDataInjector
import com.lorvodex.dots.fortuna.DotsFortunaEngine
import com.lorvodex.dots.fortuna.DotsFortunaTrackHelper
import com.lorvodex.dots.fortuna.FortunaListItemInfo
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.fortuna.engine.surface.FortunaEventStage
import com.lorvodex.fortuna.engine.surface.FortunaRuntimeEvent
import com.lorvodex.rebeka.dots.R

/**
 * Fortuna 元素 Page: dispatches the element's smart call to the shared engine and shows the
 * surface view the engine reports for the element's surfaceId.
 */
class DotsFortunaElementPage(
    private val trackHelper: DotsFortunaTrackHelper<FortunaListItemInfo>?,
    private val dataInjector: DotsFortunaDataInjector?
) : DotsSimpleElementPage<DotsFortunaElement>() {

    private val aiMessageInfoProvider: DotsAIMessageInfoProvider? by injectOrNull()

    private var position: Int? = null

    fun bindWithPosition(element: DotsFortunaElement, position: Int) {
        this.position = position
        onBindData(element)
    }

    override fun onBindData(element: DotsFortunaElement) {
        // If the view isn't inflated or has no container, nothing is registered or dispatched.
        val container = view?.findViewById<FrameLayout>(R.id.fortuna_container) ?: return
        // Copied to a local so the listener and injector lambdas keep this bind's position even if
        // a later bind changes the field first.
        val index = position
        DotsFortunaEngine.registerListener(element.surfaceId, object : DotsFortunaEngine.SurfaceEventListener {
            override fun onSurfaceEvent(event: FortunaRuntimeEvent) {
                if (event.stage != FortunaEventStage.SURFACE_CREATED) return
                val surfaceView = event.view ?: return
                // The surface view is detached from any earlier parent before it is added, because
                // addView throws when a view already has a parent.
                container.post {
                    (surfaceView.parent as? ViewGroup)?.removeView(surfaceView)
                    container.removeAllViews()
                    container.addView(surfaceView)
                    // Tracking only happens when a position was given; with a null index no
                    // tracker is created.
                    if (index != null) trackHelper?.createTracker(FortunaListItemInfo(element, index))?.sendTrack()
                }
            }
        })
        // Without a message info provider both parameter arguments are null; a present injector is
        // wrapped in a lambda that passes each data along with the element and index.
        DotsFortunaEngine.dispatchSmartCall(
            container.context,
            element.surfaceId,
            element.smartCall,
            aiMessageInfoProvider?.sparkCommonParams,
            aiMessageInfoProvider?.getSparkCardParams(element, index),
            dataInjector?.let { injector -> { data -> injector.injectData(element, data, index) } }
        )
    }

    override fun layoutResId(): Int = R.layout.dots_element_fortuna
}
