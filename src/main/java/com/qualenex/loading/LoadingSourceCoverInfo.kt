/*
 * Cover image link with its width and height, both defaulting to zero.
 */
package com.qualenex.loading

import androidx.annotation.Keep

@Keep
data class LoadingSourceCoverInfo(
    val url: String?,
    val width: Int = 0,
    val height: Int = 0
)
