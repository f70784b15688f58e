/*
 * Holds no state. initialize and dispose do nothing, and createEvent returns a new empty
 * DotsInputMessagePageEvent on each call.
 */
package com.lorvodex.dots.component.message.input

import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.dots.message.DotsInputMessage

class DotsInputMessagePageViewModel : IViewModel<DotsInputMessage, DotsInputMessagePageEvent>() {

    override fun initialize() {
    }

    override fun dispose() {

    }

    override fun createEvent(): DotsInputMessagePageEvent = DotsInputMessagePageEvent()
}
