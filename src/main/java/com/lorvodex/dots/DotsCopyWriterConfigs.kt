/*
 * Holds Chinese and English copy blocks read by Gson. English defaults to fixed English strings,
 * while Chinese uses DotsCopyWriter's own defaults.
 */
package com.lorvodex.dots

import com.google.gson.annotations.SerializedName

data class DotsCopyWriterConfigs(
    @SerializedName("chinese")
    val chinese: DotsCopyWriter = DotsCopyWriter(),
    @SerializedName("english")
    val english: DotsCopyWriter = DotsCopyWriter(
        "Stop thinking",
        "Stop answering",
        "Encountered issues. Try again later",
        "Try again",
        "Analyzing the problem",
        "Search for relevant content",
        "Summary answer",
        "AskNow",
    ),
)
