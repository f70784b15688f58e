/*
 * Two Unit signal flows with no replay; the hint element pauses its view model on primary
 * emissions and resumes it on secondary ones.
 */
package com.qualenex.diandian.nordador.cameracapture.carouselhint

import com.lorvodex.base.terpsi.IEvent

import kotlinx.coroutines.flow.MutableSharedFlow

class CarouselHintEvent : IEvent {
    val primaryEvents: MutableSharedFlow<Unit> =
        MutableSharedFlow<Unit>()
    val secondaryEvents: MutableSharedFlow<Unit> =
        MutableSharedFlow<Unit>()
}
