/*
 * Builds an XYSparkElement from a provider that may be null. A null receiver yields null track
 * helper, data injector and link handler provider, while the remaining inputs come from the
 * arguments.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.dots.message.DotsAIMessageInfoProvider

fun DotsAIMessageInfoProvider?.createSparkElement(
    handlerList: List<IXYSparkHandler> = emptyList(),
    swallowPointIds: Set<Int> = emptySet(),
    interceptHandler: ((Boolean) -> Unit)? = null
): XYSparkElement = XYSparkElement(
    handlerList,
    trackHelper = this?.sparkTrackHelper,
    dataInjector = this?.sparkDataInjector,
    linkHandlerProvider = this?.sparkLinkHandlerProvider,
    onRenderFailed = interceptHandler,
    swallowPointIds = swallowPointIds
)
