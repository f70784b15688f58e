package com.lorvodex.base.terpsi.data

import android.os.SystemClock
import kotlin.time.Duration
import kotlinx.coroutines.delay

// Loads the data, then keeps the preloader registered until at least minDuration has passed.
suspend fun IDataPreloader<Any>.preloadWithMinDuration(minDuration: Duration) {
    if (minDuration == Duration.ZERO) {
        loadData()
        return
    }
    val startTime = SystemClock.elapsedRealtime()
    loadData()
    val duration = SystemClock.elapsedRealtime() - startTime
    val diff = minDuration.inWholeMilliseconds - duration
    // Skips waiting once a load has taken the entry. With 500 ms minimum and a 200 ms load, the
    // entry stays 300 ms more.
    if (DataLoadManager.preloaders.containsKey(buildKey())) {
        if (diff > 0)
            delay(diff)
        DataLoadManager.preloaders.remove(buildKey())
    }
}
