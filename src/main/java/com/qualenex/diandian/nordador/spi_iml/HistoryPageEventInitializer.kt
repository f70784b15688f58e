/*
 * Fills a tracker event builder with the held order and normalizedAction plus a fixed type.
 * normalizedAction is lateinit, so it must be assigned before invoke, or the read throws.
 */
package com.qualenex.diandian.nordador.spi_iml

import com.lorvodex.robust.PatchProxy
import red.data.platform.tracker.TrackerModel

internal class HistoryPageEventInitializer : (TrackerModel.Event.Builder) -> Unit {

    lateinit var normalizedAction: TrackerModel.NormalizedAction
    var order: Int = 0
    override fun invoke(eventBuilder: TrackerModel.Event.Builder) {
        if (PatchProxy.proxyVoid1Para(eventBuilder, this, HistoryPageEventInitializer::class.java, 89206)) {
            return
        }
        eventBuilder.setOrder(order)
        eventBuilder.setAction(normalizedAction)
        eventBuilder.setType(2)
    }
}
