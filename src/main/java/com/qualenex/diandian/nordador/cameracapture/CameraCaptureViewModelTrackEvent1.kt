/*
 * Fills a search target tracking builder with the four tracking strings stored on the view model.
 * The viewModel field must be assigned before invoke, or the lateinit read throws.
 */
package com.qualenex.diandian.nordador.cameracapture

import red.data.platform.tracker.TrackerModel

internal class CameraCaptureViewModelTrackEvent1 :
    Function1<TrackerModel.SearchTarget.Builder, Unit> {

    lateinit var viewModel: com.qualenex.diandian.nordador.cameracapture.CameraCaptureViewModel

    override fun invoke(builder: TrackerModel.SearchTarget.Builder) {
        builder.setSearchResultSource(viewModel.searchResultSource)
        builder.setDotsSessionId(viewModel.dotsSessionId)
        builder.setPageStatus(viewModel.pageStatus)
        builder.setSourceContent(viewModel.sourceContent)
    }
}
