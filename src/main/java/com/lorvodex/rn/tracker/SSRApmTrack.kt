/*
 * Reports an SSR render outcome as an APM event: the caller's success flag, request result text
 * and NSR flag are sent under a fixed measurement name on a background task.
 */
package com.lorvodex.rn.tracker

import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils

object SSRApmTrack {


    fun ssrRenderTracker(isSuccess: Boolean, requestResult: String, isNSR: Boolean) {
        if (PatchProxy.proxyVoid3Para(isSuccess, requestResult, isNSR, this, SSRApmTrack::class.java, 64122)) {
            return
        }
        // Building and sending happen inside TrackerUtils.executeAsync, so this method returns
        // before the event exists and the captured arguments are read later on that task.
        TrackerUtils.executeAsync {
            if (PatchProxy.proxyVoid3Para(isSuccess, requestResult, isNSR, null, SSRApmTrack::class.java, 64125)) {
                return@executeAsync
            }
            Apm.obtainBuilder()
                .setMeasurement("infra_react_ssr_render_tracker")
                .configureReactSsrRender {
                    if (PatchProxy.proxyVoid1Para(this, this@SSRApmTrack, SSRApmTrack::class.java, 64104)) {
                        return@configureReactSsrRender
                    }
                    setIsSuccess(isSuccess)
                    setRequestResult(requestResult)
                    setIsNsr(isNSR)
                }
                .sendPb();
        }
    }
}
