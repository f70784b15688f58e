/*
 * Receives the engine's capture performance callbacks. Most of them do three things: add an entry
 * to DebugInfoProvider, push the refreshed debug text to the optional debug listener, and store a
 * figure in DataProvider. The first-render and first-screen callbacks also bracket the debug
 * listener with onStart and onStop. The first-screen callback additionally triggers tracking and
 * the render callback. FPS threshold callbacks only notify DataProvider when a rate drops below
 * its threshold.
 */
package com.lorvodex.capa.camerakit.listener

import com.lorvodex.capa.camerakit.debug.CaptureFirstRenderCostInfo
import com.lorvodex.capa.camerakit.debug.CaptureFirstScreenCostInfo
import com.lorvodex.capa.camerakit.debug.CaptureRenderCostMaxInfo
import com.lorvodex.capa.camerakit.debug.DebugInfoListener
import com.lorvodex.capa.camerakit.debug.DebugInfoProvider
import com.lorvodex.capa.camerakit.debug.RenderDelayDebugInfo
import com.lorvodex.capa.camerakit.debug.RenderFPSDebugInfo
import com.lorvodex.capa.camerakit.tracker.ApmTracker
import com.lorvodex.capa.camerakit.tracker.DataProvider
import com.lorvodex.library.videoedit.callback.IXavCapturePerformanceListener

class PerformanceListener(
    private var tracker: ApmTracker? = null,
    private var debugInfoListener: DebugInfoListener? = null,
    private var renderCallback: (() -> Unit)? = null,
) : IXavCapturePerformanceListener {

    /**
     * Drops the tracker and debug listener so later callbacks skip them; renderCallback is kept,
     * and DataProvider and DebugInfoProvider are still updated.
     */
    fun release() {
        tracker = null
        debugInfoListener = null
    }

    /**
     * Starts debug collection; the first-frame and render costs both go to DataProvider, split by
     * whether effects were on.
     */
    override fun onCaptureFirstRenderCost(first: Float, render: Float, withEffect: Boolean) {
        debugInfoListener?.onStart()
        val renderCostInfo = CaptureFirstRenderCostInfo(first, render, withEffect)
        DebugInfoProvider.addDebugInfo(renderCostInfo)
        debugInfoListener?.onInfoReceived(DebugInfoProvider.getDebugText())
        DataProvider.updateStartCost(first, withEffect)
        DataProvider.updateCost(render, withEffect)
    }

    /**
     * Ends the first-screen measurement: records its cost, asks the tracker to report preview
     * info, then runs renderCallback, if set, last.
     */
    override fun onCaptureFirstScreenCost(cost: Float, withEffect: Boolean) {
        debugInfoListener?.onStop()
        val firstScreenCostInfo = CaptureFirstScreenCostInfo(cost, withEffect)
        DebugInfoProvider.addDebugInfo(firstScreenCostInfo)
        debugInfoListener?.onInfoReceived(DebugInfoProvider.getDebugText())
        DataProvider.updateEndCost(cost, withEffect)
        tracker?.trackPreviewInfo(withEffect)
        renderCallback?.invoke()
    }

    /**
     * Only the below-threshold case is acted on; the matching above-threshold callbacks are
     * no-ops.
     */
    override fun onCaptureRenderFpsBelowThreshold(currentFps: Float) {
        DataProvider.onSwitchCamera()
    }

    override fun onCaptureRenderFpsAboveThreshold(currentFps: Float) = Unit

    override fun onCaptureScreenFpsBelowThreshold(currentFps: Float) {
        DataProvider.onUpdateResolution()
    }

    override fun onCaptureScreenFpsAboveThreshold(currentFps: Float) = Unit

    override fun onCaptureScreenFps(fps: Float) {
        val renderFpsInfo = RenderFPSDebugInfo(fps)
        DebugInfoProvider.addDebugInfo(renderFpsInfo)
        debugInfoListener?.onInfoReceived(DebugInfoProvider.getDebugText())
        DataProvider.thresholdRate = fps
    }

    override fun onCaptureRenderCapacity(fps: Float) {
        DataProvider.maxRate = fps
    }

    override fun onCaptureRenderFps(fps: Float) = DataProvider.updateRenderFps(fps)

    override fun onCaptureRenderCostMax(value: Float) {
        val renderCostInfo = CaptureRenderCostMaxInfo(value)
        DebugInfoProvider.addDebugInfo(renderCostInfo)
        debugInfoListener?.onInfoReceived(DebugInfoProvider.getDebugText())
        DataProvider.minRate = value
    }

    override fun onCaptureRenderDelay(delay: Float) {
        val renderDelayInfo = RenderDelayDebugInfo(delay)
        DebugInfoProvider.addDebugInfo(renderDelayInfo)
        debugInfoListener?.onInfoReceived(DebugInfoProvider.getDebugText())
        DataProvider.lastRate = delay
    }
}
