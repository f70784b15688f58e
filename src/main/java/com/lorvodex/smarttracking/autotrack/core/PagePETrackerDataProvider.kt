/*
 * Invokable on an event builder that sets the stored pointId, which is 0 unless assigned; a
 * PatchProxy hook can take over the call.
 */
package com.lorvodex.smarttracking.autotrack.core

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda
import red.data.platform.tracker.TrackerModel

class PagePETrackerDataProvider() : Lambda<Unit>(0), (TrackerModel.Event.Builder) -> Unit {
    var pointId:Int = 0
    override fun invoke(builder: TrackerModel.Event.Builder) {
        if(PatchProxy.proxyVoid1Para(builder,this,PagePETrackerDataProvider::class.java,55855))return

        builder.setPointId(pointId)
    }
}
