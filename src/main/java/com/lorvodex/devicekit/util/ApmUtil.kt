/*
 * Reports two device-kit monitoring events through the Apm builder: the outcome of fetching a
 * device score, and which static device-info groups were collected. The public report methods are
 * the entry points. Each one hands a private tracker to TrackerUtils.executeAsync, so building and
 * sending the event happens off the caller's thread and nothing is returned to the caller.
 */
package com.lorvodex.devicekit.util

import com.lorvodex.smarttracking.core.Apm
import com.lorvodex.smarttracking.util.TrackerUtils

object ApmUtil {

    private fun trackDeviceScoreFetch(
        isApi: Boolean,
        success: Boolean,
        duration: Long
    ) {
        Apm.obtainBuilder().configureSnsDevicekitFetchScoreResult {
            setIsApi(isApi)
            // The boolean outcome is sent as the string "success" or "fail", not as a flag.
            setResult(if (success) "success" else "fail")
            setDuration(duration)
        }.sendPb()
    }

    private fun trackDeviceStaticInfo(
        getCpu: Boolean,
        getGeneral: Boolean,
        getMemory: Boolean,
        getStorage: Boolean,
        all: Boolean
    ) {
        Apm.obtainBuilder().configureSnsDevicekitStaticInfoCollection {
            setGetCpu(getCpu)
            setGetGeneral(getGeneral)
            setGetMemory(getMemory)
            setGetStorage(getStorage)
            // Each event stands for one collection pass, so count is fixed at 1.
            setCount(1)
            setAllSuccess(all)
        }.sendPb()
    }

    fun reportDeviceScoreFetch(
        isSucceed: Boolean,
        isNet: Boolean,
        duration: Long
    ) {
        // The public method takes isSucceed before isNet, but the private tracker takes its isApi
        // first, so the arguments are passed in swapped order on purpose. The event is tracked off
        // the caller's thread.
        TrackerUtils.executeAsync(Runnable { trackDeviceScoreFetch(isNet, isSucceed, duration) })
    }

    fun reportDeviceStaticInfo(
        getCpu: Boolean,
        getGeneral: Boolean,
        getMemory: Boolean,
        getStorage: Boolean
    ) {
        // Worked out on the caller's thread before dispatch, and true only when all four groups
        // succeeded; for example, cpu, general and memory true but storage false gives false.
        val all = getCpu && getGeneral && getMemory && getStorage
        TrackerUtils.executeAsync(Runnable {
            trackDeviceStaticInfo(
                getCpu,
                getGeneral,
                getMemory,
                getStorage,
                all
            )
        })
    }

}
