/*
 * Passes touch events to an optional detector when the config filter allows it, and publishes
 * detector results or errors on a state flow. A volatile companion reference holds the shared
 * instance.
 */
package com.lorvodex.blade.services.handedness

import android.content.ComponentName
import android.view.MotionEvent
import com.lorvodex.blade.logging.InternalLogging
import kotlinx.coroutines.flow.MutableStateFlow

class HandednessManager: TouchEventListener {
    private lateinit var config: HandednessConfig
    private lateinit var resultFlow: MutableStateFlow<HandednessResult>
    private var detector: HandednessDetector? = null

    override fun onTouchEvent(componentName: ComponentName, event: MotionEvent) {
        // config is lateinit, so a touch that arrives before it is assigned throws. A false filter
        // drops the event before the detector sees it.
        if (!config.processFilter()) return
        detector?.onTouchEvent(componentName, event)
    }

    private suspend fun collectResult(result: HandednessResult) {
        resultFlow.emit(result)
    }

    private suspend fun collectError(e: Throwable) {
        InternalLogging.error("HandednessManager", "Fatal error collecting detector results", e)
        // The error is logged and also emitted as an Error result, so collectors of the flow see
        // the failure.
        resultFlow.emit(HandednessResult.Error(e))
    }

    companion object {
        @Volatile
        private var instance: HandednessManager? = null

        fun isInitialized(): Boolean = instance != null

        fun requireInstance(): HandednessManager {
            val manager = instance
            if (manager == null) throw IllegalStateException("HandednessManager not initialized")
            return manager
        }
    }
}
