/*
 * Fills a HybridRnOpenNetLink builder when invoked as a function, copying in the url assigned
 * beforehand plus a fixed event id and sample rate.
 */
package com.lorvodex.rn.tracker

import red.data.platform.apm_tracker.ApmTrackerClientModel

open class RnOpenHttpLinkPopulator protected constructor() : (ApmTrackerClientModel.HybridRnOpenNetLink.Builder) -> Unit {
    var url: String? = null

    override fun invoke(builder: ApmTrackerClientModel.HybridRnOpenNetLink.Builder) {
        builder.run {
            setEventId(131)
            setSampleRate(1.0f)
            setUrl(url)
        }
    }
}
