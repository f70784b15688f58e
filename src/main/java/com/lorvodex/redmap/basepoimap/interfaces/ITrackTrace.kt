/*
 * Declares the trace lifecycle: start with a TrackTraceReq, add with an AddTrackTraceReq, then
 * pause, resume, end and exit trace mode. The interface itself sets no call order.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.model.AddTrackTraceReq
import com.lorvodex.redmap.basepoimap.model.TrackTraceReq

/**
 * Trace management capabilities.
 */
interface ITrackTrace {
    fun addTrackTrace(options: AddTrackTraceReq)
    fun endTrackTrace()
    fun startTrackTrace(options: TrackTraceReq)
    fun resumeTrackTrace()
    fun pauseTrackTrace()
    fun exitTrackTraceMode()
}
