package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.model.AddTrackTraceReq
import com.lorvodex.redmap.basepoimap.model.TrackTraceReq

/**
 * Trace management capabilities.
 */
interface ITrackTrace {
    fun addTrackTrace2(options: AddTrackTraceReq)
    fun startTrackTrace2()
    fun queryTrackTrace(options: TrackTraceReq)
    fun clearTrackTrace()
    fun resetTrackTrace()
    fun stopTrackTrace()
}
