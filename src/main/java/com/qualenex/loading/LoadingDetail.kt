/*
 * Read-only loading result in which every field has a default, so it can be built empty.
 */
package com.qualenex.loading

import androidx.annotation.Keep

@Keep
data class LoadingDetail(
    val summary: String = "",
    val sources: List<LoadingSource> = emptyList(),
    val thinkRound: Int = 0,
    val allSteps: List<LoadingStepData> = emptyList(), // 所有思考步骤的完整列表
    val status: String? = null
)
