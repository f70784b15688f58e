/*
 * A Monitor that forwards every call to one RenderMonitor. The flow calls and getTracker pass
 * straight through. event turns a RenderStage into a track call with its stageName and cost, and
 * failEvent tracks the event with a zero cost plus the error message. Each method first offers the
 * call to PatchProxy and returns early when supported.
 */
package com.lorvodex.android.xycanvas.monitor

import com.lorvodex.robust.PatchProxy

class DSLRenderMonitorWrapper constructor(private val renderMonitor: RenderMonitor) : Monitor {

    override fun flowAdded(event: String, errorMessage: String) {
        if (PatchProxy.proxyVoid2Para(event, errorMessage, this, DSLRenderMonitorWrapper::class.java, 79567)) return
        renderMonitor.flowAdded(event, errorMessage)
    }

    override fun flowEnd() {
        if (PatchProxy.proxyVoid0Para(this, DSLRenderMonitorWrapper::class.java, 79568)) return
        renderMonitor.flowEnd()
    }

    override fun flowStart() {
        if (PatchProxy.proxyVoid0Para(this, DSLRenderMonitorWrapper::class.java, 79569)) return
        renderMonitor.flowStart()
    }

    override fun getTracker(): ApmTracker? {
            val __proxyResult = PatchProxy.proxy0Para(this, DSLRenderMonitorWrapper::class.java, 79570)
            if (__proxyResult.isSupported) return __proxyResult.result as ApmTracker?
            return renderMonitor.getTracker()
        }

    fun event(stage: RenderStage, cost: Long) {
        if (PatchProxy.proxyVoid2Para(stage, cost, this, DSLRenderMonitorWrapper::class.java, 79571)) return
        renderMonitor.track(stage.stageName, cost)
    }

    /**
     * errorMessage defaults to empty, so failEvent("x") tracks x with cost 0 and an empty message.
     */
    fun failEvent(event: String, errorMessage: String = "") {
        if (PatchProxy.proxyVoid2Para(event, errorMessage, this, DSLRenderMonitorWrapper::class.java, 79572)) return
        renderMonitor.track(event, 0L, errorMessage)
    }

    /**
     * Both schedule calls pass through unchanged, and the wrapper keeps no state pairing a start
     * with its end.
     */
    fun startAsyncThreadSchedule() {
        if (PatchProxy.proxyVoid0Para(this, DSLRenderMonitorWrapper::class.java, 79573)) return
        renderMonitor.startAsyncThreadSchedule()
    }

    fun endAsyncThreadSchedule() {
        if (PatchProxy.proxyVoid0Para(this, DSLRenderMonitorWrapper::class.java, 79574)) return
        renderMonitor.endAsyncThreadSchedule()
    }

}
