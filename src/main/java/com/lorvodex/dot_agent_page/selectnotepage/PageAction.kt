/*
 * Tracker page callback that leaves the builder unchanged; invoking it sets no fields.
 */
package com.lorvodex.dot_agent_page.selectnotepage

import red.data.platform.tracker.TrackerModel

object PageAction : Function1<TrackerModel.Page.Builder, Unit> {
    override fun invoke(builder: TrackerModel.Page.Builder) {
    }
}
