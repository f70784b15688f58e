/*
 * Fills a tracker SearchTarget builder with the page and source fields of the assigned
 * PreviewPhotoViewModel, which must be set before any invocation.
 */
package com.lorvodex.dot_agent_page.previewphotopage

import red.data.platform.tracker.TrackerModel

open class TrackEventLambda protected constructor() : (TrackerModel.SearchTarget.Builder) -> Unit {

    lateinit var viewModel: PreviewPhotoViewModel

    final override operator fun invoke(builder: TrackerModel.SearchTarget.Builder) {
        builder.setPageId(viewModel.pageId)
        builder.setPagePath(viewModel.pagePath)
        builder.setSourceId(viewModel.sourceId)
        builder.setSourceType(viewModel.sourceType)
    }
}
