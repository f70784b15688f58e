/*
 * Holds one loading step's round, report title and content, sources and links, defaulting to
 * empty.
 */
package com.qualenex.loading

import androidx.annotation.Keep

@Keep
data class LoadingStepData(
    val thinkRound: Int = 0,
    val reportTitle: String = "",
    val reportContent: String = "",
    val sources: List<LoadingSource> = emptyList(),
    val links: List<LoadingBlueLink> = emptyList()
)
