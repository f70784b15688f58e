/*
 * Acts as a builder-configuring function: invoking it lets the heart-beat params provider from
 * TrackerConfig.INSTANCE fill the builder, unless PatchProxy handles the call. When the config or
 * the provider is null, the builder is left untouched.
 */
package com.lorvodex.android.apm_core.heartbeat

import com.lorvodex.android.apm_core.TrackerConfig
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.robust.PatchProxy
import kotlin.Unit

object HeartBeatApmReporter : (TrackerEventDetail.Builder) -> Unit {

    override fun invoke(builder: TrackerEventDetail.Builder) {
        applyHeartBeatParams(builder)
    }

    private fun applyHeartBeatParams(builder: TrackerEventDetail.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, HeartBeatApmReporter::class.java, 38511)) {
            return
        }
        TrackerConfig.INSTANCE?.heartBeatParamsProvider?.fillParams(builder)
    }
}
