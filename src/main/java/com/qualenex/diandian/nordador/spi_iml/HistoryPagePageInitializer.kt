/*
 * Stateless function object that marks a tracker page builder as the history page instance. One
 * shared instance serves every caller, unless the patch proxy handles the call first.
 */
package com.qualenex.diandian.nordador.spi_iml

import com.lorvodex.robust.PatchProxy
import red.data.platform.tracker.TrackerModel

internal object HistoryPagePageInitializer : (TrackerModel.Page.Builder) -> Unit {

    override fun invoke(pageBuilder: TrackerModel.Page.Builder) {
        if (PatchProxy.proxyVoid1Para(pageBuilder, this, HistoryPagePageInitializer::class.java, 89259)) {
            return
        }
        pageBuilder.setPageInstance(TrackerModel.PageInstance.HISTORY_PAGE)
    }
}
