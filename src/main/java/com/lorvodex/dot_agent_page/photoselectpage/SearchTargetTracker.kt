/*
 * Fills a tracker search-target builder with the page id, page name, keyword and target type read
 * from the view model when invoked.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda
import red.data.platform.tracker.TrackerModel

internal class SearchTargetTracker protected constructor() : Lambda<Unit>(0),
    Function1<TrackerModel.SearchTarget.Builder, Unit> {
    /**
     * Must be assigned before invoke runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PhotoSelectPageViewModel

    override fun invoke(builder: TrackerModel.SearchTarget.Builder) {
        // When the proxy handles the call, the builder is left untouched.
        if (PatchProxy.proxyVoid1Para(builder, this, SearchTargetTracker::class.java, 85098)) {
            return
        }
        builder.setPageId(viewModel.pageId)
        builder.setPageName(viewModel.pageName)
        builder.setKeyword(viewModel.keyword)
        builder.setTargetType(viewModel.targetType)
    }
}
