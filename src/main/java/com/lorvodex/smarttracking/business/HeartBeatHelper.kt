package com.lorvodex.smarttracking.business

import com.lorvodex.smarttracking.core.TrackBeanUbt

/**
 * Notes each tracker event as it is prepared, so the time of the latest point is known.
 */
object HeartBeatHelper {

    @Volatile
    var lastTrackTime: Long = 0L

    fun onTrack(ubtBean: TrackBeanUbt) {
        lastTrackTime = System.currentTimeMillis()
    }
}
