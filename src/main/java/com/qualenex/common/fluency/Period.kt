/*
 * Accumulates frame statistics for one scene, starting from the moment it is constructed. Each
 * detector result increments the frame count, adds its duration and bumps the counter for its drop
 * level. Levels 2 to 4 also pull the newest stack sample from JankStackSampler for attribution.
 */
package com.qualenex.common.fluency

internal class Period(val scene: String) {

    /**
     * Wall-clock time taken at construction, not at the first accumulated frame.
     */
    val startMs: Long = System.currentTimeMillis()

    var frameCount: Long = 0L
        private set
    var monitorDurationNs: Long = 0L
        private set
    /**
     * Level 1 drops are left out, so a period with only DROP_1 frames reports a dropCount of zero.
     */
    val dropCount: Int get() = dropLevel2Count + dropLevel3Count + dropLevel4Count

    // 分级计数
    var dropLevel1Count: Int = 0
        private set
    var dropLevel2Count: Int = 0
        private set
    var dropLevel3Count: Int = 0
        private set
    var dropLevel4Count: Int = 0
        private set

    /**
     * 本 Period 内**最后一次** L2+（dropCount>0）触发的归因样本；dropCount==0 时为 null。
     */
    var lastDropSample: JankStackSampler.JankSample? = null
        private set

    fun accumulate(result: DropFrameDetector.Result, durationNs: Long) {
        frameCount++
        monitorDurationNs += durationNs
        when (result.level) {
            // Results at any other level add only to frameCount and monitorDurationNs.
            DropFrameDetector.Level.DROP_1 -> dropLevel1Count++
            DropFrameDetector.Level.DROP_2 -> dropLevel2Count++
            DropFrameDetector.Level.DROP_3 -> dropLevel3Count++
            DropFrameDetector.Level.DROP_4 -> dropLevel4Count++
            else -> Unit
        }
        // L2+ 卡顿消费 JankStackSampler 的最新样本。
        if (result.level == DropFrameDetector.Level.DROP_2 ||
            result.level == DropFrameDetector.Level.DROP_3 ||
            result.level == DropFrameDetector.Level.DROP_4) {
            // This is called once for every level 2 to 4 frame, whether or not the sampler holds a
            // sample.
            val newSample = JankStackSampler.consumeLatest()
            if (newSample != null) {
                // 仅在拿到新样本时覆盖为最后一次 L2+ sample
                lastDropSample = newSample
            }
        }
    }

    /**
     * Stays true until the first accumulate call, however long the period has existed.
     */
    val isEmpty: Boolean get() = frameCount == 0L
}
