/*
 * Buffers tracker beans in two unbounded, thread-safe deques, one for APM beans and one for UBT
 * beans. The track methods first hand the bean to its helper and then enqueue it. The enqueue
 * methods only append, so they are for beans that skip helper processing, such as those
 * TrackerStub builds.
 */
package com.lorvodex.smarttracking.process

import android.annotation.SuppressLint
import com.lorvodex.smarttracking.core.ApmTrackHelper
import com.lorvodex.smarttracking.core.TrackBeanApm
import com.lorvodex.smarttracking.core.TrackBeanUbt
import com.lorvodex.smarttracking.core.UbtTrackHelper
import java.util.concurrent.LinkedBlockingDeque

@SuppressLint("StaticFieldLeak")
internal object TrackerProxy {

    val ubtQueue = LinkedBlockingDeque<TrackBeanUbt>()
    val apmQueue = LinkedBlockingDeque<TrackBeanApm>()

    fun trackApm(apmBean: TrackBeanApm) {
        ApmTrackHelper.track(apmBean)
        enqueueApm(apmBean)
    }

    fun trackUbt(ubtBean: TrackBeanUbt) {
        UbtTrackHelper.prepareBean(ubtBean)
        enqueueUbt(ubtBean)
    }

    fun enqueueApm(apmBean: TrackBeanApm) {
        apmQueue.add(apmBean)
    }

    fun enqueueUbt(ubtBean: TrackBeanUbt) {
        ubtQueue.add(ubtBean)
    }
}
