/*
 * An IViewModel typed with Unit and EmptyEvent. Its lifecycle hooks do nothing, and createEvent
 * returns the EmptyEvent object.
 */
package com.qualenex.diandian.nordador.errorreport

import com.lorvodex.base.terpsi.EmptyEvent
import com.lorvodex.base.terpsi.IViewModel

class DotsCorrectionViewModel : IViewModel<Unit, EmptyEvent>() {

    override fun initialize() {
    }

    override fun dispose() {
    }

    override fun createEvent(): EmptyEvent = EmptyEvent
}
