/*
 * Builds the common input-bar parameters for the map page from an optional tracking context. A
 * share-link entry with a non-blank map id gets full page status, the map id as source content and
 * a fresh session id. An entry from the chat map component copies its tracking fields over.
 * Anything else, including a null context, gets default parameters.
 */
package com.qualenex.diandian.nordador.page.container.feature.map.input

import com.lorvodex.dots.DotsSessionId
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapTrackingContext
import com.lorvodex.dots.input.platform.DotsInputBarCommonParams
import com.lorvodex.dots.track.DotsPageStatus

internal fun createMapInputCommonParams(
    trackingContext: DotsMapTrackingContext?,
    newSessionId: () -> String = {
        DotsSessionId.createAppDotsSessionId(
            DotsModuleCenter.accountModule.userId,
            System.currentTimeMillis()
        )
    }
): DotsInputBarCommonParams {
    if (trackingContext == null) {
        return DotsInputBarCommonParams()
    }

    return when {
        // isBlank also rejects whitespace, so a share link with mapId "  " fails here, also fails
        // the next branch because its pageSource differs, and ends in defaults.
        trackingContext.isShareLink() && !trackingContext.mapId.isBlank() -> {
            DotsInputBarCommonParams(
                pageStatus = DotsPageStatus.FULL.value,
                sourceContent = trackingContext.mapId,
                searchResultSource = trackingContext.pageSource,
                dotsSessionId = newSessionId()
            )
        }

        trackingContext.pageSource == "dots_chat_map_component" -> {
            DotsInputBarCommonParams(
                pageStatus = trackingContext.pageStatus,
                sourceContent = trackingContext.sourceContent,
                searchResultSource = trackingContext.searchResultSource,
                dotsSessionId = trackingContext.dotsSessionId
            )
        }

        else -> DotsInputBarCommonParams()
    }
}

private fun DotsMapTrackingContext.isShareLink(): Boolean {
    return pageSource == "internal_share_link" ||
        pageSource == "external_share_link"
}
