/*
 * Turns one frame cost in nanoseconds into a dropped-slot count and severity level, keeping no
 * state between calls.
 */
package com.qualenex.common.fluency

/**
 * 掉帧检测器：按预期帧间隔（由刷新率得出）把一次耗时换算为掉帧次数并分级。
 *
 * 最终分级（掉帧次数 dropped）：
 * - NONE: dropped=0
 * - DROP_1: 1~2
 * - DROP_2: 3~6
 * - DROP_3: 7~13
 * - DROP_4: >=14
 *
 * 其中 dropped 的计算基于“预期刷新节奏”而非原始帧间隔：
 * dropped = ceil(cost / frameIntervalNs) - 1
 * - cost <= 1 帧：不构成掉帧，dropped=0
 */
class DropFrameDetector(refreshRate: Int) {
    enum class Level { NONE, DROP_1, DROP_2, DROP_3, DROP_4 }
    data class Result(val level: Level, val droppedFrames: Int)

    /**
     * At 60 Hz this is 16_666_666 ns; a zero or negative rate becomes 1 Hz, a one-second interval.
     */
    private val frameIntervalNs: Long = 1_000_000_000L / refreshRate.coerceAtLeast(1)

    fun reset() = Unit

    fun feed(costNs: Long): Result {
        if (costNs <= frameIntervalNs) return Result(Level.NONE, 0)

        // Integer ceiling division: 40 ms at 60 Hz gives ceil(2.4)=3 slots, so 2 dropped and
        // DROP_1; the cap stops toInt from wrapping.
        val dropped = (
            ((costNs + frameIntervalNs - 1) / frameIntervalNs) - 1
        ).coerceAtLeast(0).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        val level = when {
            dropped == 0 -> Level.NONE
            dropped in 1..2 -> Level.DROP_1
            dropped in 3..6 -> Level.DROP_2
            dropped in 7..13 -> Level.DROP_3
            else -> Level.DROP_4
        }
        return Result(level, dropped)
    }
}
