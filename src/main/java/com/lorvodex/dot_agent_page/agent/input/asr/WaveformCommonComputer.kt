package com.lorvodex.dot_agent_page.agent.input.asr

import kotlin.math.PI
import kotlin.math.sin

/**
 * Turns a volume level (0 quiet, 1 normal, 2 loud, as DotsVoicePanelView.volumeLevel gives it) into
 * 10 frames of 10 bar heights in dp, which the panel plays one every 10 ms and resamples to its 46
 * bars. Heights stay within the waveform's default 8..32 dp; level 0 keeps every bar flat at 8 dp.
 */
class WaveformCommonComputer {

    fun computeBarHeights(level: Int): List<IntArray> {
        val peak = when {
            level >= 2 -> MAX_HEIGHT
            level == 1 -> (MIN_HEIGHT + MAX_HEIGHT) / 2
            else -> MIN_HEIGHT
        }
        return List(FRAME_COUNT) { f ->
            // The frame envelope rises and falls over the 10 frames while the wave shifts along the bars.
            val envelope = sin(PI * (f + 1) / (FRAME_COUNT + 1))
            IntArray(BAR_COUNT) { i ->
                val shape = 0.5 + 0.5 * sin(2 * PI * i / BAR_COUNT + f * 0.6)
                (MIN_HEIGHT + (peak - MIN_HEIGHT) * envelope * shape).toInt()
            }
        }
    }

    private companion object {
        const val FRAME_COUNT = 10
        const val BAR_COUNT = 10
        const val MIN_HEIGHT = 8
        const val MAX_HEIGHT = 32
    }
}
