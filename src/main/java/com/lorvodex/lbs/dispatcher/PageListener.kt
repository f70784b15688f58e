package com.lorvodex.lbs.dispatcher

import com.lorvodex.smarttracking.business.monitor.ITrackMonitorCallback
import com.lorvodex.smarttracking.core.TrackBeanUbt
import red.data.platform.tracker.TrackerModel

internal class PageListener : ITrackMonitorCallback {
    override fun onTrackStart(trackId: String, baseTrackInfo: String) {

    }

    override fun onTrackFinished(trackId: String, baseTrackInfo: String, startTime: Long, succeed: Boolean) {

    }

    /**
     * Acts only on pageview events whose page instance number is in refreshPages. Any null
     * builder along the chain yields null, and the event is ignored.
     */
    override fun onTrackEvent(trackId: String, baseTrackInfo: String, ubt: TrackBeanUbt?) {
        val type = ubt?.trackerBuilder?.eventBuilder?.action
        if (type == TrackerModel.NormalizedAction.pageview) {
            val extInfo = ubt?.trackerBuilder?.pageBuilder?.pageInstance
            if (extInfo != null) {
                if (Dispatcher.config.refreshPages.contains(extInfo.number)) {
                    Dispatcher.makeUper.scheduleMakeUpPage(extInfo.number)
                }
            }

        }
    }
}
