/*
 * Chooses the length of each uploaded audio slice. A positive slice_duration on the session config
 * overrides everything. Otherwise slice 0 takes the first-slice length and every other index takes
 * the normal length from a replaceable RealtimeASRSliceDurationConfig. The chosen value is raised
 * to at least 40, and the three-argument overload can then double it.
 */
package com.lorvodex.library.videoedit.asr

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class RealtimeASRSliceDurationHelper() {
    /**
     * The 40/40 defaults hold until setSliceDurationConfig replaces this config; a replacement
     * affects only later calls.
     */
    private var sliceDurationConfig: RealtimeASRSliceDurationConfig = RealtimeASRSliceDurationConfig()

    //分片计算时所允许的最小分片时长，小端数计算出来的分片时长需要兜底到这个限制值
    private val minSliceDurationAllowed = 40

    fun setSliceDurationConfig(sliceDurationConfig: RealtimeASRSliceDurationConfig) {
        this.sliceDurationConfig = sliceDurationConfig
    }

    fun getNextSliceDuration(config: RealtimeASRConfig, sliceIndex: Int): Int {
        val patchProxy: PatchProxyResult = PatchProxy.proxy2Para(config, sliceIndex, this, RealtimeASRSliceDurationHelper::class.java, 56457)
        if (patchProxy.isSupported) {
            return patchProxy.result as Int
        }
        // Example: slice_duration 0 with index 0 gives firstSliceDurationMs, and any other index,
        // including a negative one, gives normalSliceDurationMs. A slice_duration of 20 is
        // positive, so it is chosen and then raised to 40.
        val sliceDuration = if (config.slice_duration > 0) {
            config.slice_duration
        } else {
            if (sliceIndex == 0) {
                sliceDurationConfig.firstSliceDurationMs
            } else {
                sliceDurationConfig.normalSliceDurationMs
            }
        }
        // The floor applies to the override and to the config values alike.
        return fixDurationIfNeeded(sliceDuration)
    }

    //开启时分片时长翻倍
    fun getNextSliceDuration(config: RealtimeASRConfig, sliceIndex: Int, enableDoubled: Boolean): Int {
        val patchProxy: PatchProxyResult = PatchProxy.proxy3Para(config, sliceIndex, enableDoubled, this, RealtimeASRSliceDurationHelper::class.java, 56460)
        if (patchProxy.isSupported) {
            return patchProxy.result as Int
        }
        // Doubling happens after the floor, so a doubled result is never below 80. Example: a
        // normal length of 40 with enableDoubled gives 80.
        val nextSliceDuration = getNextSliceDuration(config, sliceIndex)
        return if (enableDoubled) {
            nextSliceDuration * 2
        } else {
            nextSliceDuration
        }
    }

    private fun fixDurationIfNeeded(duration: Int): Int {
        val patchProxy: PatchProxyResult = PatchProxy.proxy1Para(duration, this, RealtimeASRSliceDurationHelper::class.java, 56461)
        if (patchProxy.isSupported) {
            return patchProxy.result as Int
        }
        // Example: 25 becomes 40, and zero or negative config values also become 40, while 40 and
        // above pass through unchanged.
        if (duration < minSliceDurationAllowed) {
            return minSliceDurationAllowed
        }
        return duration
    }

}
