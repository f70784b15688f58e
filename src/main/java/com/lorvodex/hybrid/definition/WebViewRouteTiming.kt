/*
 * Immutable record of six Long values; @Keep stops code shrinking from renaming or removing it.
 */
package com.lorvodex.hybrid.definition

import androidx.annotation.Keep

@Keep
data class WebViewRouteTiming(
    val routeToLoadUrl: Long,
    val routeToContainer: Long,
    val containerToWebview: Long,
    val webviewCost: Long,
    val webviewToLoadUrl: Long,
    val isFromCommonRouter: Long
)
