/*
 * Wires a WhitePageHandler to an event dispatcher's looper and exposes calls to schedule, reset
 * and finish white-page checks.
 */
package com.lorvodex.android.page.monitor

import com.lorvodex.android.page.monitor.model.CaptureConfig

class WhitePageMonitor(private val monitorContext: IWhitePageMonitorContext, private val nodeCheckConfig: WhiteNodeCheckConfig) {
    private val dispatcher: EventDispatcher<Event> = EventDispatcherImpl()
    private val handler: WhitePageHandler = WhitePageHandler(monitorContext, dispatcher.getDispatchLooper(),
        nodeCheckConfig.nodeCheckMinimumOccursLimit, nodeCheckConfig.nodeCheckMinimumNodeLimit)

    init {
        dispatcher.setHandler(handler)
    }

    fun reset() {
        dispatcher.clear()
        // Reset leaves isChecked false, so the next scheduled node check runs again.
        handler.nodeCheckStatus.reset()
    }

    /**
     * When node checking is enabled, the repeating node check starts before the delayed recheck is
     * dispatched, so counts gather while waiting for it.
     */
    fun scheduleRecheck(delayTime: Long, captureConfig: CaptureConfig) {
        if (nodeCheckConfig.nodeCheckEnable) {
            scheduleNodeCheck(nodeCheckConfig.nodeCheckInterval)
        }
        dispatcher.dispatch(EventRecheck.createDelayed(delayTime, captureConfig))
    }

    fun scheduleNodeCheck(interval: Int) {
        dispatcher.dispatch(EventNodeCheck.create(interval))
    }

    fun finish() {
        dispatcher.finish()
    }
}
