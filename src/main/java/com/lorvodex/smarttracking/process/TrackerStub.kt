/*
 * Binder implementation of ITrackIpc that receives encoded tracking data from other processes. The
 * two APM methods build beans on TrackerHandler's thread, stamp them with the current data zone
 * and enqueue them directly in TrackerProxy. The UBT methods pass their arguments unchanged to
 * UbtTrackHelper's submit functions on the calling binder thread.
 */
package com.lorvodex.smarttracking.process

import com.lorvodex.smarttracking.ITrackIpc
import com.lorvodex.smarttracking.core.UbtTrackHelper
import com.lorvodex.tracker.util.DataZoneController

internal class TrackerStub : ITrackIpc.Stub() {

    override fun sendEncodedTrackPair(data: ByteArray, eventId: String, baseTrackInfo: String) {
        // Processed on the tracker thread so the binder thread is not held
        TrackerHandler.postCallback(
            Runnable {
                val apmBean = TrackerDataTransfer.buildApmBean(data, eventId, baseTrackInfo)
                if (apmBean != null) {
                    // The zone is read when the runnable runs, not when the binder call arrived.
                    apmBean.zone = DataZoneController.getZone()
                    TrackerProxy.enqueueApm(apmBean)
                }
            }
        )
    }

    override fun sendEncodedBatch(data: ByteArray, platform: String?) {
        // Processed on the tracker thread so the binder thread is not held
        TrackerHandler.postCallback(
            Runnable {
                val apmBean = TrackerDataTransfer.buildHybridApmBean(data, platform)
                if (apmBean != null) {
                    apmBean.zone = DataZoneController.getZone()
                    TrackerProxy.enqueueApm(apmBean)
                }
            }
        )
    }

    override fun sendEncodedTrack(data: ByteArray, platform: String?) {
        // Runs on the calling binder thread, unlike the posted APM paths above.
        UbtTrackHelper.submitHybrid(data, platform)
    }

    /**
     * The delayed, priority and plain variants differ only in which UbtTrackHelper submit function
     * they call.
     */
    override fun sendTrackBytesDelayed(
        data: ByteArray,
        pid: Int,
        key: String,
        dvceTime: Long,
        appOSMode: Int
    ) {
        UbtTrackHelper.submitAutoTrack(data, pid, key, dvceTime, appOSMode)
    }

    override fun sendTrackBytesPriority(
        data: ByteArray,
        pid: Int,
        key: String,
        dvceTime: Long,
        appOSMode: Int
    ) {
        UbtTrackHelper.submitAutoTestTrack(data, pid, key, dvceTime, appOSMode)
    }

    override fun sendTrackBytes(
        data: ByteArray,
        pid: Int,
        key: String,
        dvceTime: Long,
        appOSMode: Int
    ) {
        UbtTrackHelper.submitTrack(data, pid, key, dvceTime, appOSMode)
    }
}
