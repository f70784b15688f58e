/*
 * One thinking-progress entry decoded by Gson, with a numeric status and text; toPhase turns the
 * status into a DotsGeneratePhase.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.annotations.SerializedName

data class DotsFragmentThinkingProgressItem(
    @SerializedName("progress_status")
    val progressStatus: Int = 0,

    @SerializedName("progress_text")
    val progressText: String = "",
) {
    fun toPhase(): DotsGeneratePhase {
        // Any other code, such as 5, falls back to NOT_STARTED, the same as 0 or a missing status.
        return when (progressStatus) {
            0 -> DotsGeneratePhase.NOT_STARTED
            1 -> DotsGeneratePhase.LOADING
            2 -> DotsGeneratePhase.DONE
            else -> DotsGeneratePhase.NOT_STARTED
        }
    }
}
