/*
 * Fills a search-target tracker event from the ViewModel's pageId, noteSource, sessionId and
 * sourceKey. The values are read at each invoke, so later changes show up, and unset fields arrive
 * as empty strings.
 */
package com.lorvodex.dot_agent_page.selectnotepage

import red.data.platform.tracker.TrackerModel

class SearchTargetAction(private val viewModel: SelectNoteViewModel) :
    Function1<TrackerModel.SearchTarget.Builder, Unit> {

    override fun invoke(builder: TrackerModel.SearchTarget.Builder) {
        builder.setPageId(viewModel.pageId)
        builder.setNoteSource(viewModel.noteSource)
        builder.setSessionId(viewModel.sessionId)
        builder.setSourceKey(viewModel.sourceKey)
    }
}
