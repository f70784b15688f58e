/*
 * Keeps a bounded list of OkHttp trackers that is created on first use and shared by all callers.
 * addTracker takes a lock on the list while it trims the oldest entry and appends the new one.
 * getTrackers and getTrackerList both return that same live list, not a snapshot.
 */
package com.lorvodex.net.awareness

import com.lorvodex.net.awareness.entities.RecorderConfig
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import java.util.concurrent.CopyOnWriteArrayList
import javax.annotation.concurrent.ThreadSafe

@ThreadSafe
class TrackerRecorder(private val config: RecorderConfig) {

    private val trackers:Lazy<CopyOnWriteArrayList<SkynetXhsNetOkhttpTracker>> = lazy {
        CopyOnWriteArrayList<SkynetXhsNetOkhttpTracker>()
    }

    fun addTracker(tracker:SkynetXhsNetOkhttpTracker) {
        synchronized(trackers.value) {
        // Trimming starts only when size is greater than count, so with count = 30 the list grows
        // to 31 entries. From then on, each add removes index 0 before appending, and the size
        // stays at 31.
        if(trackers.value.size > config.count){
            if(trackers.value.isNotEmpty()){
                trackers.value.removeAt(0)
            }
            trackers.value.add(tracker)
        }else{
            trackers.value.add(tracker)
        }
        }
    }

    fun getTrackers():CopyOnWriteArrayList<SkynetXhsNetOkhttpTracker>{
        return this.trackers.value
    }

    fun getTrackerList():List<SkynetXhsNetOkhttpTracker>{
        return getTrackers()
    }
}
